/*
 * Enumerates which fields a form field lookup covers: all fields, main-table fields or
 * detail-table fields. Each constant carries a Chinese description and an i18n id, which is 0 for
 * every constant.
 */
package com.zalmevel.common.form.browser.enums;

/**
 * 字段类型
 */
public enum FieldTypeEnum {
    ALL("全部", 0L),
    MAIN("主表", 0L),
    TABLE("明细表", 0L);
    private final String desc;
    private final Long i18n;

    FieldTypeEnum(String desc, Long i18n) {
        this.desc = desc;
        this.i18n = i18n;
    }

    public String getDesc() {
        return desc;
    }

    public Long getI18n() {
        return i18n;
    }
}
