/*
 * Parameter object for business data operations that adds a single data id, a list of data ids, an
 * app id and a list of value keys to the fields inherited from BaseBusinessFieldParam. Its Builder
 * collects those values plus the inherited module, tenant key, custom parameter map, employee id
 * and browser parameter, and build() pushes them all through setters into a new instance.
 */
package com.zalmevel.common.form.biz;

import com.zalmevel.common.form.biz.field.browser.BusinessBrowserParam;
import com.zalmevel.common.form.biz.param.BaseBusinessFieldParam;

import java.util.List;
import java.util.Map;

/**
 * 业务数据操作参数
 *
 * valueKeys     业务传递的值key
 */
public class BusinessDataParam extends BaseBusinessFieldParam {
    private String dataId;
    /**
     * Kept independently of dataId; setting one does not clear or fill the other.
     */
    private List<String> dataIds;
    private Long appId;
    private List<String> valueKeys;

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public List<String> getValueKeys() {
        return valueKeys;
    }

    public void setValueKeys(List<String> valueKeys) {
        this.valueKeys = valueKeys;
    }

    public List<String> getDataIds() {
        return dataIds;
    }

    public void setDataIds(List<String> dataIds) {
        this.dataIds = dataIds;
    }

    /**
     * Nothing is checked while chaining: unset values stay null, and each setter overwrites any
     * earlier call's value.
     */
    public static final class Builder {
        protected String module;
        protected String tenantKey;
        protected Map<String, Object> customParam;
        private String dataId;
        private List<String> dataIds;
        private List<String> valueKeys;
        private Long employeeId;
        private Long appId;
        private BusinessBrowserParam browserParam;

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

        public Builder dataId(String dataId) {
            this.dataId = dataId;
            return this;
        }

        public Builder dataIds(List<String> dataIds) {
            this.dataIds = dataIds;
            return this;
        }

        public Builder valueKeys(List<String> valueKeys) {
            this.valueKeys = valueKeys;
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

        public Builder appId(Long appId) {
            this.appId = appId;
            return this;
        }

        /**
         * Creates a fresh instance on every call, so one builder can yield several parameters;
         * lists and maps are passed by reference and are therefore shared between those parameters
         * and the builder's caller.
         */
        public BusinessDataParam build() {
            BusinessDataParam businessDataParam = new BusinessDataParam();
            businessDataParam.setModule(this.module);
            businessDataParam.setTenantKey(this.tenantKey);
            businessDataParam.setCustomParam(this.customParam);
            businessDataParam.setDataId(this.dataId);
            businessDataParam.setDataIds(this.dataIds);
            businessDataParam.setValueKeys(this.valueKeys);
            businessDataParam.setEmployeeId(this.employeeId);
            // module, tenantKey, customParam, employeeId and browserParam go through setters
            // inherited from BaseBusinessFieldParam rather than fields of this class.
            businessDataParam.setBrowserParam(browserParam);
            businessDataParam.setAppId(this.appId);
            return businessDataParam;
        }
    }
}
