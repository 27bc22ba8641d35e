package com.zalmevel.common.form.param;

import java.io.Serializable;

/**
 * The browser (record picker) configuration a field list is asked for: the field, its form, the
 * reference it belongs to, and the target (reference or form) whose settings are read.
 */
public class BrowserConfigParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long fieldId;

    private Long formId;

    private Long refId;

    private Long targetId;

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getRefId() {
        return refId;
    }

    public void setRefId(Long refId) {
        this.refId = refId;
    }

    public Long getTargetId() {
        return targetId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }
}
