// Stands in for the suite framework's string helpers (only the members its callers use).
package com.zalmevel.framework.common.util;

public class StrUtils {

    private StrUtils() {
    }

    /** True when the text has a character other than white space. */
    public static boolean isNotBlank(CharSequence text) {
        return text != null && !text.toString().trim().isEmpty();
    }
}
