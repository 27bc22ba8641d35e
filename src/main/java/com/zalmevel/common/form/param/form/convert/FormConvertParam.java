/*
 * Holds the parameters for a form conversion run as a serializable bean: a single form id or a set
 * of ids, a cap on how many are handled, several switches, preloaded form and layout data, and a
 * free-form map of extra values. Every accessor reads or replaces the field reference directly,
 * with no checks or copying, so the caller that fills the object decides which fields are present.
 */
package com.zalmevel.common.form.param.form.convert;

import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.Form;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FormConvertParam implements Serializable {

    /**
     * Fixed so that serialized instances stay readable across builds of this class; changing it
     * makes previously serialized data fail to deserialize.
     */
    private static final long serialVersionUID = -7565373755769337906L;

    /**
     * 表单Id
     */
    private Long formId;

    /**
     * 表单Id
     */
    private Set<Long> formIds;

    /**
     * 最大处理数量
     */
    private Integer maxNum = 10;

    /**
     * 是否需要查询表单信息
     */
    private Boolean needSearchForm = true;

    //是否需要跳过操作
    private Boolean skipCheck = false;

    /**
     * Defaults to false, like skipCheck and skipAdvance; all these flags are Boolean wrappers, so
     * a caller may set null, and unboxing that null result throws NullPointerException.
     */
    private Boolean skipUpdateRowId = false;

    private Boolean skipAdvance = false;

    //浏览按钮dataType
    private String browserTypeData;

    //表单信息
    private Form form;

    //表单布局id列表
    private List<Long> layoutIds;

    //多字段对象map
    private Map<Long,FormLayoutMultiple> layoutMultipleMap;

    private List<FormLayoutVersion> layoutVersions;

    //自定义参数
    private Map<String,Object> customParam = new HashMap<>();

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Set<Long> getFormIds() {
        return formIds;
    }

    public void setFormIds(Set<Long> formIds) {
        this.formIds = formIds;
    }

    /**
     * Returns 10 unless replaced; setMaxNum stores whatever it is given, including null or a
     * negative number, without adjusting it.
     */
    public Integer getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(Integer maxNum) {
        this.maxNum = maxNum;
    }

    /**
     * Returns true by default, so the form is searched unless a caller explicitly sets false.
     */
    public Boolean getNeedSearchForm() {
        return needSearchForm;
    }

    public void setNeedSearchForm(Boolean needSearchForm) {
        this.needSearchForm = needSearchForm;
    }

    public Boolean getSkipCheck() {
        return skipCheck;
    }

    public void setSkipCheck(Boolean skipCheck) {
        this.skipCheck = skipCheck;
    }

    public Boolean getSkipUpdateRowId() {
        return skipUpdateRowId;
    }

    public void setSkipUpdateRowId(Boolean skipUpdateRowId) {
        this.skipUpdateRowId = skipUpdateRowId;
    }

    public Boolean getSkipAdvance() {
        return skipAdvance;
    }

    public void setSkipAdvance(Boolean skipAdvance) {
        this.skipAdvance = skipAdvance;
    }

    public String getBrowserTypeData() {
        return browserTypeData;
    }

    public void setBrowserTypeData(String browserTypeData) {
        this.browserTypeData = browserTypeData;
    }

    public Form getForm() {
        return form;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    public List<Long> getLayoutIds() {
        return layoutIds;
    }

    public Map<Long, FormLayoutMultiple> getLayoutMultipleMap() {
        return layoutMultipleMap;
    }

    public void setLayoutMultipleMap(Map<Long, FormLayoutMultiple> layoutMultipleMap) {
        this.layoutMultipleMap = layoutMultipleMap;
    }

    public void setLayoutIds(List<Long> layoutIds) {
        this.layoutIds = layoutIds;
    }

    public List<FormLayoutVersion> getLayoutVersions() {
        return layoutVersions;
    }

    public void setLayoutVersions(List<FormLayoutVersion> layoutVersions) {
        this.layoutVersions = layoutVersions;
    }

    /**
     * Returns the live map created at construction, so entries put through this getter change this
     * object's own state; after setCustomParam(null) it returns null instead of an empty map.
     */
    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }

}
