/*
 * Log group categories, each with a Chinese display description; the field-linkage log handler
 * uses the constant names as group ids.
 */
package com.zalmevel.common.form.setting.log.enumtype;

public enum ElogGroupEnum {
    FD_LINKAGE("字段联动"),
    EXCEL_LINKAGE("函数联动"),
    CALC_LINKAGE("运算器"),
    ATTACHMENT_CONFIG("附件配置");

    private final String description;

    public String getDescription() {
        return description;
    }

    ElogGroupEnum(String description) {
        this.description = description;
    }
}
