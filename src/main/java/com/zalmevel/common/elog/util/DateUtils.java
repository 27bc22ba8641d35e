package com.zalmevel.common.elog.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date texts of the operation log.
 */
public class DateUtils {

    private DateUtils() {
    }

    /** Today as yyyy-MM-dd. */
    public static String getCurrentDate() {
        return toString(new Date(), "yyyy-MM-dd");
    }

    /** The date in the pattern (SimpleDateFormat), or "" for null. */
    public static String toString(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern).format(date);
    }
}
