/*
 * Null-tolerant conversion of print values to strings; both methods go through parseString.
 */
package com.zalmevel.common.print.util.lang;

/**
 * 打印字符串工具类
 */
public class PtStringUtil {

    /**
     * null 转为空字符串，其它对象取 toString
     */
    public static String null2String(Object value) {
        return parseString(value, "");
    }

    /**
     * null 转为默认值，其它对象取 toString
     */
    public static String parseString(Object value, String defaultValue) {
        // A value whose toString returns null gives null here, not the default.
        return value == null ? defaultValue : value.toString();
    }
}
