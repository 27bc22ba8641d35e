/*
 * Lists four number display styles by type code 1 to 4, each with a sample rendering as its
 * description; NumberTransformer switches on the same codes.
 */
package com.zalmevel.common.i18n.tool.config.number.emun;

/**
 * 常规数字格式化类型
 *
 */
public enum NumberFormatType {

    /**
     * 默认
     */
    DEFAULT(1, "9,999.89889"),

    /**
     * 法式
     */
    FRANCE(2, "9 999,898 89"),

    /**
     *德式
     */
    GERMAN(3, "9.999,898.89"),

    US(4, "9,999.999,9");

    private final int type;

    private final String desc;

    public int getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    NumberFormatType(final int type, final String desc) {
        this.type = type;
        this.desc = desc;
    }

}
