// Stands in for the workflow module's value conversion helpers (the workflow is another program of the suite).
package com.zalmevel.workflow.common.util;

public class DataTransUtil {

    private DataTransUtil() {
    }

    /** The value as text; null becomes "". */
    public static String null2String(Object value) {
        return value == null ? "" : value.toString();
    }

    /** The value as an int; a value that is not a whole number becomes -1. */
    public static int getIntValue(Object value) {
        if (value == null) {
            return -1;
        }
        try {
            return Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
