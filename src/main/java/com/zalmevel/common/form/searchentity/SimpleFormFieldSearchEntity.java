/*
 * Carries criteria for searching form fields: a form id and field name, include and exclude lists
 * of component keys and field ids, sub-form and table id lists, browser module and type strings,
 * and Boolean switches for encrypted, desensitized and complex fields, i18n titles and sub-form
 * titles. No field has a preset, and every accessor stores or returns the value unchanged, so each
 * criterion is null until set. The switches are Boolean wrappers, so null is a third state apart
 * from true and false. Lists are kept as the caller's references.
 */
package com.zalmevel.common.form.searchentity;

import java.io.Serializable;
import java.util.List;

public class SimpleFormFieldSearchEntity implements Serializable {
    /**
     * Explicit serial version: data serialized under a different value fails to deserialize with
     * InvalidClassException, so it should change only together with an incompatible change to the
     * fields.
     */
    private static final long serialVersionUID = -100L;
    /**
     * 表单id
     */
    private Long formId;
    /**
     * 字段名
     */
    private String fieldName;
    /**
     * 删除类型
     */
    private Integer deleteType;
    /**
     * 组件key列表
     */
    private List<String> componentKeyList;
    /**
     * 过滤的key
     */
    private List<String> notComponentKeyList;
    /**
     * 字段id列表
     */
    private List<Long> fieldIds;
    /**
     * 不包含的字段id列表
     */
    private List<Long> notFieldIds;
    /**
     * 是否过滤加密字段
     */
    private Boolean filterEncryptField;
    /**
     * 是否过滤脱敏字段
     */
    private Boolean filterDesensitizedField;
    /**
     * 浏览框定义字段查询的模块
     */
    private String browserModule;
    /**
     * 浏览框定义字段查询的类型 ORGANIZ 组织模块 BASE 基础数据
     */
    private String browserType;


    /**
     * 子表id列表
     */
    private List<Long> subFormIds;
    /**
     * 数据库表id列表
     */
    private List<Long> formTableIdList;

    /**
     * 是否需要i18n标题
     */
    private Boolean needI18n;

    /**
     * 是否包含复杂组件(子表/关联表单/组织架构)
     */
    private Boolean containsComplex;

    /**
     * Undocumented switch with no default; it stays null until setNeedSubFormTitle is called.
     */
    private Boolean needSubFormTitle;

    /**
     * Likewise null until setOnlyMainField stores a value.
     */
    private Boolean onlyMainField;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

	public List<String> getComponentKeyList() {
		return componentKeyList;
	}

	public void setComponentKeyList(List<String> componentKeyList) {
		this.componentKeyList = componentKeyList;
	}

    public List<String> getNotComponentKeyList() {
        return notComponentKeyList;
    }

    public void setNotComponentKeyList(List<String> notComponentKeyList) {
        this.notComponentKeyList = notComponentKeyList;
    }

    public List<Long> getFieldIds() {
        return fieldIds;
    }

    /**
     * Stores the list reference itself, so later changes the caller makes to that list show
     * through getFieldIds; notFieldIds, componentKeyList and the other lists behave the same way.
     */
    public void setFieldIds(List<Long> fieldIds) {
        this.fieldIds = fieldIds;
    }

    public List<Long> getNotFieldIds() {
        return notFieldIds;
    }

    public void setNotFieldIds(List<Long> notFieldIds) {
        this.notFieldIds = notFieldIds;
    }

    public Boolean getFilterEncryptField() {
        return filterEncryptField;
    }

    public void setFilterEncryptField(Boolean filterEncryptField) {
        this.filterEncryptField = filterEncryptField;
    }

    public Boolean getFilterDesensitizedField() {
        return filterDesensitizedField;
    }

    public void setFilterDesensitizedField(Boolean filterDesensitizedField) {
        this.filterDesensitizedField = filterDesensitizedField;
    }

    public String getBrowserModule() {
        return browserModule;
    }

    public void setBrowserModule(String browserModule) {
        this.browserModule = browserModule;
    }

    public String getBrowserType() {
        return browserType;
    }

    /**
     * browserType is a free-form String with no check against the values its field comment names,
     * so any text, or null, is accepted.
     */
    public void setBrowserType(String browserType) {
        this.browserType = browserType;
    }

    public List<Long> getSubFormIds() {
        return subFormIds;
    }

    public void setSubFormIds(List<Long> subFormIds) {
        this.subFormIds = subFormIds;
    }

    public List<Long> getFormTableIdList() {
        return formTableIdList;
    }

    public void setFormTableIdList(List<Long> formTableIdList) {
        this.formTableIdList = formTableIdList;
    }

    public Boolean getNeedI18n() {
        return needI18n;
    }

    public void setNeedI18n(Boolean needI18n) {
        this.needI18n = needI18n;
    }

    public Boolean getContainsComplex() {
        return containsComplex;
    }

    public void setContainsComplex(Boolean containsComplex) {
        this.containsComplex = containsComplex;
    }

    public Boolean getNeedSubFormTitle() {
        return needSubFormTitle;
    }

    public void setNeedSubFormTitle(Boolean needSubFormTitle) {
        this.needSubFormTitle = needSubFormTitle;
    }

    public Boolean getOnlyMainField() {
        return onlyMainField;
    }

    public void setOnlyMainField(Boolean onlyMainField) {
        this.onlyMainField = onlyMainField;
    }

}
