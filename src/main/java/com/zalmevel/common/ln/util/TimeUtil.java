package com.zalmevel.common.ln.util;

import java.time.LocalDate;

/**
 * Dates of the licence check.
 */
public final class TimeUtil {

    private TimeUtil() {
    }

    /**
     * Today as yyyy-MM-dd, the zero-padded form of a licence's expiry date, so the two compare as
     * strings.
     */
    public static String getCurrentDateString() {
        return LocalDate.now().toString();
    }
}
