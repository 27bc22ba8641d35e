/*
 * Bundles the filters of a field tree lookup: the form id, the module as a ModuleSource object
 * rather than a string, a business scenario enum, component keys to filter by, a showDelete value
 * and custom parameters. All fields are reference types and start null.
 */
package com.zalmevel.common.form.param.field;

import com.zalmevel.common.form.biz.enums.BusinessScenarioEnum;
import com.zalmevel.common.form.metadata.ModuleSource;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 字段树查询参数
 */
public class FormFieldTreeParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long formId;

    private ModuleSource module;

    private BusinessScenarioEnum businessScenarioEnum;

    /**
     * Held by reference as given; null and an empty list are distinct values to whatever reads it.
     */
    private List<String> filterComponentKeys;

    /**
     * An Integer, not a Boolean, so callers pass a number; null means it was not set and must be
     * checked before unboxing.
     */
    private Integer showDelete;

    private Map<String, Object> customParam;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public ModuleSource getModule() {
        return module;
    }

    public void setModule(ModuleSource module) {
        this.module = module;
    }

    public BusinessScenarioEnum getBusinessScenarioEnum() {
        return businessScenarioEnum;
    }

    public void setBusinessScenarioEnum(BusinessScenarioEnum businessScenarioEnum) {
        this.businessScenarioEnum = businessScenarioEnum;
    }

    public List<String> getFilterComponentKeys() {
        return filterComponentKeys;
    }

    public void setFilterComponentKeys(List<String> filterComponentKeys) {
        this.filterComponentKeys = filterComponentKeys;
    }

    public Integer getShowDelete() {
        return showDelete;
    }

    public void setShowDelete(Integer showDelete) {
        this.showDelete = showDelete;
    }

    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }
}
