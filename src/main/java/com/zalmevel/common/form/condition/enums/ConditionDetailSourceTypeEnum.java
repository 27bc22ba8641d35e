/*
 * Defines where a condition operand's value comes from: a fixed value entered directly, or another
 * field's value read as a variable.
 */
package com.zalmevel.common.form.condition.enums;

import com.baomidou.mybatisplus.annotation.EnumValue;

public enum ConditionDetailSourceTypeEnum {

    /**
     * 源类型 0固定值 1字段变量
     */
    CONSTANT(0, 121882L,  "固定值"),
    VARIABLE(1, 321794L, "字段变量");

    /**
     * MyBatis-Plus writes and reads this int in the database column instead of the constant name,
     * so CONSTANT is stored as 0 and VARIABLE as 1.
     */
    @EnumValue
    public final int value;
    private final Long i18n;

    private final String description;

    ConditionDetailSourceTypeEnum(int value,Long i18n, String description) {
        this.value = value;
        this.description = description;
        this.i18n = i18n;
    }

    public String getDescription() {
        return description;
    }

    public Long getI18n() {
        return i18n;
    }
}
