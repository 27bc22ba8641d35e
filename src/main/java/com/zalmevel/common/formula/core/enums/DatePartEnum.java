/*
 * Date-unit codes that the date functions use to choose which calendar part to add, measure or
 * extract. getByValue turns a code string back into its constant.
 */
package com.zalmevel.common.formula.core.enums;

/**
 * 日期分片
 */
public enum DatePartEnum {

    YEAR("yyyy", "年"),
    Month("mm", "月"),
    WEEKEND_YEAR("w", "年份中的周数"),
    WEEKEND_MONTH("W", "月份中的周数"),
    DAY_YEAR("dy", "年中的天数"),
    DAY_MONTH("dd", "月份中的天数"),
    HOUR_24("HH", "24小时中的小时数"),
    HOUR_12("hh", "12小时中的小时数"),
    MINUTE("mi", "分钟数"),
    SECOND("ss", "秒数"),
    WEEK("wk", "星期"),
    MILLISECOND("ms", "毫秒");
    /**
     * Code matched by getByValue. Matching is case-sensitive, so "w" and "W" pick different
     * constants, and "mm" means month while "mi" means minute.
     */
    private String value;
    private String name;

    DatePartEnum(String value, String name) {
        this.value = value;
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    /**
     * Changes the shared constant itself, so every later getByValue lookup in the JVM matches the
     * new code.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Scans the constants in declaration order and returns the first whose code equals the
     * argument. Returns null when nothing matches, which includes null input.
     */
    public static DatePartEnum getByValue(String value) {
        for (DatePartEnum datePartEnum : DatePartEnum.values()) {
            if (datePartEnum.getValue().equals(value)) {
                return datePartEnum;
            }
        }
        return null;
    }
}
