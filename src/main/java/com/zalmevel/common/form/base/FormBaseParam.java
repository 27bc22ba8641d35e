/*
 * Holds the input shared by form calls as a plain serializable bean with no validation; each field
 * starts null and is read and written only through its own getter and setter pair.
 */
package com.zalmevel.common.form.base;

import java.io.Serializable;
import java.util.Map;

/**
 * Common input of a form call: the module, the tenant and free custom parameters.
 */
public class FormBaseParam implements Serializable {

    /**
     * Fixed at 1 so serialized instances stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    protected String module;
    protected String tenantKey;
    protected Map<String, Object> customParam;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    /**
     * The map is kept by reference rather than copied, so later changes made by the caller show
     * through the getter.
     */
    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }
}
