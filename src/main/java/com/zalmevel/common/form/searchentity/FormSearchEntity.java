/*
 * Carries the conditions of a form list search as plain properties with getters and setters: a
 * module or modules, a menu code, a permission set code, a SQL filter text with a Boolean beside
 * it, organisations, column names, an order, field conditions, form ids, a tenant key, a delete
 * flag and a multi flag. Organisation ids come as one id, a flat list or a list of lists, and form
 * ids as a list or a list of lists. Every property is a reference type, so all of them are null
 * until set.
 */
package com.zalmevel.common.form.searchentity;

import java.util.List;

import java.io.Serializable;

/**
 * Conditions of a form search (form list queries).
 */
public class FormSearchEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String module;

    private List<String> modules;

    private String menuCode;

    private String permissionSetCode;

    /**
     * The setter stores the text as given; this class neither reads nor changes it.
     */
    private String permissionCodeFilterSql;

    /**
     * usePermissionCodeFilterSql is boxed, so it can be null as well as true or false.
     */
    private Boolean usePermissionCodeFilterSql;

    private Long orgId;

    private List<Long> orgIdList;

    /**
     * orgIdGroupList nests lists of organisation ids, and the grouping is kept exactly as the
     * caller gives it.
     */
    private List<List<Long>> orgIdGroupList;

    /**
     * columnName holds a list of column names, not a single one.
     */
    private List<String> columnName;

    private String orderData;

    /**
     * filterComponent holds FormFieldSearchEntity conditions, so a form search can carry
     * field-level conditions too.
     */
    private List<FormFieldSearchEntity> filterComponent;

    private List<Long> formIdList;

    private List<List<Long>> formIdGroupList;

    /**
     * filterFormIds is a separate list from formIdList, and both may be set at once.
     */
    private List<Long> filterFormIds;

    private String tenantKey;

    private Integer isDelete;

    /**
     * isMulti is boxed, which is why its accessors follow the get/set form rather than is, as the
     * bean convention keeps is for a primitive boolean.
     */
    private Boolean isMulti;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public List<String> getModules() {
        return modules;
    }

    public void setModules(List<String> modules) {
        this.modules = modules;
    }

    public String getMenuCode() {
        return menuCode;
    }

    public void setMenuCode(String menuCode) {
        this.menuCode = menuCode;
    }

    public String getPermissionSetCode() {
        return permissionSetCode;
    }

    public void setPermissionSetCode(String permissionSetCode) {
        this.permissionSetCode = permissionSetCode;
    }

    public String getPermissionCodeFilterSql() {
        return permissionCodeFilterSql;
    }

    public void setPermissionCodeFilterSql(String permissionCodeFilterSql) {
        this.permissionCodeFilterSql = permissionCodeFilterSql;
    }

    public Boolean getUsePermissionCodeFilterSql() {
        return usePermissionCodeFilterSql;
    }

    public void setUsePermissionCodeFilterSql(Boolean usePermissionCodeFilterSql) {
        this.usePermissionCodeFilterSql = usePermissionCodeFilterSql;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public List<Long> getOrgIdList() {
        return orgIdList;
    }

    public void setOrgIdList(List<Long> orgIdList) {
        this.orgIdList = orgIdList;
    }

    public List<List<Long>> getOrgIdGroupList() {
        return orgIdGroupList;
    }

    public void setOrgIdGroupList(List<List<Long>> orgIdGroupList) {
        this.orgIdGroupList = orgIdGroupList;
    }

    public List<String> getColumnName() {
        return columnName;
    }

    public void setColumnName(List<String> columnName) {
        this.columnName = columnName;
    }

    public String getOrderData() {
        return orderData;
    }

    public void setOrderData(String orderData) {
        this.orderData = orderData;
    }

    public List<FormFieldSearchEntity> getFilterComponent() {
        return filterComponent;
    }

    public void setFilterComponent(List<FormFieldSearchEntity> filterComponent) {
        this.filterComponent = filterComponent;
    }

    public List<Long> getFormIdList() {
        return formIdList;
    }

    public void setFormIdList(List<Long> formIdList) {
        this.formIdList = formIdList;
    }

    public List<List<Long>> getFormIdGroupList() {
        return formIdGroupList;
    }

    public void setFormIdGroupList(List<List<Long>> formIdGroupList) {
        this.formIdGroupList = formIdGroupList;
    }

    public List<Long> getFilterFormIds() {
        return filterFormIds;
    }

    public void setFilterFormIds(List<Long> filterFormIds) {
        this.filterFormIds = filterFormIds;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public Integer getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(Integer isDelete) {
        this.isDelete = isDelete;
    }

    public Boolean getIsMulti() {
        return isMulti;
    }

    public void setIsMulti(Boolean isMulti) {
        this.isMulti = isMulti;
    }
}
