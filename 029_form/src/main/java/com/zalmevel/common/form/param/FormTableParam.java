package com.zalmevel.common.form.param;

import java.io.Serializable;

/**
 * The form whose physical tables an operation concerns.
 */
public class FormTableParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long formId;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }
}
