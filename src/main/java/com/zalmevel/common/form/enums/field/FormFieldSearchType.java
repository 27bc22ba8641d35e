/*
 * Names three kinds of form field search, each paired with a fixed Chinese label returned by
 * getDescription.
 */
package com.zalmevel.common.form.enums.field;

public enum FormFieldSearchType {
    normalField("普通字段"),
    panelField("只读字段"),
    layoutComponent("布局组件"),
    ;

    private final String description;

    FormFieldSearchType(String description){
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
