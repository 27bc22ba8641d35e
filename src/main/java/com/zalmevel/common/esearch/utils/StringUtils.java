/*
 * Returns the string form of the first argument that is non-null and non-empty, or an empty string
 * if there is none.
 */
package com.zalmevel.common.esearch.utils;

/**
 * 字符串工具类
 *
 */
public class StringUtils {

    public static String null2String(Object... targetObj) {

        if (null != targetObj && targetObj.length > 0) {
            for (final Object s : targetObj) {
                if (null != s && s.toString().length() > 0) {
                    return s.toString();
                }
            }
            return "";
        } else {
            return "";
        }
    }

    public static String null2TrimString(Object... targetObj) {
        // Trimming happens after the choice is made: null2TrimString(" ", "x") returns "", because
        // " " is non-empty until it is trimmed.
        return null2String(targetObj).trim();
    }

}
