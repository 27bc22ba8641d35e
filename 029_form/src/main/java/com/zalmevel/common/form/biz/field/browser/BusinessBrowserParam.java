package com.zalmevel.common.form.biz.field.browser;

import java.io.Serializable;

/**
 * Browser settings of a business field.
 */
public class BusinessBrowserParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
