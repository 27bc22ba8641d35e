/*
 * Carries the filters and payload of a display format config lookup or save: a form id, field ids,
 * display format ids, a field name, two Boolean switches and a list of FormDisplayFormatConfig
 * objects. Nothing in the class requires any field to be set, and every field starts null.
 */
package com.zalmevel.common.form.param.form.format;

import com.zalmevel.common.form.relate.format.FormDisplayFormatConfig;
import java.io.Serializable;
import java.util.List;

/**
 * 字段显示格式配置查询/保存参数
 */
public class FormDisplayFormatConfigParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long formId;

    private List<Long> fieldIds;

    private List<Long> displayFormatIds;

    private String fieldName;

    /**
     * status and needComplexChild are Boolean, so each may be null as well as true or false; check
     * for null before unboxing.
     */
    private Boolean status;

    private Boolean needComplexChild;

    /**
     * Held by reference; edits made to the list after setDisplayFormatConfigs are seen through
     * getDisplayFormatConfigs.
     */
    private List<FormDisplayFormatConfig> displayFormatConfigs;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public List<Long> getFieldIds() {
        return fieldIds;
    }

    public void setFieldIds(List<Long> fieldIds) {
        this.fieldIds = fieldIds;
    }

    public List<Long> getDisplayFormatIds() {
        return displayFormatIds;
    }

    public void setDisplayFormatIds(List<Long> displayFormatIds) {
        this.displayFormatIds = displayFormatIds;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public Boolean getNeedComplexChild() {
        return needComplexChild;
    }

    public void setNeedComplexChild(Boolean needComplexChild) {
        this.needComplexChild = needComplexChild;
    }

    public List<FormDisplayFormatConfig> getDisplayFormatConfigs() {
        return displayFormatConfigs;
    }

    public void setDisplayFormatConfigs(List<FormDisplayFormatConfig> displayFormatConfigs) {
        this.displayFormatConfigs = displayFormatConfigs;
    }
}
