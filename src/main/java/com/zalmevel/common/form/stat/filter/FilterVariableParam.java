/*
 * Serializable holder for variable filtering: a form id kept as a String, object and layout ids, a
 * component key, a module and a source module. It also holds filter parameters and order data,
 * each as a single string, a list of FilterFormDataDetail entries and a list of form field ids. No
 * field has a default, so each getter returns null until its setter runs.
 */
package com.zalmevel.common.form.stat.filter;

import java.io.Serializable;
import java.util.List;

public class FilterVariableParam implements Serializable {

    private static final long serialVersionUID = -7244419705444260977L;
    /**
     * Held as a String here, while FilterFormDataStatParam keeps formId as a Long, so moving a
     * value between the two needs a conversion.
     */
    private String formId;
    private Long objId;
    private Long layoutId;
    private String componentKey;
    private String module;
    private String sourceModule;
    /**
     * Filter parameters and order entries are single strings here, where FilterFormDataStatParam
     * holds a map and a list; this class does not parse them.
     */
    private String filterParamsStr;
    private String orderFormDatasStr;
    /**
     * Each entry is a FilterFormDataDetail, so it can carry a variable field id and content along
     * with the inherited detail data.
     */
    private List<FilterFormDataDetail> filterFormDataDetailList;
    private List<Long> formFieldIds;

    public List<Long> getFormFieldIds() {
        return formFieldIds;
    }

    public void setFormFieldIds(List<Long> formFieldIds) {
        this.formFieldIds = formFieldIds;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public Long getObjId() {
        return objId;
    }

    public void setObjId(Long objId) {
        this.objId = objId;
    }

    public Long getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(Long layoutId) {
        this.layoutId = layoutId;
    }

    public List<FilterFormDataDetail> getFilterFormDataDetailList() {
        return filterFormDataDetailList;
    }

    public void setFilterFormDataDetailList(List<FilterFormDataDetail> filterFormDataDetailList) {
        this.filterFormDataDetailList = filterFormDataDetailList;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getFilterParamsStr() {
        return filterParamsStr;
    }

    public void setFilterParamsStr(String filterParamsStr) {
        this.filterParamsStr = filterParamsStr;
    }

    public String getComponentKey() {
        return componentKey;
    }

    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }

    public String getOrderFormDatasStr() {
        return orderFormDatasStr;
    }

    public void setOrderFormDatasStr(String orderFormDatasStr) {
        this.orderFormDatasStr = orderFormDatasStr;
    }

    public String getSourceModule() {
        return sourceModule;
    }

    public void setSourceModule(String sourceModule) {
        this.sourceModule = sourceModule;
    }


}
