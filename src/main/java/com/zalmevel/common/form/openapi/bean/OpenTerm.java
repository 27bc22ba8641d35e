/*
 * Three matching terms, each holding a fixed display description returned by getDescription.
 */
package com.zalmevel.common.form.openapi.bean;

public enum OpenTerm {
    like("包含"),
    eq("等于"),
    none("无");

    private String description;

    OpenTerm(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

}
