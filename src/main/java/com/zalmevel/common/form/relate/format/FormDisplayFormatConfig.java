/*
 * Holds one display-format setting as a BaseEntity: the form and field it belongs to, the field's
 * name and data key, a status, and the FormDisplayFormat it applies, through plain getters and
 * setters with no logic.
 */
package com.zalmevel.common.form.relate.format;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;

/**
 * Display format of a field value (number, date, text) set on a form.
 */
public class FormDisplayFormatConfig extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private Long fieldId;
    private String fieldName;
    private String dataKey;
    /**
     * status is a boxed Boolean, so besides true and false it can be null, and a caller that
     * unboxes it must check first.
     */
    private Boolean status;
    private FormDisplayFormat displayFormat;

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

    public FormDisplayFormat getDisplayFormat() {
        return displayFormat;
    }

    public void setDisplayFormat(FormDisplayFormat displayFormat) {
        this.displayFormat = displayFormat;
    }

    /**
     * formId is declared after the other accessors but is an ordinary property like the rest.
     */
    private Long formId;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }
}
