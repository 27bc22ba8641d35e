/*
 * Holds one form field's plain title next to its titleI18n counterpart, plus the id and titles of
 * the sub-form it belongs to, as a serializable bean. The type nests: fields and child each hold
 * more instances of itself, so a whole field tree can travel in one object, while selectIds
 * carries a list of Long ids. Every property is a plain getter and setter pair with no defaults,
 * so lists that are never set stay null.
 */
package com.zalmevel.common.form.dto.field.i18n;

import java.io.Serializable;
import java.util.List;

public class FormFieldI18nDto implements Serializable {

    /**
     * Fixed so Java serialization stays compatible across builds while this value is kept, instead
     * of relying on a UID computed from the class shape.
     */
    private static final long serialVersionUID = -3197630323315422706L;

    private Long id;

    private String title;

    private String titleI18n;

    private String componentKey;

    private Long subFormId;

    private String subFormTitle;

    private String subFormTitleI18n;

    /**
     * Nested fields of the same type. toString prints this list, so each nested element's own
     * toString output appears inside the parent's.
     */
    private List<FormFieldI18nDto> fields;

    private List<Long> selectIds;

    /**
     * A second list of the same type, kept apart from fields. The getter returns the stored list
     * itself, so callers share and can change it.
     */
    private List<FormFieldI18nDto> child;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleI18n() {
        return titleI18n;
    }

    public void setTitleI18n(String titleI18n) {
        this.titleI18n = titleI18n;
    }

    public String getComponentKey() {
        return componentKey;
    }

    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }

    public Long getSubFormId() {
        return subFormId;
    }

    public void setSubFormId(Long subFormId) {
        this.subFormId = subFormId;
    }

    public String getSubFormTitle() {
        return subFormTitle;
    }

    public void setSubFormTitle(String subFormTitle) {
        this.subFormTitle = subFormTitle;
    }

    public String getSubFormTitleI18n() {
        return subFormTitleI18n;
    }

    public void setSubFormTitleI18n(String subFormTitleI18n) {
        this.subFormTitleI18n = subFormTitleI18n;
    }

    public List<FormFieldI18nDto> getFields() {
        return fields;
    }

    public void setFields(List<FormFieldI18nDto> fields) {
        this.fields = fields;
    }

    public List<Long> getSelectIds() {
        return selectIds;
    }

    public void setSelectIds(List<Long> selectIds) {
        this.selectIds = selectIds;
    }

    public List<FormFieldI18nDto> getChild() {
        return child;
    }

    public void setChild(List<FormFieldI18nDto> child) {
        this.child = child;
    }

    /**
     * Prints title, titleI18n, componentKey, the sub-form values and fields, but leaves out id,
     * selectIds and child. A null string prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "FormFieldI18nDto{" +
                "title='" + title + '\'' +
                ", titleI18n='" + titleI18n + '\'' +
                ", componentKey='" + componentKey + '\'' +
                ", subFormId=" + subFormId +
                ", subFormTitle='" + subFormTitle + '\'' +
                ", subFormTitleI18n='" + subFormTitleI18n + '\'' +
                ", fields=" + fields +
                '}';
    }
}
