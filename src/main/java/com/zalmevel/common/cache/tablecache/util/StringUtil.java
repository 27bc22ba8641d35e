package com.zalmevel.common.cache.tablecache.util;

import java.util.regex.Pattern;

/**
 * String checks of the table cache.
 */
public class StringUtil {

    private static final Pattern INTEGER = Pattern.compile("^[-+]?\\d+$");

    /**
     * True when the text is a whole number (digits, with an optional sign).
     */
    public static boolean isInteger(String str) {
        return str != null && INTEGER.matcher(str).matches();
    }
}
