package com.zalmevel.common.formula.util;

import java.lang.reflect.Array;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

/**
 * 公式工具: empty checks, text of values and the date texts that formulas read and write.
 */
public class Utils {

    /** The date-time texts a formula may carry, tried in this order against the whole text. */
    private static final String[] DATE_PATTERNS = {
            "yyyy-MM-dd HH:mm:ss:SSS",
            "yyyy-MM-dd HH:mm:ss.SSS",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd HH:mm",
            "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss",
            "yyyy/MM/dd HH:mm",
            "yyyy/MM/dd",
            "yyyyMMddHHmmss",
            "yyyyMMdd",
            "HH:mm:ss",
    };

    /** Null, an empty text, and an empty collection, map or array are empty. */
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        if (value.getClass().isArray()) {
            return Array.getLength(value) == 0;
        }
        return false;
    }

    public static boolean isNotEmpty(Object value) {
        return !isEmpty(value);
    }

    /** The text of the value; "" for null. */
    public static String null2String(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /** The text of the value; the default for null or an empty text. */
    public static String null2String(Object value, String defaultValue) {
        String text = null2String(value);
        return text.isEmpty() ? defaultValue : text;
    }

    /** The text of the argument at the index; the default when there is none or it is empty. */
    public static String getFromListByIndex(Object[] params, int index, String defaultValue) {
        if (params == null || index < 0 || index >= params.length) {
            return defaultValue;
        }
        return null2String(params[index], defaultValue);
    }

    /**
     * The date of a text in one of the known patterns (the whole text must match); null for a
     * blank or unknown text.
     */
    public static Date stringToDate(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String value = text.trim();
        for (String pattern : DATE_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(value, position);
            if (date != null && position.getIndex() == value.length()) {
                return date;
            }
        }
        return null;
    }

    /** yyyy-MM-dd; a null date throws NullPointerException. */
    public static String dateToString(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /** yyyy-MM-dd HH:mm:ss; a null date throws NullPointerException. */
    public static String datetimeToString(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /**
     * A date-time text in a pattern stringToDate reads: an ISO text loses its T and zone mark,
     * and a count of milliseconds (13 digits) or seconds (10 digits) since 1970 becomes
     * yyyy-MM-dd HH:mm:ss. Other texts are returned trimmed.
     */
    public static String formatTimeString(String text) {
        if (text == null) {
            return null;
        }
        String value = text.trim();
        if (value.matches("\\d{13}")) {
            return datetimeToString(new Date(Long.parseLong(value)));
        }
        if (value.matches("\\d{10}")) {
            return datetimeToString(new Date(Long.parseLong(value) * 1000));
        }
        if (value.matches("\\d{4}-\\d{2}-\\d{2}T.*")) {
            value = value.replace('T', ' ');
            if (value.endsWith("Z")) {
                value = value.substring(0, value.length() - 1);
            }
            value = value.replaceFirst("[+-]\\d{2}(:?\\d{2})?$", "");
        }
        return value;
    }
}
