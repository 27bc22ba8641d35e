// Stands in for the data-security service's date helper: a date as "yyyy-MM-dd".
package com.zalmevel.datasecurity.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    private DateUtil() {
    }

    /** The day of the date as "yyyy-MM-dd"; null gives "". */
    public static String getDate(Date date) {
        return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
