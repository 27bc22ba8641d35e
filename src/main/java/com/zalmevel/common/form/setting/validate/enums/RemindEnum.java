/*
 * Lists the two reminder timings a validation rule can store, each carrying a fixed description
 * string.
 */
package com.zalmevel.common.form.setting.validate.enums;

public enum RemindEnum {
    SUB_REMIND("提交提醒"),
    PROMPT_REMIND("立即提醒");

    private String description;

    RemindEnum(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
