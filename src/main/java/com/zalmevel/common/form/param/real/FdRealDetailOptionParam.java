/*
 * Holds the optional settings for querying detail-table rows of a form, on top of the form id,
 * module and custom map that the base class keeps. It can be filled through its setters or
 * assembled by the nested Builder. Each fluent Builder method stores one value and returns the
 * builder, so calls chain in any order before build(). build() copies every stored value into a
 * fresh instance in one pass. Nothing is checked, defaulted or copied, so the lists and maps stay
 * shared with the caller.
 */
package com.zalmevel.common.form.param.real;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.base.FormBaseRefParam;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.SimpleFormField;

import java.util.List;
import java.util.Map;

/**
 * 查询从表的可选配置参数
 *
 */
public class FdRealDetailOptionParam extends FormBaseRefParam {

    /**
     * Fixed so serialized instances stay readable while the fields remain compatible; changing it
     * makes older serialized data fail to deserialize.
     */
    private static final long serialVersionUID = -3555628029349856925L;

    /**
     * 子表字段集合
     */
    private List<FormField> formFieldList;

    private Long layoutVersionId;

    /**
     * Detail rows handed in by the caller; the list is stored by reference, not copied.
     */
    private List<FormDataDetail> dataDetailList;

    /**
     * Keyed by a Long while fieldConfigMap is keyed by String; nothing here keeps the two maps or
     * formFieldList consistent with each other.
     */
    private Map<Long, FormField> fieldMap;

    private Map<String, JSONObject> fieldConfigMap;

    /**
     * Primitive, so it reads false when never set, unlike needReserve, which is a Boolean and
     * stays null.
     */
    private boolean needDefComponentKey;

    /**
     * 指定actKey
     */
    private List<String> componentKeyList;

    /**
     * 新增行时，需要额外补充的actkey
     */
    private List<String> componentKeyAddObjList;

    /**
     * 主表表单数据
     */
    private List<FormData> formDataList;

    /**
     * 是否强制查询从表数据
     */
    private boolean needForceQuery;

    /**
     * 是否需要查询预留字段
     */
    private Boolean needReserve;

    /**
     * 自定义的资源管理参数
     */
    private Map<String, Object> browserCustomParam;

    /**
     * 主表字段
     */
    private List<SimpleFormField> simpleFormFields;


    /**
     * 数据源类型
     */
    private String sourceType;

    public Long getLayoutVersionId() {
        return layoutVersionId;
    }

    public void setLayoutVersionId(Long layoutVersionId) {
        this.layoutVersionId = layoutVersionId;
    }

    public List<FormDataDetail> getDataDetailList() {
        return dataDetailList;
    }

    public void setDataDetailList(List<FormDataDetail> dataDetailList) {
        this.dataDetailList = dataDetailList;
    }

    public Map<Long, FormField> getFieldMap() {
        return fieldMap;
    }

    public void setFieldMap(Map<Long, FormField> fieldMap) {
        this.fieldMap = fieldMap;
    }

    public Map<String, JSONObject> getFieldConfigMap() {
        return fieldConfigMap;
    }

    public void setFieldConfigMap(Map<String, JSONObject> fieldConfigMap) {
        this.fieldConfigMap = fieldConfigMap;
    }

    public boolean isNeedDefComponentKey() {
        return needDefComponentKey;
    }

    public void setNeedDefComponentKey(boolean needDefComponentKey) {
        this.needDefComponentKey = needDefComponentKey;
    }

    public List<FormData> getFormDataList() {
        return formDataList;
    }

    public void setFormDataList(List<FormData> formDataList) {
        this.formDataList = formDataList;
    }

    public List<FormField> getFormFieldList() {
        return formFieldList;
    }

    public void setFormFieldList(List<FormField> formFieldList) {
        this.formFieldList = formFieldList;
    }

    /**
     * False unless set, since the field is primitive; a built instance carries whatever
     * Builder.needForceQuery last received.
     */
    public boolean isNeedForceQuery() {
        return needForceQuery;
    }

    public void setNeedForceQuery(boolean needForceQuery) {
        this.needForceQuery = needForceQuery;
    }

    /**
     * Returns null when neither setter nor builder supplied a value, so callers must treat null as
     * a third case beside true and false.
     */
    public Boolean getNeedReserve() {
        return needReserve;
    }

    public void setNeedReserve(Boolean needReserve) {
        this.needReserve = needReserve;
    }

    /**
     * Returns the caller's list itself, so edits to the returned list change this parameter too.
     */
    public List<String> getComponentKeyList() {
        return componentKeyList;
    }

    public void setComponentKeyList(List<String> componentKeyList) {
        this.componentKeyList = componentKeyList;
    }

    public List<String> getComponentKeyAddObjList() {
        return componentKeyAddObjList;
    }

    public void setComponentKeyAddObjList(List<String> componentKeyAddObjList) {
        this.componentKeyAddObjList = componentKeyAddObjList;
    }

    /**
     * A separate map from the inherited custom parameters set by Builder.customParam; build()
     * passes each to its own setter and never merges them.
     */
    public Map<String, Object> getBrowserCustomParam() {
        return browserCustomParam;
    }

    public void setBrowserCustomParam(Map<String, Object> browserCustomParam) {
        this.browserCustomParam = browserCustomParam;
    }

    public List<SimpleFormField> getSimpleFormFields() {
        return simpleFormFields;
    }

    public void setSimpleFormFields(List<SimpleFormField> simpleFormFields) {
        this.simpleFormFields = simpleFormFields;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Fluent builder with no declared constructor, so callers create it with new Builder(). Every
     * method overwrites its one field and returns this, so a repeated call keeps only the last
     * value.
     */
    public static final class Builder {
        /**
         * formId, module and customParam have no matching field in the outer class and are handed
         * to the setters it inherits from its base class.
         */
        private Long formId;
        private String module;
        private Long layoutVersionId;
        private Map<Long, FormField> fieldMap;
        private Map<String, JSONObject> fieldConfigMap;
        private List<FormDataDetail> dataDetailList;
        private Map<String, Object> customParam;
        private boolean needDefComponentKey;
        private List<String> componentKeyList;
        private List<String> componentKeyAddObjList;
        private List<FormData> formDataList;
        private List<FormField> formFieldList;
        private boolean needForceQuery;
        /**
         * Left null when needReserve(...) is never called, and passed on as null by build().
         */
        private Boolean needReserve;
        private Map<String, Object> browserCustomParam;
        private List<SimpleFormField> simpleFormFields;
        private String sourceType;

        public Builder module(String module) {
            this.module = module;
            return this;
        }

        /**
         * Fills the map that build() gives to the inherited setCustomParam, not to
         * browserCustomParam.
         */
        public Builder customParam(Map<String, Object> customParam) {
            this.customParam = customParam;
            return this;
        }

        public Builder formId(Long formId) {
            this.formId = formId;
            return this;
        }

        public Builder layoutVersionId(Long layoutVersionId) {
            this.layoutVersionId = layoutVersionId;
            return this;
        }

        public Builder fieldMap(Map<Long, FormField> fieldMap) {
            this.fieldMap = fieldMap;
            return this;
        }

        public Builder fieldConfigMap(Map<String, JSONObject> fieldConfigMap) {
            this.fieldConfigMap = fieldConfigMap;
            return this;
        }

        public Builder dataDetailList(List<FormDataDetail> dataDetailList) {
            this.dataDetailList = dataDetailList;
            return this;
        }

        public Builder needDefComponentKey(boolean needDefComponentKey) {
            this.needDefComponentKey = needDefComponentKey;
            return this;
        }

        public Builder componentKeyList(List<String> componentKeyList) {
            this.componentKeyList = componentKeyList;
            return this;
        }

        public Builder componentKeyAddObjList(List<String> componentKeyAddObjList) {
            this.componentKeyAddObjList = componentKeyAddObjList;
            return this;
        }

        public Builder formDataList(List<FormData> formDataList) {
            this.formDataList = formDataList;
            return this;
        }

        public Builder formFieldList(List<FormField> formFieldList) {
            this.formFieldList = formFieldList;
            return this;
        }

        public Builder needForceQuery(boolean needForceQuery) {
            this.needForceQuery = needForceQuery;
            return this;
        }

        public Builder needReserve(Boolean needReserve) {
            this.needReserve = needReserve;
            return this;
        }

        public Builder browserCustomParam(Map<String, Object> browserCustomParam) {
            this.browserCustomParam = browserCustomParam;
            return this;
        }

        public Builder simpleFormFields(List<SimpleFormField> simpleFormFields) {
            this.simpleFormFields = simpleFormFields;
            return this;
        }

        public Builder sourceType(String sourceType) {
            this.sourceType = sourceType;
            return this;
        }

        /**
         * Creates a new instance on every call, so one builder can yield several objects that
         * share the same list and map references. For example, new
         * Builder().formId(1L).needForceQuery(true).build() gives formId 1, needForceQuery true
         * and needDefComponentKey false. It leaves needReserve, sourceType and every list or map
         * null.
         */
        public FdRealDetailOptionParam build() {
            FdRealDetailOptionParam fdRealDetailOptionParam = new FdRealDetailOptionParam();
            // setFormId, setModule and setCustomParam below are inherited from the base class;
            // every other setter called here is declared in this class.
            fdRealDetailOptionParam.setFormId(formId);
            fdRealDetailOptionParam.setModule(module);
            fdRealDetailOptionParam.setFieldMap(fieldMap);
            fdRealDetailOptionParam.setFieldConfigMap(fieldConfigMap);
            fdRealDetailOptionParam.setCustomParam(customParam);
            fdRealDetailOptionParam.setLayoutVersionId(layoutVersionId);
            fdRealDetailOptionParam.setDataDetailList(dataDetailList);
            fdRealDetailOptionParam.setNeedDefComponentKey(needDefComponentKey);
            fdRealDetailOptionParam.setComponentKeyList(componentKeyList);
            fdRealDetailOptionParam.setComponentKeyAddObjList(componentKeyAddObjList);
            fdRealDetailOptionParam.setFormDataList(formDataList);
            fdRealDetailOptionParam.setFormFieldList(formFieldList);
            // The order of these setters does not matter, as each writes a distinct field and none
            // reads another.
            fdRealDetailOptionParam.setNeedForceQuery(needForceQuery);
            fdRealDetailOptionParam.setNeedReserve(needReserve);
            fdRealDetailOptionParam.setBrowserCustomParam(browserCustomParam);
            fdRealDetailOptionParam.setSimpleFormFields(simpleFormFields);
            // Copied as given; no value here is checked for null or emptiness before it is stored.
            fdRealDetailOptionParam.setSourceType(sourceType);
            return fdRealDetailOptionParam;
        }
    }

}
