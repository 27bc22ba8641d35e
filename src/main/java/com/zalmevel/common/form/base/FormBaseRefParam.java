/*
 * Request parameter that adds a form id, a reference id and a custom parameter map to the module
 * and tenant key inherited from FormBaseParam. Callers either use the no-argument constructor with
 * setters, or chain Builder setters and finish with builder(), which passes the builder to the
 * public constructor to copy every value across.
 */
package com.zalmevel.common.form.base;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.util.Map;

public class FormBaseRefParam extends FormBaseParam {
    private static final long serialVersionUID = -4149185105023352836L;

    /**
     * Jackson writes formId as a JSON string rather than a number, so 123 is emitted as "123".
     */
    @JsonSerialize(using = ToStringSerializer.class)
    protected Long formId;
    protected String refId;
    protected Map<String,Object> customParam;

    public FormBaseRefParam() {
    }

    /**
     * Copies all five builder values, including the inherited module and tenantKey; the map is
     * stored by reference, not copied.
     */
    public FormBaseRefParam(Builder builder) {
        this.refId = builder.refId;
        this.formId = builder.formId;
        this.module = builder.module;
        this.tenantKey = builder.tenantKey;
        this.customParam = builder.customParam;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    @Override
    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    @Override
    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }

    /**
     * Each setter overwrites its value and returns the same builder; builder() can be called
     * repeatedly, each call producing a new parameter that shares the same map.
     */
    public static class Builder{
        private Long formId;
        private String refId;
        private String module;
        private String tenantKey;
        private Map<String,Object> customParam;

        public Builder formId(Long formId) {
            this.formId = formId;
            return this;
        }

        public Builder module(String module) {
            this.module = module;
            return this;
        }

        public Builder refId(String refId) {
            this.refId = refId;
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

        public FormBaseRefParam builder(){
            return new FormBaseRefParam(this);
        }
    }
}
