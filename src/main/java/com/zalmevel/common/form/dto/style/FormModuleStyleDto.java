/*
 * Carries one module's form style settings (owning module, terminal type, style config, form
 * header, enabled flag) between the FormModuleStyle entity and callers. The static converters copy
 * the entity's six fields one to one. convertToDto maps null to null, and convertToDtoList walks a
 * list through it, so list conversion follows the same per-item null rule.
 */
package com.zalmevel.common.form.dto.style;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.metadata.style.FormModuleStyle;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 表单接入模块样式DTO
 */
public class FormModuleStyleDto implements Serializable {

    private static final long serialVersionUID = 5041375653742932020L;

    /**
     * Jackson writes the id as a JSON string, so a 64-bit value keeps all its digits in clients
     * that parse numbers as doubles.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    /**
     * 所属模块
     */
    private String belongModule;

    /**
     * 终端类型
     */
    private TerminalType terminalType;

    /**
     * 样式配置
     */
    private String styleConfig;

    /**
     * 表单表头
     */
    private String formHeader;

    /**
     * 是否启用
     */
    private Boolean status;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBelongModule() {
        return belongModule;
    }

    public void setBelongModule(String belongModule) {
        this.belongModule = belongModule;
    }

    public TerminalType getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(TerminalType terminalType) {
        this.terminalType = terminalType;
    }

    public String getStyleConfig() {
        return styleConfig;
    }

    public void setStyleConfig(String styleConfig) {
        this.styleConfig = styleConfig;
    }

    public String getFormHeader() {
        return formHeader;
    }

    public void setFormHeader(String formHeader) {
        this.formHeader = formHeader;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    /**
     * Returns null for a null entity rather than an empty DTO; otherwise each field is copied as
     * is, with no defaults filled in.
     */
    public static FormModuleStyleDto convertToDto(FormModuleStyle formModuleStyle) {
        FormModuleStyleDto dto = null;
        if (formModuleStyle != null) {
            dto = new FormModuleStyleDto();

            dto.setId(formModuleStyle.getId());
            dto.setBelongModule(formModuleStyle.getBelongModule());
            dto.setTerminalType(formModuleStyle.getTerminalType());
            dto.setStyleConfig(formModuleStyle.getStyleConfig());
            dto.setFormHeader(formModuleStyle.getFormHeader());
            dto.setStatus(formModuleStyle.getStatus());
        }

        return dto;
    }

    /**
     * Never returns null: a null or empty input gives a new empty ArrayList, and a null element in
     * the input becomes a null element in the result, in the same position.
     */
    public static List<FormModuleStyleDto> convertToDtoList(List<FormModuleStyle> formModuleStyles) {
        List<FormModuleStyleDto> dtos = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(formModuleStyles)) {
            for (FormModuleStyle formStyle : formModuleStyles) {
                dtos.add(convertToDto(formStyle));
            }
        }

        return dtos;
    }
}
