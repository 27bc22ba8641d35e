/*
 * Holds a form id, a list of field ids, a list of SimpleFormField values and a needTemplate flag
 * as a plain Serializable object; each setter stores the reference it receives and each getter
 * returns it, so nothing is validated, defaulted or copied.
 */
package com.zalmevel.common.form.param.field.option;

import com.zalmevel.common.form.metadata.field.SimpleFormField;

import java.io.Serializable;
import java.util.List;

public class FieldOptionSelectParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long formId;
    private List<Long> fieldIds;
    private List<SimpleFormField> simpleFormFields;

    /**
     * Boxed Boolean with no initializer, so it stays null until set and callers must treat null
     * separately from false.
     */
    private Boolean needTemplate;
    
    

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public List<SimpleFormField> getSimpleFormFields() {
        return simpleFormFields;
    }

    public void setSimpleFormFields(List<SimpleFormField> simpleFormFields) {
        this.simpleFormFields = simpleFormFields;
    }

    public List<Long> getFieldIds() {
        return fieldIds;
    }

    public void setFieldIds(List<Long> fieldIds) {
        this.fieldIds = fieldIds;
    }

    public Boolean getNeedTemplate() {
        return needTemplate;
    }

    public void setNeedTemplate(Boolean needTemplate) {
        this.needTemplate = needTemplate;
    }
}
