package com.zalmevel.common.elog.util;

/**
 * Value helpers of the operation log.
 */
public class Util {

    private Util() {
    }

    /** True when the value is there and its text is not empty. */
    public static boolean isNotEmpty(Object value) {
        return value != null && !value.toString().isEmpty();
    }
}
