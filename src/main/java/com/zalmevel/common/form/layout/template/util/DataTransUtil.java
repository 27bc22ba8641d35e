package com.zalmevel.common.form.layout.template.util;

import com.alibaba.fastjson.JSON;

import java.util.Map;

/**
 * Value conversions of the layout templates: the template JSON arrives as nested maps and lists,
 * whose values are read here as text and numbers.
 */
public final class DataTransUtil {

    private DataTransUtil() {
    }

    /** The value as text; null becomes "". */
    public static String null2String(Object value) {
        return value == null ? "" : value.toString();
    }

    /** The text, or the default when it is null or empty. */
    public static String null2s(String value, String defaultValue) {
        return value == null || value.isEmpty() ? defaultValue : value;
    }

    /** The entry of a map; null when the map is null or is no map. */
    public static Object getObj(Object map, String key) {
        if (!(map instanceof Map)) {
            return null;
        }
        return ((Map<?, ?>) map).get(key);
    }

    /** The entry of a map as an int (see {@link #getIntValue(Object)}); null when absent. */
    public static Integer getIntValue(Object map, String key) {
        Object value = getObj(map, key);
        return value == null ? null : getIntValue(value);
    }

    /**
     * The value as an int: a number is truncated, text is parsed ("2", "2.0"); -1 when it is null
     * or no number.
     */
    public static int getIntValue(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value == null) {
            return -1;
        }
        try {
            return (int) Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The value as a long; -1 when it is null or no whole number. */
    public static long getLongValue(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value == null) {
            return -1L;
        }
        try {
            return Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            return -1L;
        }
    }

    /** The text as a float; 0 when it is empty or no number. */
    public static float getFloatValue(String value) {
        if (value == null || value.trim().isEmpty()) {
            return 0f;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /** The map's entries as the properties of a new object of the type (by way of JSON). */
    public static <T> T mapToObj(Map<String, Object> map, Class<T> type) {
        return JSON.parseObject(JSON.toJSONString(map), type);
    }
}
