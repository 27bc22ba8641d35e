/*
 * Holds a form id, a module and a custom parameter map for a base setting lookup. A nested Builder
 * collects the same three values and copies them into a fresh param through its setters.
 */
package com.zalmevel.common.form.param.setting;

import java.io.Serializable;
import java.util.Map;

/**
 * 表单基础设置查询参数
 */
public class FormBaseSettingSearchParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long formId;

    private String module;

    /**
     * Named customParams, plural, unlike the customParam field of the other param classes.
     */
    private Map<String, Object> customParams;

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

    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public void setCustomParams(Map<String, Object> customParams) {
        this.customParams = customParams;
    }

    public static final class Builder {
        private Long formId;
        private String module;
        private Map<String, Object> customParams;

        /**
         * A static factory on the nested class, so a chain reads
         * FormBaseSettingSearchParam.Builder.builder().formId(1L).module(m).build().
         */
        public static Builder builder() {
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

        public Builder customParams(Map<String, Object> customParams) {
            this.customParams = customParams;
            return this;
        }

        /**
         * Each call creates a new param; values never set stay null, and the customParams map is
         * shared by reference between the builder and every param it builds.
         */
        public FormBaseSettingSearchParam build() {
            FormBaseSettingSearchParam o = new FormBaseSettingSearchParam();
            o.setFormId(formId);
            o.setModule(module);
            o.setCustomParams(customParams);
            return o;
        }
    }
}
