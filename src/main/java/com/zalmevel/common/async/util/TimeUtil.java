package com.zalmevel.common.async.util;

import java.sql.Timestamp;

/**
 * Time helpers of the async messages.
 */
public class TimeUtil {

    private TimeUtil() {
    }

    public static Timestamp getCurrentTimestamp() {
        return new Timestamp(System.currentTimeMillis());
    }
}
