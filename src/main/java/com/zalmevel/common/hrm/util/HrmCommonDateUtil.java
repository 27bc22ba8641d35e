/*
 * Formats dates to text and parses text to dates with two fixed patterns, date only and date with
 * seconds. It keeps one SimpleDateFormat per pattern per thread because SimpleDateFormat is not
 * thread-safe. Each public method first creates its thread's formatter if needed and then uses it.
 * Format calls return null for a null date, and parse calls return null on any failure.
 */
package com.zalmevel.common.hrm.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HrmCommonDateUtil {

    /**
     * Per-thread formatters, each created on first use in its thread.
     */
    private static ThreadLocal<SimpleDateFormat> yyyyMMddThreadLocal = new ThreadLocal<>();
    private static ThreadLocal<SimpleDateFormat> yyyyMMddHHmmssThreadLocal = new ThreadLocal<>();


    /**
     * Lazily creates the date-only formatter for the current thread. It must run before
     * yyyyMMddThreadLocal.get() is used.
     */
    private static void init() {
        if(yyyyMMddThreadLocal.get() == null){
            yyyyMMddThreadLocal.set(new SimpleDateFormat("yyyy-MM-dd"));
        }
    }

    private static void initYyyyMMddHHmmssThreadLocal() {
        if(yyyyMMddHHmmssThreadLocal.get() == null){
            yyyyMMddHHmmssThreadLocal.set(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
        }
    }

    public static String fomartToYMDHms(Date date){
        if(date == null){
            return null;
        }
        initYyyyMMddHHmmssThreadLocal();
        return yyyyMMddHHmmssThreadLocal.get().format(date);
    }

    public static String fomartToYMD(Date date){
        if(date == null){
            return null;
        }
        init();
        return yyyyMMddThreadLocal.get().format(date);
    }

    public static Date parseToYMD(String s){
        init();
        try {
            // Any exception, including the NullPointerException from a null s, becomes null.
            // SimpleDateFormat is lenient by default and parses from the start of the text, so
            // out-of-range fields roll over and trailing characters are ignored.
            return yyyyMMddThreadLocal.get().parse(s);
        }catch (Exception e){
            return null;
        }
    }

    /** "yyyy-MM-dd HH:mm:ss" text to a date; null or unparsable input gives null. */
    public static Date parseToYMDHHmmss(String s){
        initYyyyMMddHHmmssThreadLocal();
        try {
            return yyyyMMddHHmmssThreadLocal.get().parse(s);
        }catch (Exception e){
            return null;
        }
    }
}
