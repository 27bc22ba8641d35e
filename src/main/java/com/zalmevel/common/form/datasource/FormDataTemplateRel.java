package com.zalmevel.common.form.datasource;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;

/**
 * The use of a data source template by a field of a form (so that a template in use is known).
 */
public class FormDataTemplateRel extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private Long templateId;

    private Long formId;

    private Long fieldId;

    private Boolean delete;

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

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

    public Boolean getDelete() {
        return delete;
    }

    public void setDelete(Boolean delete) {
        this.delete = delete;
    }
}
