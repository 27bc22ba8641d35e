/*
 * Serializable settings naming the module and type of a business field's browser, with optional
 * extra settings as text; the static factories fill module, type and param in one call.
 */
package com.zalmevel.common.form.biz.field.browser;

import java.io.Serializable;

/**
 * Browser settings of a business field.
 */
public class BusinessBrowserParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String module;

    private String type;

    /**
     * Extra settings of the browser, as JSON text (may be null).
     */
    private String param;

    public static BusinessBrowserParam createBrowserParam(String module, String type) {
        // The two-argument form leaves param null, a case the field's comment allows.
        return createBrowserParam(module, type, null);
    }

    public static BusinessBrowserParam createBrowserParam(String module, String type, String param) {
        BusinessBrowserParam browserParam = new BusinessBrowserParam();
        browserParam.setModule(module);
        browserParam.setType(type);
        browserParam.setParam(param);
        return browserParam;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Separate from param: neither factory sets it, and it is reached only through its own getter
     * and setter.
     */
    private String params;

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
