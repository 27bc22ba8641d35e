/*
 * Plain serialisable holder of the conditions of a validation-rule search: the form, its field
 * ids, one validation id and a Boolean on comparing lengths, each with a getter and setter and
 * null until set.
 */
package com.zalmevel.common.form.searchentity;

import java.util.List;

import java.io.Serializable;

/**
 * Conditions of a search for the validation rules of form fields.
 */
public class FormDataValidationEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long formId;

    private List<Long> fieldIds;

    private Long validationId;

    /**
     * needCompareLength is boxed, so null, true and false are three distinct states to a caller.
     */
    private Boolean needCompareLength;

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

    public Long getValidationId() {
        return validationId;
    }

    public void setValidationId(Long validationId) {
        this.validationId = validationId;
    }

    public Boolean getNeedCompareLength() {
        return needCompareLength;
    }

    public void setNeedCompareLength(Boolean needCompareLength) {
        this.needCompareLength = needCompareLength;
    }
}
