/*
 * Serializable parameter holder for filtering form data for statistics: form, sub form, field,
 * layout and employee ids, a tenant key, column lists, filter and order entries, and a FormParam.
 * It has no logic beyond accessors. getParams and getFilterFormDatas create their collections when
 * missing; the other list, set and object getters return null until set.
 */
package com.zalmevel.common.form.stat.filter;

import com.zalmevel.common.form.param.FormParam;
import com.zalmevel.common.form.stat.FilterFormData;
import com.zalmevel.common.form.stat.FormDataColumnQuery;
import com.zalmevel.common.form.stat.column.FieldColumn;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FilterFormDataStatParam implements Serializable {
    private static final long serialVersionUID = -8124850015596962184L;
    /**
     * Starts as an empty HashMap, and getParams replaces a null passed through setParams with a
     * new map, so callers can put entries without a null check.
     */
    private Map<String, Object> params = new HashMap<>();
    private String componentKey;
    private String sourceModule;
    private Long sFormId;
    private Long formId;
    private Long fieldId;
    private Long layoutId;
    private Long employeeId;
    private String tenantKey;
    /**
     * Defaults to "and" when never set; setCondition stores any value without checks, null
     * included.
     */
    private String condition = "and";
    private boolean hasContent;
    private List<FieldColumn> columnFields;
    private List<FieldColumn> customColumnFields;

    private List<FieldColumn> fieldIds;
    private String source;
    private String status;
    private String module;
    /**
     * Primitive flag, false by default. Its accessors are named isFilterSub and setFilterSub, so
     * bean tools see the property as filterSub.
     */
    private boolean isFilterSub;
    private Boolean isAllData; //图表数据
    private Set<String> fieldIdSet;
    private FormDataColumnQuery dataColumn;
    /**
     * orderFormDatas and filterFormDatas have no access modifier, so classes in this package can
     * read and assign them directly, bypassing the lazy creation in getFilterFormDatas.
     */
    List<FilterFormData> orderFormDatas;
    List<FilterFormData> filterFormDatas;
    private List<FilterFormData> mainFilterFormDatas;
    private List<FilterFormData> subFilterFormDatas;
    private String fieldLayoutDetail;
    private FormParam formParam;

    public FormParam getFormParam() {
        return formParam;
    }

    public void setFormParam(FormParam formParam) {
        this.formParam = formParam;
    }

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public Long getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(Long layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * Boxed, so it stays null until set, which is not the same as false; code that unboxes it must
     * handle null.
     */
    public Boolean getIsAllData() {
        return isAllData;
    }

    public void setIsAllData(Boolean isAllData) {
        this.isAllData = isAllData;
    }

    public boolean isFilterSub() {
        return isFilterSub;
    }

    public void setFilterSub(boolean filterSub) {
        isFilterSub = filterSub;
    }

    public List<FieldColumn> getCustomColumnFields() {
        return customColumnFields;
    }

    public void setCustomColumnFields(List<FieldColumn> customColumnFields) {
        this.customColumnFields = customColumnFields;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public FormDataColumnQuery getDataColumn() {
        return dataColumn;
    }

    public void setDataColumn(FormDataColumnQuery dataColumn) {
        this.dataColumn = dataColumn;
    }

    public Set<String> getFieldIdSet() {
        return fieldIdSet;
    }

    public void setFieldIdSet(Set<String> fieldIdSet) {
        this.fieldIdSet = fieldIdSet;
    }

    public List<FieldColumn> getFieldIds() {
        return fieldIds;
    }

    public void setFieldIds(List<FieldColumn> fieldIds) {
        this.fieldIds = fieldIds;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public List<FieldColumn> getColumnFields() {
        return columnFields;
    }

    public void setColumnFields(List<FieldColumn> columnFields) {
        this.columnFields = columnFields;
    }

    public boolean isHasContent() {
        return hasContent;
    }

    public void setHasContent(boolean hasContent) {
        this.hasContent = hasContent;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    /**
     * The main and sub filter lists are held apart from filterFormDatas and have no default.
     */
    public List<FilterFormData> getMainFilterFormDatas() {
        return mainFilterFormDatas;
    }

    public void setMainFilterFormDatas(List<FilterFormData> mainFilterFormDatas) {
        this.mainFilterFormDatas = mainFilterFormDatas;
    }

    public List<FilterFormData> getSubFilterFormDatas() {
        return subFilterFormDatas;
    }

    public void setSubFilterFormDatas(List<FilterFormData> subFilterFormDatas) {
        this.subFilterFormDatas = subFilterFormDatas;
    }

    /**
     * The accessor names keep the lowercase s after get and set, matching the field sFormId.
     */
    public Long getsFormId() {
        return sFormId;
    }

    public void setsFormId(Long sFormId) {
        this.sFormId = sFormId;
    }

    /**
     * On the first call with no list set, this creates an empty list and stores it, so entries
     * added to the returned list stay on this object. A later setFilterFormDatas(null) is undone
     * by the next call.
     */
    public List<FilterFormData> getFilterFormDatas() {
        if (filterFormDatas == null) {
            filterFormDatas = new ArrayList<>();
        }
        return filterFormDatas;
    }

    public void setFilterFormDatas(List<FilterFormData> filterFormDatas) {
        this.filterFormDatas = filterFormDatas;
    }

    public String getSourceModule() {
        return sourceModule;
    }

    public void setSourceModule(String sourceModule) {
        this.sourceModule = sourceModule;
    }

    public String getComponentKey() {
        return componentKey;
    }

    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }

    /**
     * Unlike getFilterFormDatas, this returns null when no order list was set.
     */
    public List<FilterFormData> getOrderFormDatas() {
        return orderFormDatas;
    }

    public void setOrderFormDatas(List<FilterFormData> orderFormDatas) {
        this.orderFormDatas = orderFormDatas;
    }

    /**
     * Returns the stored map itself, so entries put through it are seen by every later caller of
     * getParams.
     */
    public Map<String, Object> getParams() {
        if (params == null) {
            params = new HashMap<>();
        }
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public String getFieldLayoutDetail() {
        return fieldLayoutDetail;
    }

    public void setFieldLayoutDetail(String fieldLayoutDetail) {
        this.fieldLayoutDetail = fieldLayoutDetail;
    }
}
