/*
 * Mutable holder of what one request tracks for a single form: ids, module names, many Boolean
 * switches, field lookup maps and a step-cost map. FormContext creates one through the Long
 * constructor on the first lookup of a form id and keeps it per thread. Code that looks up the
 * same form id on that thread therefore shares this object and sees every setting made to it,
 * until FormContext.clean() drops it. Accessors store or return values as given, with no checks.
 * Apart from costTime, which starts as an empty HashMap, every field starts null.
 */
package com.zalmevel.common.form.context;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.SimpleFormField;

import com.zalmevel.common.form.dto.setting.FormBaseSettingDto;

import java.util.HashMap;
import java.util.Map;

/**
 * What a request keeps about one form while it works on it (see {@link FormContext}).
 */
public class FormContextParam {

    /**
     * Set by the Long constructor when FormContext creates this object. Changing it later through
     * setFormId does not change the key under which FormContext's map holds this entry.
     */
    private Long formId;
    /** the id of the record the form is working for (e.g. the business data of a module) */
    private Long refId;
    /** free parameters of the request (custom params of the form data, cost-time list, ...) */
    private Map<String, Object> customParam;
    /** step name to its cost: the form services put the cost of their steps here */
    private Map<String, String> costTime = new HashMap<>();
    /**
     * Boxed Boolean, like every switch in this class: null until set. Test it with, for example,
     * Boolean.TRUE.equals(getCost()), since unboxing null throws NullPointerException.
     */
    private Boolean cost;
    private Boolean needNewName;
    private Boolean newForm;
    private FormBaseSettingDto formBaseSettingDto;

    /**
     * Leaves formId null as well; FormContext does not use this constructor and builds its entries
     * with the Long one.
     */
    public FormContextParam() {
    }

    /**
     * FormContext calls this through computeIfAbsent, so the id passed here is the same key its
     * map stores.
     */
    public FormContextParam(Long formId) {
        this.formId = formId;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getRefId() {
        return refId;
    }

    public void setRefId(Long refId) {
        this.refId = refId;
    }

    /**
     * Returns the map itself, null until setCustomParam is called, unlike costTime, which has a
     * default.
     */
    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }

    /**
     * Returns the live map, not a copy, so services record step costs by putting into it. It
     * starts empty and is only null after setCostTime(null).
     */
    public Map<String, String> getCostTime() {
        return costTime;
    }

    /**
     * Replaces the whole map; entries recorded in the old map are no longer reachable through this
     * object.
     */
    public void setCostTime(Map<String, String> costTime) {
        this.costTime = costTime;
    }

    public Boolean getCost() {
        return cost;
    }

    public void setCost(Boolean cost) {
        this.cost = cost;
    }

    public Boolean getNeedNewName() {
        return needNewName;
    }

    public void setNeedNewName(Boolean needNewName) {
        this.needNewName = needNewName;
    }

    public Boolean getNewForm() {
        return newForm;
    }

    public void setNewForm(Boolean newForm) {
        this.newForm = newForm;
    }

    public FormBaseSettingDto getFormBaseSettingDto() {
        return formBaseSettingDto;
    }

    public void setFormBaseSettingDto(FormBaseSettingDto formBaseSettingDto) {
        this.formBaseSettingDto = formBaseSettingDto;
    }

    private Boolean hasLock;

    private Boolean needOptionName;

    private Boolean isEdit;

    private Boolean needCheckFieldFormat;

    private Boolean needOnlyName;

    /**
     * Form fields keyed by Long, while simpleFormFieldMap and fieldConfigMap are keyed by String.
     * The three maps are set independently, and nothing here keeps them in step.
     */
    private Map<Long, FormField> fieldMap;

    private Boolean needItemPermission;

    private Boolean needDataCount;

    /**
     * Plain String, so any value is accepted; no check against a set of modules happens here.
     */
    private String targetModule;

    private Boolean isPhysical;

    /**
     * fastjson JSONObject values are mutable and held by reference, so editing one read from this
     * map changes what later readers of the same context see.
     */
    private Map<String, JSONObject> fieldConfigMap;

    private Map<String, SimpleFormField> simpleFormFieldMap;

    /**
     * Boxed Long, null until set; nothing here ties it to formId.
     */
    private Long versionId;

    private Boolean needUpdateDataUpdateTime;

    private Boolean needOldData;

    private String module;

    private Boolean needCheckDataDetail;

    private Boolean needEmptyData;

    private Boolean isRunTime;

    private Boolean notLoadingTableData;

    private Boolean needEmployeeAggregationData;

    private Boolean needOrgAllPath;

    public Boolean getHasLock() {
        return hasLock;
    }

    public void setHasLock(Boolean hasLock) {
        this.hasLock = hasLock;
    }

    public Boolean getNeedOptionName() {
        return needOptionName;
    }

    public void setNeedOptionName(Boolean needOptionName) {
        this.needOptionName = needOptionName;
    }

    public Boolean getIsEdit() {
        return isEdit;
    }

    public void setIsEdit(Boolean isEdit) {
        this.isEdit = isEdit;
    }

    public Boolean getNeedCheckFieldFormat() {
        return needCheckFieldFormat;
    }

    public void setNeedCheckFieldFormat(Boolean needCheckFieldFormat) {
        this.needCheckFieldFormat = needCheckFieldFormat;
    }

    public Boolean getNeedOnlyName() {
        return needOnlyName;
    }

    public void setNeedOnlyName(Boolean needOnlyName) {
        this.needOnlyName = needOnlyName;
    }

    public Map<Long, FormField> getFieldMap() {
        return fieldMap;
    }

    public void setFieldMap(Map<Long, FormField> fieldMap) {
        this.fieldMap = fieldMap;
    }

    public Boolean getNeedItemPermission() {
        return needItemPermission;
    }

    public void setNeedItemPermission(Boolean needItemPermission) {
        this.needItemPermission = needItemPermission;
    }

    public Boolean getNeedDataCount() {
        return needDataCount;
    }

    public void setNeedDataCount(Boolean needDataCount) {
        this.needDataCount = needDataCount;
    }

    public String getTargetModule() {
        return targetModule;
    }

    public void setTargetModule(String targetModule) {
        this.targetModule = targetModule;
    }

    public Boolean getIsPhysical() {
        return isPhysical;
    }

    public void setIsPhysical(Boolean isPhysical) {
        this.isPhysical = isPhysical;
    }

    public Map<String, JSONObject> getFieldConfigMap() {
        return fieldConfigMap;
    }

    public void setFieldConfigMap(Map<String, JSONObject> fieldConfigMap) {
        this.fieldConfigMap = fieldConfigMap;
    }

    public Map<String, SimpleFormField> getSimpleFormFieldMap() {
        return simpleFormFieldMap;
    }

    public void setSimpleFormFieldMap(Map<String, SimpleFormField> simpleFormFieldMap) {
        this.simpleFormFieldMap = simpleFormFieldMap;
    }

    public Long getVersionId() {
        return versionId;
    }

    public void setVersionId(Long versionId) {
        this.versionId = versionId;
    }

    public Boolean getNeedUpdateDataUpdateTime() {
        return needUpdateDataUpdateTime;
    }

    public void setNeedUpdateDataUpdateTime(Boolean needUpdateDataUpdateTime) {
        this.needUpdateDataUpdateTime = needUpdateDataUpdateTime;
    }

    public Boolean getNeedOldData() {
        return needOldData;
    }

    public void setNeedOldData(Boolean needOldData) {
        this.needOldData = needOldData;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public Boolean getNeedCheckDataDetail() {
        return needCheckDataDetail;
    }

    public void setNeedCheckDataDetail(Boolean needCheckDataDetail) {
        this.needCheckDataDetail = needCheckDataDetail;
    }

    public Boolean getNeedEmptyData() {
        return needEmptyData;
    }

    public void setNeedEmptyData(Boolean needEmptyData) {
        this.needEmptyData = needEmptyData;
    }

    public Boolean getIsRunTime() {
        return isRunTime;
    }

    public void setIsRunTime(Boolean isRunTime) {
        this.isRunTime = isRunTime;
    }

    public Boolean getNotLoadingTableData() {
        return notLoadingTableData;
    }

    public void setNotLoadingTableData(Boolean notLoadingTableData) {
        this.notLoadingTableData = notLoadingTableData;
    }

    public Boolean getNeedEmployeeAggregationData() {
        return needEmployeeAggregationData;
    }

    public void setNeedEmployeeAggregationData(Boolean needEmployeeAggregationData) {
        this.needEmployeeAggregationData = needEmployeeAggregationData;
    }

    public Boolean getNeedOrgAllPath() {
        return needOrgAllPath;
    }

    public void setNeedOrgAllPath(Boolean needOrgAllPath) {
        this.needOrgAllPath = needOrgAllPath;
    }
}
