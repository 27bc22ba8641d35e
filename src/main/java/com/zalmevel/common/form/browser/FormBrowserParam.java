/*
 * Holds the parameters for one browse button: its module, button module, button type, custom
 * parameter map and a raw params string. The static createBrowserParam methods build an instance
 * in one call, the three-argument form leaving the custom map null.
 */
package com.zalmevel.common.form.browser;

import com.zalmevel.common.form.base.FormBaseRefParam;

import java.util.Map;

/**
 * 浏览按钮参数
 *
 */
public class FormBrowserParam extends FormBaseRefParam {
    private static final long serialVersionUID = 8045065119667304087L;
    /**
     * 浏览按钮类型
     */
    private String browserModule;
    /**
     * 按钮代码
     */
    private String browserType;
    /**
     * 浏览按钮自定义参数
     */
    private Map<String, Object> browserCustomParam;

    /**
     * Free-form parameter string; nothing in this class parses it.
     */
    private String params;

    /**
     * Reads and writes the inherited module field directly rather than calling the parent
     * accessors.
     */
    @Override
    public String getModule() {
        return module;
    }

    @Override
    public void setModule(String module) {
        this.module = module;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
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

    public Map<String, Object> getBrowserCustomParam() {
        return browserCustomParam;
    }

    public void setBrowserCustomParam(Map<String, Object> browserCustomParam) {
        this.browserCustomParam = browserCustomParam;
    }

    /**
     * Delegates to the four-argument form with null custom parameters, e.g.
     * createBrowserParam("m", "b", "t") yields a null browserCustomParam.
     */
    public static FormBrowserParam createBrowserParam(String module, String browserModule, String browserType) {
        return FormBrowserParam.createBrowserParam(module, browserModule, browserType, null);
    }

    public static FormBrowserParam createBrowserParam(String module, String browserModule, String browserType, Map<String, Object> browserCustomParam) {
        // The order of the setter calls below does not matter, since each one only stores its own
        // field.
        FormBrowserParam browserParam =  new FormBrowserParam();
        browserParam.setBrowserCustomParam(browserCustomParam);
        browserParam.setBrowserModule(browserModule);
        browserParam.setBrowserType(browserType);
        browserParam.setModule(module);
        return browserParam;
    }

}
