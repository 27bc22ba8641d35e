/*
 * Names the parts of a base setting, each constant holding a type string equal to its own name.
 */
package com.zalmevel.common.form.metadata.setting;

public enum BaseSettingPartType {
    basic("basic"),
    field("field"),
    data("data"),
    layout("layout"),
    other("other");

    private final String type;

    public String getType() {
        return type;
    }

    BaseSettingPartType(String type) {
        this.type = type;
    }
}
