package com.zalmevel.common.form.setting.validate.po;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;

/**
 * A field that a form data validation checks.
 */
public class ValidationField extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private Long validateId;
    private Long fieldId;
    private Long subFormId;
    private String fieldName;
    private String content;

    public Long getValidateId() {
        return validateId;
    }

    public void setValidateId(Long validateId) {
        this.validateId = validateId;
    }

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public Long getSubFormId() {
        return subFormId;
    }

    public void setSubFormId(Long subFormId) {
        this.subFormId = subFormId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
