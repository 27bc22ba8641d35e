/*
 * Turns FormDisplayFormatConfig entities, either in a list or wrapped in a mybatis Page, into DTOs
 * for output. Each DTO copies the plain fields and rebuilds the display format through
 * FormDisplayFormatterDto.convertToDto. Only the formatter part of the entity's display format is
 * kept.
 */
package com.zalmevel.common.form.dto.relate;

import cn.hutool.core.bean.BeanUtil;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.relate.format.FormDisplayFormatConfig;
import com.zalmevel.common.form.relate.format.FormDisplayFormatter;
import com.zalmevel.teams.core.orm.mybatis.Page;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class FormDisplayFormatConfigDto implements Serializable {

    private static final long serialVersionUID = 5944270198337969169L;
    /**
     * 主键
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;
    /**
     * 字段id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long fieldId;

    /**
     * 字段名
     */
    private String fieldName;

    /**
     * key，用来进行值的获取
     */
    private String dataKey;

    /**
     * 是否启用
     * true:是
     * false:否
     */
    private Boolean status;

    /**
     * 显示样式
     */
    private FormDisplayFormatDto displayFormat;

    /**
     * The id and fieldId are written to JSON as strings by ToStringSerializer, so 64-bit values
     * stay exact in JavaScript.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public FormDisplayFormatDto getDisplayFormat() {
        return displayFormat;
    }

    public void setDisplayFormat(FormDisplayFormatDto displayFormat) {
        this.displayFormat = displayFormat;
    }

    /**
     * 实体转换dto
     *
     * @param page
     * @return
     */
    public static Page<FormDisplayFormatConfigDto> transDisplayFormatConfigPage(Page<FormDisplayFormatConfig> page) {
        // page must not be null, since its result is read before anything else.
        Page<FormDisplayFormatConfigDto> dtoPage = new Page<>();
        List<FormDisplayFormatConfig> configs = page.getResult();
        // Copies the paging properties of the entity page by name; setResult runs afterwards, so
        // the converted DTO list, not whatever the copy placed in result, is what the page holds.
        BeanUtil.copyProperties(page, dtoPage);
        dtoPage.setResult(convertToList(configs));
        return dtoPage;
    }

    /**
     * 实体转化为dto
     *
     * @param configs
     * @return
     */
    public static List<FormDisplayFormatConfigDto> convertToList(List<FormDisplayFormatConfig> configs) {
        // Null or empty input gives an empty list; the result is never null.
        List<FormDisplayFormatConfigDto> dtos = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(configs)) {
            for (FormDisplayFormatConfig config : configs) {
                // Configs with no display format are left out, so two entities of which one has a
                // null display format give one DTO.
                if (config.getDisplayFormat() != null) {
                    FormDisplayFormatter formatter = config.getDisplayFormat().getFormatter();
                    // convertToDto returns a non-null DTO even for a null formatter, so every
                    // produced DTO has a display format with a formatter object, possibly empty.
                    FormDisplayFormatterDto formatterDto = FormDisplayFormatterDto.convertToDto(formatter);
                    FormDisplayFormatDto formatDto = new FormDisplayFormatDto();
                    formatDto.setFormatter(formatterDto);
                    FormDisplayFormatConfigDto dto = new FormDisplayFormatConfigDto();
                    dto.setId(config.getId());
                    dto.setFieldId(config.getFieldId());
                    dto.setFieldName(config.getFieldName());
                    dto.setDataKey(config.getDataKey());
                    dto.setStatus(config.getStatus());
                    dto.setDisplayFormat(formatDto);
                    dtos.add(dto);
                }
            }
        }

        return dtos;
    }
}
