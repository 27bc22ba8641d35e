/*
 * Carries the parameters of a browser data request for one field: field id, selected data ids,
 * custom parameters, component key, data type, template id, avatar flag and data key, on top of
 * the module, browser module and browser type inherited from FormBrowserParam. Instances are
 * filled either through setters or through the nested Builder, whose build copies each collected
 * value into a new object through the same setters. Lists and maps are stored by reference, so
 * later changes to a passed-in list or map show through the DTO.
 */
package com.zalmevel.common.form.browser.data;

import com.zalmevel.common.form.browser.FormBrowserParam;

import java.util.List;
import java.util.Map;

public class FormBrowserDataDto extends FormBrowserParam {
    private static final long serialVersionUID = 7645996930756090438L;

    /**
     * 字段Id
     */
    private String fieldId;

    /**
     * 浏览框Id列表
     */
    private List<String> browserDataIds;

    /**
     * 浏览框自定义参数
     */
    private Map<String, Object> browserCustomParam;

    /**
     * 浏览框标识
     */
    private String componentKey;

    /**
     * 浏览框数据类型
     */
    private FormBrowserDataTypeEnum dataTypeEnum;

    /**
     * 服务组件模板Id
     */
    private String templateId;

    /**
     * 是否需要头像
     */
    private Boolean needAvatar;

    /**
     * 浏览框数据标识
     */
    private String dataKey;

    public String getComponentKey() {
        return componentKey;
    }

    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public List<String> getBrowserDataIds() {
        return browserDataIds;
    }

    public void setBrowserDataIds(List<String> browserDataIds) {
        this.browserDataIds = browserDataIds;
    }

    /**
     * Overrides the inherited accessor with storage in this class, so code holding a
     * FormBrowserParam reference reads and writes this field through dynamic dispatch.
     */
    @Override
    public Map<String, Object> getBrowserCustomParam() {
        return browserCustomParam;
    }

    @Override
    public void setBrowserCustomParam(Map<String, Object> browserCustomParam) {
        this.browserCustomParam = browserCustomParam;
    }

    public FormBrowserDataTypeEnum getDataTypeEnum() {
        return dataTypeEnum;
    }

    public void setDataTypeEnum(FormBrowserDataTypeEnum dataTypeEnum) {
        this.dataTypeEnum = dataTypeEnum;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    /**
     * Boxed Boolean with three states; it is null when never set, and unboxing it into a boolean
     * would then throw NullPointerException.
     */
    public Boolean getNeedAvatar() {
        return needAvatar;
    }

    public void setNeedAvatar(Boolean needAvatar) {
        this.needAvatar = needAvatar;
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    /**
     * Collects values in any order and copies them onto a new DTO in build; a builder can be
     * reused, each build returning a separate object that shares the same list and map references.
     */
    public static final class Builder {
        private String module;
        private String browserModule;
        private String browserType;
        private String fieldId;
        private String componentKey;
        private FormBrowserDataTypeEnum dataTypeEnum;
        private String templateId;
        private Boolean needAvatar;
        private List<String> browserDataIds;
        private Map<String, Object> browserCustomParam;
        private String dataKey;

        /**
         * Static entry point; the builder's implicit public constructor also allows new Builder()
         * directly.
         */
        public static Builder aFormBrowserDataParam() {
            return new Builder();
        }

        public Builder module(String module) {
            this.module = module;
            return this;
        }

        public Builder browserModule(String browserModule) {
            this.browserModule = browserModule;
            return this;
        }

        public Builder browserType(String browserType) {
            this.browserType = browserType;
            return this;
        }

        public Builder fieldId(String fieldId) {
            this.fieldId = fieldId;
            return this;
        }

        public Builder componentKey(String componentKey) {
            this.componentKey = componentKey;
            return this;
        }

        /**
         * The list is passed on as is, so an empty or null list reaches the DTO unchanged.
         */
        public Builder browserDataIds(List<String> browserDataIds) {
            this.browserDataIds = browserDataIds;
            return this;
        }

        public Builder browserCustomParam(Map<String, Object> browserCustomParam) {
            this.browserCustomParam = browserCustomParam;
            return this;
        }

        public Builder dataTypeEnum(FormBrowserDataTypeEnum dataTypeEnum) {
            this.dataTypeEnum = dataTypeEnum;
            return this;
        }

        public Builder templateId(String templateId) {
            this.templateId = templateId;
            return this;
        }

        public Builder needAvatar(Boolean needAvatar) {
            this.needAvatar = needAvatar;
            return this;
        }

        public Builder dataKey(String dataKey) {
            this.dataKey = dataKey;
            return this;
        }

        /**
         * Inherited module, browser module and browser type are set first through the parent's
         * setters, then the DTO's own fields; any value never given to the builder stays null in
         * the result.
         */
        public FormBrowserDataDto build() {
            FormBrowserDataDto formBrowserDataParam = new FormBrowserDataDto();
            formBrowserDataParam.setModule(module);
            formBrowserDataParam.setBrowserModule(browserModule);
            formBrowserDataParam.setBrowserType(browserType);
            formBrowserDataParam.setFieldId(fieldId);
            formBrowserDataParam.setComponentKey(componentKey);
            formBrowserDataParam.setBrowserDataIds(browserDataIds);
            formBrowserDataParam.setBrowserCustomParam(browserCustomParam);
            formBrowserDataParam.setDataTypeEnum(dataTypeEnum);
            formBrowserDataParam.setTemplateId(templateId);
            formBrowserDataParam.setNeedAvatar(needAvatar);
            formBrowserDataParam.setDataKey(dataKey);
            return formBrowserDataParam;
        }
    }
}
