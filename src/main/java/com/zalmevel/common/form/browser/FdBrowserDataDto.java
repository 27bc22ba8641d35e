/*
 * Carries one browser data request for a field of a form data row: which field, which stored ids,
 * which component and browser, and how to show them. Callers fill it through setters or through
 * the nested Builder. They then turn it into the FormBrowserDataDto that the query works on with
 * toFormBrowserDataDto, and only part of the state travels in that step. FormBrowserUtil builds
 * the browser request from that resulting dto.
 */
package com.zalmevel.common.form.browser;

import com.zalmevel.common.form.browser.data.FormBrowserDataDto;
import com.zalmevel.common.form.browser.data.FormBrowserDataTypeEnum;
import java.util.Map;

import java.io.Serializable;
import java.util.List;

/**
 * Browser data of a form data row.
 */
public class FdBrowserDataDto implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The field whose stored values these are, and the stored ids (option, record or file ids). */
    private String fieldId;

    private List<String> browserDataIds;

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

    private String rowId;

    private Long formId;

    private String module;

    private String componentKey;

    private String browserModule;

    private String browserType;

    private String refId;

    private String templateId;

    /**
     * Copied to the query form, where FormBrowserUtil.createBrowserParam loads avatars unless this
     * is Boolean.FALSE, so null counts as yes.
     */
    private Boolean needAvatar;

    private Boolean unExistName;

    /**
     * FormBrowserUtil.getDataTypeEnum derives this from the component key: file components give
     * BROWSER_FILE_TYPE, components with a module browser BROWSER_BASIC_TYPE, other option
     * components BROWSER_OPTION_TYPE, and anything else null.
     */
    private FormBrowserDataTypeEnum dataTypeEnum;

    /**
     * Not the map the query form receives; toFormBrowserDataDto passes only browserCustomParam.
     */
    private Map<String, Object> customParam;

    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getComponentKey() {
        return componentKey;
    }

    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }

    public String getBrowserModule() {
        return browserModule;
    }

    public void setBrowserModule(String browserModule) {
        this.browserModule = browserModule;
    }

    public String getBrowserType() {
        return browserType;
    }

    public void setBrowserType(String browserType) {
        this.browserType = browserType;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public Boolean getNeedAvatar() {
        return needAvatar;
    }

    public void setNeedAvatar(Boolean needAvatar) {
        this.needAvatar = needAvatar;
    }

    public Boolean getUnExistName() {
        return unExistName;
    }

    public void setUnExistName(Boolean unExistName) {
        this.unExistName = unExistName;
    }

    public FormBrowserDataTypeEnum getDataTypeEnum() {
        return dataTypeEnum;
    }

    public void setDataTypeEnum(FormBrowserDataTypeEnum dataTypeEnum) {
        this.dataTypeEnum = dataTypeEnum;
    }

    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }

    /**
     * Goes to the query form; FormBrowserUtil.createBrowserParam puts its entries over the fixed
     * browser's own parameters, so a key set here wins.
     */
    private Map<String, Object> browserCustomParam;

    public Map<String, Object> getBrowserCustomParam() {
        return browserCustomParam;
    }

    /** Takes the maps the callers build with FormUtils.newHashMap() (typed Object, Object) as well. */
    @SuppressWarnings("unchecked")
    public void setBrowserCustomParam(Map<?, ?> browserCustomParam) {
        // The unchecked cast keeps the same map object; the key types are not checked here.
        this.browserCustomParam = (Map<String, Object>) browserCustomParam;
    }

    /** The query form of this request: field, selected ids, browser parameters and data kind. */
    public FormBrowserDataDto toFormBrowserDataDto() {
        // Copies only the seven values below; rowId, formId, module, browserModule, browserType,
        // refId, unExistName and customParam are left out, so a reader of the result cannot see
        // them.
        FormBrowserDataDto dto = new FormBrowserDataDto();
        dto.setFieldId(fieldId);
        dto.setBrowserDataIds(browserDataIds);
        dto.setBrowserCustomParam(browserCustomParam);
        dto.setComponentKey(componentKey);
        dto.setDataTypeEnum(dataTypeEnum);
        dto.setTemplateId(templateId);
        dto.setNeedAvatar(needAvatar);
        return dto;
    }

    public static final class Builder {
        /**
         * The builder fills this single instance directly, so build returns the same object every
         * time and steps called after build still change it; use a new Builder per request.
         */
        private final FdBrowserDataDto dto = new FdBrowserDataDto();

        /**
         * Static factory inside Builder, called as Builder.builder().
         */
        public static Builder builder() {
            return new Builder();
        }

        /**
         * Each step sets one value and returns this builder for chaining; a step called twice
         * keeps the last value.
         */
        public Builder fieldId(String fieldId) {
            dto.setFieldId(fieldId);
            return this;
        }

        public Builder browserDataIds(List<String> browserDataIds) {
            dto.setBrowserDataIds(browserDataIds);
            return this;
        }

        /**
         * Accepts any map type and passes it through the unchecked setter.
         */
        public Builder browserCustomParam(Map<?, ?> browserCustomParam) {
            dto.setBrowserCustomParam(browserCustomParam);
            return this;
        }

        public Builder rowId(String rowId) {
            dto.setRowId(rowId);
            return this;
        }

        public Builder formId(Long formId) {
            dto.setFormId(formId);
            return this;
        }

        public Builder module(String module) {
            dto.setModule(module);
            return this;
        }

        public Builder componentKey(String componentKey) {
            dto.setComponentKey(componentKey);
            return this;
        }

        public Builder browserModule(String browserModule) {
            dto.setBrowserModule(browserModule);
            return this;
        }

        public Builder browserType(String browserType) {
            dto.setBrowserType(browserType);
            return this;
        }

        public Builder templateId(String templateId) {
            dto.setTemplateId(templateId);
            return this;
        }

        public Builder needAvatar(Boolean needAvatar) {
            dto.setNeedAvatar(needAvatar);
            return this;
        }

        public Builder unExistName(Boolean unExistName) {
            dto.setUnExistName(unExistName);
            return this;
        }

        public Builder dataTypeEnum(FormBrowserDataTypeEnum dataTypeEnum) {
            dto.setDataTypeEnum(dataTypeEnum);
            return this;
        }

        public FdBrowserDataDto build() {
            return dto;
        }
    }
}
