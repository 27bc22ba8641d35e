/*
 * Carries the conditions of a field option search as plain properties with getters and setters: a
 * form, one field or a list of fields, the complex field that holds the field, key words, a
 * Boolean for the other option and a delete type. Every property is a reference type, so each
 * stays null until it is set.
 */
package com.zalmevel.common.form.searchentity;

import java.util.List;

import java.io.Serializable;

/**
 * 字段选项查询入口类
 */
public class FieldOptionSearchEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The field whose options are searched. */
    private Long fieldId;

    /** The complex (sub-form detail) field the field lies in, if any. */
    private Long complexFieldId;

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public Long getComplexFieldId() {
        return complexFieldId;
    }

    public void setComplexFieldId(Long complexFieldId) {
        this.complexFieldId = complexFieldId;
    }

    /**
     * formId and the properties below are declared after the first accessors but belong to the
     * same search.
     */
    private Long formId;

    private List<Long> fieldIds;

    private String keywords;

    /**
     * otherOption is boxed, so null is a third state besides true and false.
     */
    private Boolean otherOption;

    private Integer deleteType;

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

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public Boolean getOtherOption() {
        return otherOption;
    }

    public void setOtherOption(Boolean otherOption) {
        this.otherOption = otherOption;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }
}
