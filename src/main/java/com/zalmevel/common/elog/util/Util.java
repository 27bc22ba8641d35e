package com.zalmevel.common.elog.util;

import java.util.Collection;
import java.util.Map;

/**
 * Value helpers of the operation log.
 */
public class Util {

    private Util() {
    }

    /** True when the value is there and its text is not empty; an empty collection or map counts as empty. */
    public static boolean isNotEmpty(Object value) {
        if (value instanceof Collection) {
            return !((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return !((Map<?, ?>) value).isEmpty();
        }
        return value != null && !value.toString().isEmpty();
    }

    public static boolean isEmpty(Object value) {
        return !isNotEmpty(value);
    }

    /** The value's text, or "" for null. */
    public static String null2String(Object value) {
        return value == null ? "" : value.toString();
    }

    /** The text as a number (surrounding blanks ignored), or -1 when it is none. */
    public static long getLongValue(String value) {
        return getLongValue(value, -1L);
    }

    public static long getLongValue(String value, long defaultValue) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** The text as a number (surrounding blanks ignored), or the default when it is none. */
    public static int getIntValue(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
