package com.zalmevel.common.formula.util;

/**
 * 文本工具.
 */
public class Util {

    /** The text of the value; "" for null. */
    public static String null2String(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
