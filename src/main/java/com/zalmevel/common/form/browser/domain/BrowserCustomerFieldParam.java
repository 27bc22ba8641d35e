/*
 * Serializable set of caller settings that BrowserService.initFormFieldItem receives along with
 * the fields; it holds values only and checks none of them.
 */
package com.zalmevel.common.form.browser.domain;

import com.zalmevel.common.form.browser.BrowserFieldTypeConfig;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** What a caller sets on the search items built for form fields: module search, browser type, extra parameters, parameter name and label width. */
public class BrowserCustomerFieldParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Defaults: moduleSearch is false, and browserFieldTypeConfig, customParams and
     * customDefineKey are null until set.
     */
    private boolean moduleSearch;
    private BrowserFieldTypeConfig browserFieldTypeConfig;
    private Map<String, Object> customParams;
    private String customDefineKey;
    /**
     * Label width used when the caller sets none; the setter accepts any int.
     */
    private int labelSpan = 6;

    /**
     * Boolean property read with a get prefix rather than is.
     */
    public boolean getModuleSearch() {
        return moduleSearch;
    }

    public void setModuleSearch(boolean moduleSearch) {
        this.moduleSearch = moduleSearch;
    }

    public BrowserFieldTypeConfig getBrowserFieldTypeConfig() {
        return browserFieldTypeConfig;
    }

    public void setBrowserFieldTypeConfig(BrowserFieldTypeConfig browserFieldTypeConfig) {
        this.browserFieldTypeConfig = browserFieldTypeConfig;
    }

    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public void setCustomParams(Map<String, Object> customParams) {
        this.customParams = customParams;
    }

    public String getCustomDefineKey() {
        return customDefineKey;
    }

    public void setCustomDefineKey(String customDefineKey) {
        this.customDefineKey = customDefineKey;
    }

    public int getLabelSpan() {
        return labelSpan;
    }

    public void setLabelSpan(int labelSpan) {
        this.labelSpan = labelSpan;
    }
}
