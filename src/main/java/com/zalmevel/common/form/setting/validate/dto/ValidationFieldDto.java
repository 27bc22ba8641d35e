/*
 * Carries one checked field across the boundary as a plain serializable bean. buildValidationField
 * turns it into the stored ValidationField by copying the same six values one to one.
 */
package com.zalmevel.common.form.setting.validate.dto;

import com.zalmevel.common.form.setting.validate.po.ValidationField;
import java.io.Serializable;

/**
 * A field that a form data validation checks, as exchanged.
 */
public class ValidationFieldDto implements Serializable {

    /**
     * Deserialization checks this value, so changing it makes copies serialized under the old
     * value fail to load.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long validateId;
    private Long fieldId;
    private Long subFormId;
    private String fieldName;
    private String content;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    /**
     * Returns a new entity on each call and shares no state with this dto. The audit fields
     * creator, createTime, updateTime and deleteType have no counterpart here, so they stay null
     * on the result.
     */
    public ValidationField buildValidationField() {
        ValidationField field = new ValidationField();
        field.setId(id);
        field.setValidateId(validateId);
        field.setFieldId(fieldId);
        field.setSubFormId(subFormId);
        field.setFieldName(fieldName);
        field.setContent(content);
        return field;
    }
}
