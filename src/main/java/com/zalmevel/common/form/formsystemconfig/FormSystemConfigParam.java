/*
 * Carries a form id and a map of custom parameters to a module's system-config service. It can be
 * filled through setters or built with the nested builder.
 */
package com.zalmevel.common.form.formsystemconfig;

import java.io.Serializable;
import java.util.Map;

/**
 * What a module's system-config service is asked about: the form and the caller's custom
 * parameters.
 */
public class FormSystemConfigParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long formId;

    private Map<String, Object> customParam;

    public FormSystemConfigParam() {
    }

    /**
     * Only Builder reaches this constructor, and it stores the builder's map reference as given.
     */
    private FormSystemConfigParam(Builder builder) {
        this.formId = builder.formId;
        this.customParam = builder.customParam;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }

    public static class Builder {

        private Long formId;

        private Map<String, Object> customParam;

        /**
         * Each call returns a new builder, and any field left unset stays null in the built
         * object.
         */
        public static Builder builder() {
            return new Builder();
        }

        public Builder formId(Long formId) {
            this.formId = formId;
            return this;
        }

        public Builder customParam(Map<String, Object> customParam) {
            this.customParam = customParam;
            return this;
        }

        /**
         * Each call makes a new object from the builder's current values, so one builder can
         * produce several.
         */
        public FormSystemConfigParam build() {
            return new FormSystemConfigParam(this);
        }
    }
}
