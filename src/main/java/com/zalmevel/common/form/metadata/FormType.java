/*
 * Three form kinds, each bound to a Chinese label that getDescription returns as stored.
 */
package com.zalmevel.common.form.metadata;

public enum FormType {
    personal("个人表单"),
    company("公司表单"),
    cloud("云表单");

    private String description;

    FormType(String description) {
        this.description = description;
    }


    public String getDescription() {
        return description;
    }
}
