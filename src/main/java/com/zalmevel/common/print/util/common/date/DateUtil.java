/*
 * Returns the current month of the system default zone as a two-digit string, for example "03" for
 * March.
 */
package com.zalmevel.common.print.util.common.date;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * @description 日期工具类
 */
public class DateUtil implements Serializable {

    private static final long serialVersionUID = 843516818578564790L;

    /**
     * DateTimeFormatter is immutable, so one shared static instance can be used from any thread.
     */
    private static final DateTimeFormatter MONTH_FORMAT_TER = DateTimeFormatter.ofPattern("MM");

    /**
     * @description 获取当前月份
     */
    public static String month() {
        return LocalDate.now().format(MONTH_FORMAT_TER);
    }
}
