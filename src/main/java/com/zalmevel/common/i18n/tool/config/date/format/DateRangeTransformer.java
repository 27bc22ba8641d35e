/*
 * Both public methods pass a fixed time of day to withTime, which appends it only to a trimmed
 * value whose length equals the date-only pattern's and converts the result with
 * DateTransformer.getServerDateTime; null stays null.
 */
package com.zalmevel.common.i18n.tool.config.date.format;

import org.springframework.stereotype.Component;

/**
 * 日期范围的边界：一个日期(yyyy-MM-dd，或以它开头的日期时间)的当天开始与当天结束，作为数据库中的时间
 * (yyyy-MM-dd HH:mm:ss)。范围的下界取 {@link #getDateRangeAfter}，上界取 {@link #getDateRangeBefore}。
 * 已带时间的值(长于日期)原样返回。
 */
@Component
public class DateRangeTransformer {

    /** 当天开始：2024-05-01 得 2024-05-01 00:00:00 */
    public String getDateRangeAfter(String date) {
        return withTime(date, " 00:00:00");
    }

    /** 当天结束：2024-05-01 得 2024-05-01 23:59:59 */
    public String getDateRangeBefore(String date) {
        return withTime(date, " 23:59:59");
    }

    private String withTime(String date, String time) {
        if (date == null) {
            return null;
        }
        String value = date.trim();
        // The check is on length alone, so a value shorter than the pattern is also returned
        // trimmed, with no time added.
        return value.length() == DateTransformer.DATE_ONLY_FORMAT.length()
                ? DateTransformer.getServerDateTime(value + time, null, 0L) : value;
    }
}
