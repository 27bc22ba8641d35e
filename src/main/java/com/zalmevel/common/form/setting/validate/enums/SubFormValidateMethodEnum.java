/*
 * Lists the two ways a rule can check sub-form data, each paired with an unchanging description
 * from getDescription.
 */
package com.zalmevel.common.form.setting.validate.enums;

public enum  SubFormValidateMethodEnum {
    ALL_DATA("全部数据"),
    CURRENT_DATA("当前数据");
    private final String description;

    SubFormValidateMethodEnum(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
