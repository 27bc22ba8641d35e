/*
 * The stored form of one field that a validation checks: the validation link, field, sub-form,
 * name and content, plus creator, timestamps and deleteType. All are nullable values with plain
 * getters and setters.
 */
package com.zalmevel.common.form.setting.validate.po;

import java.util.Date;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;

/**
 * A field that a form data validation checks.
 */
public class ValidationField extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /**
     * The id is not declared here but inherited from BaseEntity;
     * ValidationFieldDto.buildValidationField sets it through the inherited setter.
     */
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

    /**
     * ValidationFieldDto.buildValidationField never sets these audit values, so an entity built
     * from a dto carries null here until other code fills them.
     */
    private Long creator;

    private Date createTime;

    private Date updateTime;

    /**
     * A boxed Integer, so an unset deleteType is null rather than 0.
     */
    private Integer deleteType;

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }
}
