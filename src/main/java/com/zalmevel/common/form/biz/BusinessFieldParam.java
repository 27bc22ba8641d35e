/*
 * Holds the request parameters for one business field on a form: the selected scenario, value
 * type, view type, event and browser settings, plus lists of the choices the field supports.
 * Instances are built either through the nested Builder, whose builder() method fills every field
 * through setters, or through the constructor that takes a Builder and copies only part of it. The
 * form-level data (form id, module, tenant key, custom parameters, employee id, browser parameter)
 * is held in the inherited base fields. toBusinessParam narrows an instance to those base fields,
 * and toCacheKey turns module, tenant key and browser type into a cache key string.
 */
package com.zalmevel.common.form.biz;

import com.zalmevel.common.form.biz.enums.BusinessScenarioEnum;
import com.zalmevel.common.form.biz.enums.BusinessValueTypeEnum;
import com.zalmevel.common.form.biz.enums.BusinessViewTypeEnum;
import com.zalmevel.common.form.biz.field.browser.BusinessBrowserParam;
import com.zalmevel.common.form.biz.param.BaseBusinessFieldParam;

import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;

/**
 * 业务字段请求参数
 *
 */
public class BusinessFieldParam extends BaseBusinessFieldParam {

    private static final long serialVersionUID = -6038924356020605028L;

    /**
     * 当前字段名称
     */
    private String name;

    /**
     * 当前字段应用场景，如 根据外部请求
     */
    private BusinessScenarioEnum scenario;

    /**
     * 当前字段取值类型，如直接文本、文本列表
     */
    private BusinessValueTypeEnum valueType;

    /**
     * 当前字段采用时视图类型，如按钮 选框 弹框
     */
    private BusinessViewTypeEnum viewType;

    /**
     * 当前字段应用场景下响应外部请求事件，如 单击 快速变化
     */
    private String scenarioEvent;

    /**
     * 当前字段应用场景下浏览框参数，如所属表单、子表 组件设定等
     */
    private BusinessBrowserParam scenarioBrowserParam;

    /**
     * 当前字段支持的应用场景，如 根据外部请求
     */
    private List<BusinessScenarioEnum> scenarios;

    /**
     * 当前字段支持的取值类型，如直接文本、文本列表
     */
    private List<BusinessValueTypeEnum> valueTypes;

    /**
     * 当前字段支持采用时视图类型，如按钮 选框 弹框
     */
    private List<BusinessViewTypeEnum> viewTypes;

    /**
     * 当前字段支持响应外部请求事件集合，如 单击 快速变化
     */
    private List<String> scenarioEvents;

    /**
     * 当前字段支持在应用场景下浏览框参数集合，如所属表单、子表 组件设定等
     */
    private List<BusinessBrowserParam> scenarioBrowserParams;

    /**
     * 当前字段解析字段时在页面采取的响应表单指定值key
     */
    private List<String> valueKeys;
    /**
     * 应用id
     */
    private Long appId;

    /**
     * 无参构造函数
     */
    public BusinessFieldParam() {

    }

    /**
     * Copies only name, module, scenario, valueType, scenarioEvent and scenarioBrowserParam from
     * the builder. Every other field, including viewType, the list fields, formId, tenantKey and
     * browserParam, stays null, so callers needing a complete object use Builder.builder()
     * instead.
     */
    public BusinessFieldParam(Builder builder) {
        this.name = builder.name;
        this.module = builder.module;
        this.scenario = builder.scenario;
        this.valueType = builder.valueType;
        this.scenarioEvent = builder.scenarioEvent;
        this.scenarioBrowserParam = builder.scenarioBrowserParam;
    }

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BusinessScenarioEnum getScenario() {
        return scenario;
    }

    public void setScenario(BusinessScenarioEnum scenario) {
        this.scenario = scenario;
    }

    public BusinessValueTypeEnum getValueType() {
        return valueType;
    }

    public void setValueType(BusinessValueTypeEnum valueType) {
        this.valueType = valueType;
    }

    public String getScenarioEvent() {
        return scenarioEvent;
    }

    public void setScenarioEvent(String scenarioEvent) {
        this.scenarioEvent = scenarioEvent;
    }

    public BusinessBrowserParam getScenarioBrowserParam() {
        return scenarioBrowserParam;
    }

    public void setScenarioBrowserParam(BusinessBrowserParam scenarioBrowserParam) {
        this.scenarioBrowserParam = scenarioBrowserParam;
    }

    public BusinessViewTypeEnum getViewType() {
        return viewType;
    }

    public void setViewType(BusinessViewTypeEnum viewType) {
        this.viewType = viewType;
    }

    public List<BusinessScenarioEnum> getScenarios() {
        return scenarios;
    }

    public void setScenarios(List<BusinessScenarioEnum> scenarios) {
        this.scenarios = scenarios;
    }

    public List<BusinessValueTypeEnum> getValueTypes() {
        return valueTypes;
    }

    public void setValueTypes(List<BusinessValueTypeEnum> valueTypes) {
        this.valueTypes = valueTypes;
    }

    public List<BusinessViewTypeEnum> getViewTypes() {
        return viewTypes;
    }

    public void setViewTypes(List<BusinessViewTypeEnum> viewTypes) {
        this.viewTypes = viewTypes;
    }

    public List<String> getScenarioEvents() {
        return scenarioEvents;
    }

    public void setScenarioEvents(List<String> scenarioEvents) {
        this.scenarioEvents = scenarioEvents;
    }

    public List<BusinessBrowserParam> getScenarioBrowserParams() {
        return scenarioBrowserParams;
    }

    public void setScenarioBrowserParams(List<BusinessBrowserParam> scenarioBrowserParams) {
        this.scenarioBrowserParams = scenarioBrowserParams;
    }

    /**
     * Uses Spring BeanUtils.copyProperties, which matches readable properties on this object to
     * writable properties on the target by name. The result is a plain BaseBusinessFieldParam, so
     * only the base-class properties carry over and this class's own fields are dropped. The copy
     * is shallow: maps and nested objects are shared with this instance, not cloned.
     */
    public BaseBusinessFieldParam toBusinessParam() {
        BaseBusinessFieldParam businessParam = new BaseBusinessFieldParam();
        BeanUtils.copyProperties(this, businessParam);
        return businessParam;
    }

    public List<String> getValueKeys() {
        return valueKeys;
    }

    public void setValueKeys(List<String> valueKeys) {
        this.valueKeys = valueKeys;
    }

    /**
     * Builds the key by plain string concatenation with no separator between module and tenant
     * key, and a null part prints as "null". For example, module "hr" and tenantKey "t1" give
     * "BUSINESS_REDIS_KEY_hrt1". With a browserParam of type "X" the result is
     * "BUSINESS_REDIS_KEY_hrt1_X".
     */
    public String toCacheKey() {
        if (this.browserParam == null) {
            return "BUSINESS_REDIS_KEY_" + this.module + this.tenantKey;
        }
        return "BUSINESS_REDIS_KEY_" + this.module + this.tenantKey + '_' + this.browserParam.getType();
    }

    /**
     * Fluent builder in which each setter stores its argument and returns the same Builder, so
     * calls can be chained. The protected fields mirror the base-class properties, and the private
     * fields mirror this class's own fields. appId has no builder setter and is left null.
     */
    public static class Builder {

        protected Long formId;
        protected String module;
        protected String tenantKey;
        protected Map<String, Object> customParam;
        protected Long employeeId;
        protected BusinessBrowserParam browserParam;

        private String name;
        private BusinessScenarioEnum scenario;
        private BusinessValueTypeEnum valueType;
        private BusinessViewTypeEnum viewType;
        private String scenarioEvent;
        private BusinessBrowserParam scenarioBrowserParam;
        private List<BusinessScenarioEnum> scenarios;
        private List<BusinessValueTypeEnum> valueTypes;
        private List<BusinessViewTypeEnum> viewTypes;
        private List<String> scenarioEvents;
        private List<BusinessBrowserParam> scenarioBrowserParams;
        private List<String> valueKeys;

        /**
         * Static entry point so a chain can start as
         * Builder.aBusinessFieldParam().module(...).tenantKey(...).builder().
         */
        public static Builder aBusinessFieldParam() {
            return new Builder();
        }

        public Builder formId(Long formId) {
            this.formId = formId;
            return this;
        }

        public Builder module(String module) {
            this.module = module;
            return this;
        }

        public Builder tenantKey(String tenantKey) {
            this.tenantKey = tenantKey;
            return this;
        }

        public Builder customParam(Map<String, Object> customParam) {
            this.customParam = customParam;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder scenario(BusinessScenarioEnum scenario) {
            this.scenario = scenario;
            return this;
        }

        public Builder valueType(BusinessValueTypeEnum valueType) {
            this.valueType = valueType;
            return this;
        }

        public Builder viewType(BusinessViewTypeEnum viewType) {
            this.viewType = viewType;
            return this;
        }

        public Builder scenarioEvent(String scenarioEvent) {
            this.scenarioEvent = scenarioEvent;
            return this;
        }

        public Builder scenarioBrowserParam(BusinessBrowserParam scenarioBrowserParam) {
            this.scenarioBrowserParam = scenarioBrowserParam;
            return this;
        }

        /**
         * Stores the list reference as given, and builder() passes the same reference into the
         * built object, so later changes to the caller's list show through in it.
         */
        public Builder scenarios(List<BusinessScenarioEnum> scenarios) {
            this.scenarios = scenarios;
            return this;
        }

        public Builder valueTypes(List<BusinessValueTypeEnum> valueTypes) {
            this.valueTypes = valueTypes;
            return this;
        }

        public Builder viewTypes(List<BusinessViewTypeEnum> viewTypes) {
            this.viewTypes = viewTypes;
            return this;
        }

        public Builder scenarioEvents(List<String> scenarioEvents) {
            this.scenarioEvents = scenarioEvents;
            return this;
        }

        public Builder scenarioBrowserParams(List<BusinessBrowserParam> scenarioBrowserParams) {
            this.scenarioBrowserParams = scenarioBrowserParams;
            return this;
        }

        public Builder employeeId(Long employeeId) {
            this.employeeId = employeeId;
            return this;
        }

        public Builder browserParam(BusinessBrowserParam browserParam) {
            this.browserParam = browserParam;
            return this;
        }

        public Builder valueKeys(List<String> valueKeys) {
            this.valueKeys = valueKeys;
            return this;
        }

        /**
         * Creates the object through the no-arg constructor and copies all eighteen builder fields
         * through setters, both inherited and own. Fields never set on the builder arrive as null.
         * The builder is not reset, so calling this again yields another object sharing the same
         * list, map and parameter references.
         */
        public BusinessFieldParam builder() {
            BusinessFieldParam businessFieldParam = new BusinessFieldParam();
            businessFieldParam.setFormId(this.formId);
            businessFieldParam.setModule(this.module);
            businessFieldParam.setTenantKey(this.tenantKey);
            businessFieldParam.setCustomParam(this.customParam);
            businessFieldParam.setName(this.name);
            businessFieldParam.setScenario(this.scenario);
            businessFieldParam.setValueType(this.valueType);
            businessFieldParam.setViewType(this.viewType);
            businessFieldParam.setScenarioEvent(this.scenarioEvent);
            businessFieldParam.setScenarioBrowserParam(this.scenarioBrowserParam);
            businessFieldParam.setScenarios(this.scenarios);
            businessFieldParam.setValueTypes(this.valueTypes);
            businessFieldParam.setViewTypes(this.viewTypes);
            businessFieldParam.setScenarioEvents(this.scenarioEvents);
            businessFieldParam.setScenarioBrowserParams(this.scenarioBrowserParams);
            businessFieldParam.setEmployeeId(this.employeeId);
            businessFieldParam.setBrowserParam(this.browserParam);
            businessFieldParam.setValueKeys(this.valueKeys);
            return businessFieldParam;
        }

    }

}
