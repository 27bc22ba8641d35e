/*
 * Serializable description of the browser a field type opens, filled through setters or the
 * module-and-type constructor; FormBrowserUtil reads it to pick a request's module and type when
 * the request names none.
 */
package com.zalmevel.common.form.browser;

import java.io.Serializable;
import java.util.Map;

/**
 * Browser (record picker) a field type opens: the module that serves it, its type and fixed parameters.
 */
public class BrowserFieldTypeConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private String module;
    private String type;
    /**
     * Null unless set, including after the two-argument constructor. When FormBrowserUtil builds a
     * browser request, these entries go in first and the request's own custom parameters then
     * replace any with the same key.
     */
    private Map<String, Object> params;

    public BrowserFieldTypeConfig() {
    }

    public BrowserFieldTypeConfig(String module, String type) {
        this.module = module;
        this.type = type;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}
