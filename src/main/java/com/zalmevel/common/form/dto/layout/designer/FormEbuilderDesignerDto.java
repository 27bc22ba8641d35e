/*
 * Holds one field's designer settings: a field id plus a version id, a layout id, a layout name, a
 * component id and a component config string. Every field except fieldId carries a Jackson
 * NON_NULL rule, so those are left out of JSON output while null. fieldId has no such rule, so
 * whether a null fieldId is written follows the mapper's own inclusion setting. The class has no
 * defaults or checks of its own.
 */
package com.zalmevel.common.form.dto.layout.designer;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * 表单配置信息（流程表单专用）
 */
public class FormEbuilderDesignerDto implements Serializable {
    private static final long serialVersionUID = 5500791745755356213L;
    /**
     * 流程字段id
     */
    private Long fieldId;
    /**
     * 版本id
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Long versionId;

    /**
     * ebuilder 布局id
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Long ebLayoutId;
    /**
     * 布局名
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String formLayoutName;
    /**
     * 流程组件
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String compId;
    /**
     * 流程组件配置
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String compConfig;

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public Long getVersionId() {
        return versionId;
    }

    public void setVersionId(Long versionId) {
        this.versionId = versionId;
    }

    public Long getEbLayoutId() {
        return ebLayoutId;
    }

    public void setEbLayoutId(Long ebLayoutId) {
        this.ebLayoutId = ebLayoutId;
    }

    public String getFormLayoutName() {
        return formLayoutName;
    }

    public void setFormLayoutName(String formLayoutName) {
        this.formLayoutName = formLayoutName;
    }

    public String getCompId() {
        return compId;
    }

    public void setCompId(String compId) {
        this.compId = compId;
    }

    /**
     * The config is kept as one opaque string; nothing here parses or validates it, so its inner
     * format is up to the code that writes and reads it.
     */
    public String getCompConfig() {
        return compConfig;
    }

    public void setCompConfig(String compConfig) {
        this.compConfig = compConfig;
    }
}
