/*
 * Holds a form id and a field id for a multiple layout lookup; either may be null, since both are
 * boxed Long values set by setter.
 */
package com.zalmevel.common.form.param.layout.multiple;

import java.io.Serializable;

/**
 * 多布局查询参数
 */
public class FormLayoutMultipleQueryParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long formId;

    private Long fieldId;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }
}
