/*
 * Formats the current local date, time or both with fixed patterns, reading the clock in the JVM's
 * default time zone.
 */
package com.zalmevel.common.formula.util;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * 当前时间的文本.
 */
public class TimeUtil {

    /** yyyy-MM-dd */
    public static String getCurrentDateString() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
    }

    /** yyyy-MM-dd HH:mm:ss */
    public static String getCurrentTimeString() {
        // HH is the 24-hour clock, so 3 p.m. gives 15:00:00.
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** HH:mm:ss */
    public static String getOnlyCurrentTimeString() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
    }
}
