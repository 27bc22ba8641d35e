/*
 * Holds a type string and a module string. Both start null and are set and read through plain
 * accessors with no defaults or checks.
 */
package com.zalmevel.common.form.component.base;

import java.io.Serializable;

/**
 * Browser (record picker) type of a relate field.
 */
public class BrowserType implements Serializable {
    private static final long serialVersionUID = 1L;

    private String type;

    private String module;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }
}
