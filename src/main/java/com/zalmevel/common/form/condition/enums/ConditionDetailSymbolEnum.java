/*
 * Lists the operators a condition detail can use: four arithmetic ones, equality, null checks,
 * membership tests and ordered comparisons, each with a Chinese description.
 */
package com.zalmevel.common.form.condition.enums;

/**
 * 计算操作类型
 */
public enum ConditionDetailSymbolEnum {
    PLUS("加"),
    MINUS("减"),
    MULTIPLY("乘"),
    DIVIDE("除"),
    EQUAL("等于"),
    UN_EQUAL("不等于"),
    NULL("为空"),
    NOT_NULL("不为空"),
    NOT_IN("不包含"),
    IN("包含"),
    GREATER("大于"),
    GREATER_EQUAL("大于等于"),
    LESS("小于"),
    LESS_EQUAL("小于等于"),
    /**
     * The lone semicolon ends the constant list, so new operators can be added after LESS_EQUAL
     * without touching the previous line.
     */
    ;

    private String description;

    ConditionDetailSymbolEnum(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

}
