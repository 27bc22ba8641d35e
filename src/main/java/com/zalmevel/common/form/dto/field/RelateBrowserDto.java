/*
 * Extends BaseRelateFieldDto rather than FormFieldDto directly, and adds a BrowserType and a
 * single-choice flag.
 */
package com.zalmevel.common.form.dto.field;

import com.zalmevel.common.form.component.base.BrowserType;

/**
 * Settings of a relate-browser field.
 */
public class RelateBrowserDto extends BaseRelateFieldDto {

    private BrowserType browserType;

    /**
     * A Boolean, so it may be null as well as true or false.
     */
    private Boolean isSingle;

    public BrowserType getBrowserType() {
        return browserType;
    }

    public void setBrowserType(BrowserType browserType) {
        this.browserType = browserType;
    }

    public Boolean getIsSingle() {
        return isSingle;
    }

    public void setIsSingle(Boolean isSingle) {
        this.isSingle = isSingle;
    }
}
