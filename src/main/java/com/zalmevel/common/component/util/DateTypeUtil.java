/*
 * Turns a period keyword such as today, lastWeek or nextSeason into a two-element list of
 * formatted strings. The first string is the period's first day at 00:00:00 and the second its
 * last day at 23:59:59, both taken from the system clock at call time. getDateByType dispatches
 * each keyword to a getXxx(pattern) method, which calls a first-day and a last-day helper. Those
 * helpers read LocalDateTime.now(), shift it by days, weeks, months or years, and pass it to an
 * overload that takes a LocalDateTime, sets the day and time of day, and formats through format.
 * Weeks run Monday to Sunday, and quarters follow Month.firstMonthOfQuarter.
 */
package com.zalmevel.common.component.util;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.Month;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.time.temporal.TemporalAdjusters;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DateTypeUtil {

    /**
     * Used wherever a pattern argument is null. It prints whole seconds and no fraction, so the
     * nanoseconds left on the adjusted times never reach the output.
     */
    public static final String DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static final String TIME_PATTERN = "HH:mm:ss";
    public static final String UNSIGNED_DATETIME_PATTERN = "yyyyMMddHHmmss";
    public static final String UNSIGNED_DATE_PATTERN = "yyyyMMdd";

    /**
     * 按类型获取起止时间，未知类型返回null
     * today 今天 * yesterday 昨天 * tomorrow 明天 * thisWeek 本周 * lastWeek 上周 * nextWeek 下周
     * thisMonth 本月 * lastMonth 上月 * nextMonth 下月 * thisSeason 本季度 * lastSeason 上季度 * nextSeason 下季度
     * thisYear 今年 * firstHalfYear 上半年 * nextHalfYear 下半年 * lastYear 去年 * nextYear 明年
     *
     * @param type
     */
    public static List<String> getDateByType(String type, String pattern) {
        // Guards the switch, because switching on a null String throws NullPointerException, and
        // an empty type would match no case anyway. Keywords are case-sensitive; an unknown one
        // falls through to the null return below.
        if (StringUtils.isEmpty(type)) return null;
        switch (type) {
            case "today":
                return getToday(pattern);
            case "yesterday":
                return getYesterday(pattern);
            case "tomorrow":
                return getTomorrow(pattern);
            case "thisWeek":
                return getThisWeek(pattern);
            case "lastWeek":
                return getLastWeek(pattern);
            case "nextWeek":
                return getNextWeek(pattern);
            case "thisMonth":
                return getThisMonth(pattern);
            case "lastMonth":
                return getLastMonth(pattern);
            case "nextMonth":
                return getNextMonth(pattern);
            case "thisSeason":
                return getThisSeason(pattern);
            case "lastSeason":
                return getLastSeason(pattern);
            case "nextSeason":
                return getNextSeason(pattern);
            case "thisYear":
                return getThisYear(pattern);
            // firstHalfYear covers 1 January to 30 June and nextHalfYear 1 July to 31 December,
            // both in the current year.
            case "firstHalfYear":
                return getFirstHalfYear(pattern);
            case "nextHalfYear":
                return getNextHalfYear(pattern);
            case "lastYear":
                return getLastYear(pattern);
            case "nextYear":
                return getNextYear(pattern);
        }
        return null;
    }


    /**
     * With DATETIME_PATTERN, each element looks like yyyy-MM-dd HH:mm:ss.
     */
    public static List<String> getDateByType(String type) {
        return getDateByType(type, DATETIME_PATTERN);
    }

    public static List<String> getToday(String pattern) {
        // Element 0 is the start and element 1 the end. Arrays.asList gives a fixed-size list, so
        // callers cannot add or remove elements; the same holds for every getXxx(pattern) list
        // method here.
        return Arrays.asList(getStartTimeOfDayStr(pattern), getEndTimeOfDayStr(pattern));
    }

    public static List<String> getYesterday(String pattern) {
        return Arrays.asList(getStartTimeOfYesterdayStr(pattern), getEndTimeOfYesterdayStr(pattern));
    }

    public static List<String> getTomorrow(String pattern) {
        return Arrays.asList(getStartTimeOfTomorrowStr(pattern), getEndTimeOfTomorrowStr(pattern));
    }

    public static List<String> getThisWeek(String pattern) {
        return Arrays.asList(getFirstDayOfWeekStr(pattern), getLastDayOfWeekStr(pattern));
    }

    public static List<String> getLastWeek(String pattern) {
        return Arrays.asList(getFirstDayOfLastWeekStr(pattern), getLastDayOfLastWeekStr(pattern));
    }

    public static List<String> getNextWeek(String pattern) {
        return Arrays.asList(getFirstDayOfNextWeekStr(pattern), getLastDayOfNextWeekStr(pattern));
    }

    public static List<String> getThisMonth(String pattern) {
        return Arrays.asList(getFirstDayOfMonthStr(pattern), getLastDayOfMonthStr(pattern));
    }

    public static List<String> getLastMonth(String pattern) {
        return Arrays.asList(getFirstDayOfLastMonthStr(pattern), getLastDayOfLastMonthStr(pattern));
    }

    public static List<String> getNextMonth(String pattern) {
        return Arrays.asList(getFirstDayOfNextMonthStr(pattern), getLastDayOfNextMonthStr(pattern));
    }

    public static List<String> getThisSeason(String pattern) {
        return Arrays.asList(getFirstDayOfThisSeasonStr(pattern), getLastDayOfThisSeasonStr(pattern));
    }

    public static List<String> getLastSeason(String pattern) {
        return Arrays.asList(getFirstDayOfLastSeasonStr(pattern), getLastDayOfLastSeasonStr(pattern));
    }

    public static List<String> getThisYear(String pattern) {
        return Arrays.asList(getFirstDayOfYearStr(pattern), getLastDayOfYearStr(pattern));
    }

    public static List<String> getLastYear(String pattern) {
        return Arrays.asList(getFirstDayOfLastYearStr(pattern), getLastDayOfLastYearStr(pattern));
    }

    public static List<String> getNextSeason(String pattern) {
        return Arrays.asList(getFirstDayOfNextSeasonStr(pattern), getLastDayOfNextSeasonStr(pattern));
    }

    public static List<String> getFirstHalfYear(String pattern) {
        return Arrays.asList(getFirstDayOfFirstHalfYearStr(pattern), getLastDayOfFirstHalfYearStr(pattern));
    }

    public static List<String> getNextHalfYear(String pattern) {
        return Arrays.asList(getFirstDayOfNextHalfYearYearStr(pattern), getLastDayOfNextHalfYearYearStr(pattern));
    }

    public static List<String> getNextYear(String pattern) {
        return Arrays.asList(getFirstDayOfNextYearStr(pattern), getLastDayOfNextYearStr(pattern));
    }

    public static String getLocalDateTimeStr(String pattern) {
        // Current date and time, not truncated, in the given pattern or DATETIME_PATTERN when the
        // pattern is null.
        return format(LocalDateTime.now(), pattern == null ? DATETIME_PATTERN : pattern);
    }

    public static String getLocalDateStr() {
        return format(LocalDate.now(), DATE_PATTERN);
    }

    public static String getLocalTimeStr() {
        return format(LocalTime.now(), TIME_PATTERN);
    }

    public static String format(TemporalAccessor temporal, String pattern) {
        // A new formatter is built on each call. A null pattern throws NullPointerException. A
        // pattern asking for fields the temporal lacks, such as hours on a LocalDate, throws
        // UnsupportedTemporalTypeException.
        DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern(pattern);
        return dateTimeFormatter.format(temporal);
    }

    public static String getFirstDayOfYearStr(String pattern) {
        return getFirstDayOfYearStr(LocalDateTime.now(), pattern == null ? DATETIME_PATTERN : pattern);
    }

    public static String getLastDayOfYearStr(String pattern) {
        return getLastDayOfYearStr(LocalDateTime.now(), pattern == null ? DATETIME_PATTERN : pattern);
    }

    public static String getFirstDayOfLastYearStr(String pattern) {
        return getFirstDayOfYearStr(LocalDateTime.now().minusYears(1), pattern == null ? DATETIME_PATTERN : pattern);
    }

    public static String getLastDayOfLastYearStr(String pattern) {
        return getLastDayOfYearStr(LocalDateTime.now().minusYears(1), pattern == null ? DATETIME_PATTERN : pattern);
    }

    public static String getFirstDayOfNextYearStr(String pattern) {
        return getFirstDayOfYearStr(LocalDateTime.now().plusYears(1), pattern == null ? DATETIME_PATTERN : pattern);
    }

    public static String getLastDayOfNextYearStr(String pattern) {
        return getLastDayOfYearStr(LocalDateTime.now().plusYears(1), pattern == null ? DATETIME_PATTERN : pattern);
    }

    public static String getFirstDayOfFirstHalfYearStr(String pattern) {
        // Same result as getFirstDayOfYearStr: the first half starts on 1 January of the current
        // year.
        return getFirstDayOfYearStr(LocalDateTime.now(), pattern == null ? DATETIME_PATTERN : pattern);
    }

    public static String getLastDayOfFirstHalfYearStr(String pattern) {
        // with(Month.JUNE) keeps the year and clamps the day if needed, so day 31 becomes 30. The
        // clamped day does not matter, because lastDayOfMonth then moves to 30 June.
        return getLastDayOfMonthStr(LocalDateTime.now().with(Month.JUNE), pattern == null ? DATETIME_PATTERN : pattern);
    }

    public static String getFirstDayOfNextHalfYearYearStr(String pattern) {
        return getFirstDayOfMonthStr(LocalDateTime.now().with(Month.JULY), pattern == null ? DATETIME_PATTERN : pattern);
    }

    public static String getLastDayOfNextHalfYearYearStr(String pattern) {
        return getLastDayOfYearStr(LocalDateTime.now().with(Month.DECEMBER), pattern == null ? DATETIME_PATTERN : pattern);
    }
    /**
     * 获取某年的第一天
     */
    public static String getFirstDayOfYearStr(LocalDateTime localDateTime, String pattern) {
        // withDayOfYear(1) jumps to 1 January of the same year. Hour, minute and second are
        // zeroed, but nanoseconds are kept. For 17 May 10:30:12 the result is 1 January 00:00:00
        // of that year.
        return format(localDateTime.withDayOfYear(1).withHour(0).withMinute(0).withSecond(0), pattern);
    }

    /**
     * 获取某年的最后一天
     */
    public static String getLastDayOfYearStr(LocalDateTime localDateTime, String pattern) {
        // lastDayOfYear moves to 31 December of the same year, and the time becomes 23:59:59, the
        // last whole second the patterns can print.
        return format(localDateTime.with(TemporalAdjusters.lastDayOfYear()).withHour(23).withMinute(59).withSecond(59), pattern);
    }



    public static String getFirstDayOfMonthStr(String pattern) {
        return getFirstDayOfMonthStr(LocalDateTime.now(), pattern == null ? DATETIME_PATTERN : pattern);
    }

    public static String getLastDayOfMonthStr(String pattern) {
        return getLastDayOfMonthStr(LocalDateTime.now(), pattern == null ? DATETIME_PATTERN : pattern);
    }

    public static String getFirstDayOfLastMonthStr(String pattern) {
        // minusMonths clamps the day to the shorter month, so 31 March becomes the last day of
        // February, and it rolls January back to December of the previous year. The day is then
        // reset to 1, so only the month and year count.
        return getFirstDayOfMonthStr(LocalDateTime.now().minusMonths(1), pattern == null ? DATETIME_PATTERN : pattern);
    }

    public static String getLastDayOfLastMonthStr(String pattern) {
        return getLastDayOfMonthStr(LocalDateTime.now().minusMonths(1), pattern == null ? DATETIME_PATTERN : pattern);
    }

    /**
     * 获取月的第一天
     */
    public static String getFirstDayOfMonthStr(LocalDateTime localDateTime, String pattern) {
        return format(localDateTime.withDayOfMonth(1).withHour(0).withMinute(0).withSecond(0), pattern);
    }

    /**
     * 获取月的最后一天
     */
    public static String getLastDayOfMonthStr(LocalDateTime localDateTime, String pattern) {
        // lastDayOfMonth follows month length and leap years: February gives 28 or 29, April 30
        // and May 31.
        return format(localDateTime.with(TemporalAdjusters.lastDayOfMonth()).withHour(23).withMinute(59).withSecond(59), pattern);
    }

    public static String getFirstDayOfNextMonthStr(String pattern) {
        return getFirstDayOfMonthStr(LocalDateTime.now().plusMonths(1), pattern == null ? DATETIME_PATTERN : pattern);
    }

    public static String getLastDayOfNextMonthStr(String pattern) {
        return getLastDayOfMonthStr(LocalDateTime.now().plusMonths(1), pattern == null ? DATETIME_PATTERN : pattern);
    }

    /**
     * 获取季度的第一天
     */
    public static String getFirstDayOfThisSeasonStr(String pattern) {
        //获取季度第一个月
        return getFirstDayOfMonthStr(
                LocalDateTime.now().with(LocalDateTime.now().getMonth().firstMonthOfQuarter()),
                pattern == null ? DATETIME_PATTERN : pattern
        );
    }

    /**
     * Adds 2 to the quarter's first month to reach its last month. Month 5 has first month 4, so
     * this gives month 6 and an end of 30 June 23:59:59. First months are only 1, 4, 7 and 10, so
     * Month.of receives at most 12.
     */
    public static String getLastDayOfThisSeasonStr(String pattern) {
        return getLastDayOfMonthStr(
                LocalDateTime.now().with(Month.of(LocalDateTime.now().getMonth().firstMonthOfQuarter().getValue() + 2)),
                pattern == null ? DATETIME_PATTERN : pattern
        );
    }

    /**
     * 获取上季度的第一天
     */
    public static String getFirstDayOfLastSeasonStr(String pattern) {
        //获取季度第一个月
        return getFirstDayOfMonthStr(
                LocalDateTime.now().with(LocalDateTime.now().getMonth().firstMonthOfQuarter()).minusMonths(3),
                pattern == null ? DATETIME_PATTERN : pattern
        );
    }

    /**
     * The last day of the previous quarter falls in the month just before this quarter's first
     * month. For month 2 the first month is 1, and one month back is December of the previous
     * year, ending 31 December 23:59:59. The start of last quarter, computed above, steps three
     * months back from the same first month and gives 1 October.
     */
    public static String getLastDayOfLastSeasonStr(String pattern) {
        return getLastDayOfMonthStr(
                LocalDateTime.now().with(LocalDateTime.now().getMonth().firstMonthOfQuarter()).minusMonths(1),
                pattern == null ? DATETIME_PATTERN : pattern
        );
    }

    /**
     * 获得下一个季度的第一天
     */
    public static String getFirstDayOfNextSeasonStr(String pattern) {
        // Three months past this quarter's first month is next quarter's first month. In month 11
        // the first month is 10, so this gives 1 January of the next year, because plusMonths
        // carries the year.
        return getFirstDayOfMonthStr(
                LocalDateTime.now().with(LocalDateTime.now().getMonth().firstMonthOfQuarter()).plusMonths(3),
                pattern == null ? DATETIME_PATTERN : pattern
        );
    }

    /**
     * 获取下一个季度的最后一天
     */
    public static String getLastDayOfNextSeasonStr(String pattern) {
        // Five months past this quarter's first month is next quarter's last month. In month 11
        // that is 10 + 5, meaning March of the next year, ending 31 March 23:59:59.
        return getLastDayOfMonthStr(
                LocalDateTime.now().with(LocalDateTime.now().getMonth().firstMonthOfQuarter()).plusMonths(5),
                pattern == null ? DATETIME_PATTERN : pattern
        );
    }

    /**
     * 获得本周第一天
     */
    public static String getFirstDayOfWeekStr(String pattern) {
        return getFirstDayOfWeekStr(LocalDateTime.now(), pattern == null ? DATETIME_PATTERN : pattern);
    }

    /**
     * 获取本周最后一天
     */
    public static String getLastDayOfWeekStr(String pattern) {
        return getLastDayOfWeekStr(LocalDateTime.now(), pattern == null ? DATETIME_PATTERN : pattern);
    }

    /**
     * 获取上周开始日期
     */
    public static String getFirstDayOfLastWeekStr(String pattern) {
        // Shifting back seven days first lets the same Monday adjustment land in the previous
        // week.
        return getFirstDayOfWeekStr(LocalDateTime.now().minusWeeks(1), pattern == null ? DATETIME_PATTERN : pattern);
    }

    /**
     * 获取上周结束日期
     */
    public static String getLastDayOfLastWeekStr(String pattern) {
        return getLastDayOfWeekStr(LocalDateTime.now().minusWeeks(1), pattern == null ? DATETIME_PATTERN : pattern);
    }

    /**
     * 获取下周开始日期
     */
    public static String getFirstDayOfNextWeekStr(String pattern) {
        return getFirstDayOfWeekStr(LocalDateTime.now().plusWeeks(1), pattern == null ? DATETIME_PATTERN : pattern);
    }

    /**
     * 获取下周结束日期
     */
    public static String getLastDayOfNextWeekStr(String pattern) {
        return getLastDayOfWeekStr(LocalDateTime.now().plusWeeks(1), pattern == null ? DATETIME_PATTERN : pattern);
    }

    /**
     * 获取某周的第一天
     */
    public static String getFirstDayOfWeekStr(LocalDateTime localDateTime, String pattern) {

        // with(DayOfWeek.MONDAY) stays inside the Monday-to-Sunday week, so it only moves back: 2
        // days from a Wednesday, 6 from a Sunday, and none from a Monday.
        return format(localDateTime.with(DayOfWeek.MONDAY).withHour(0).withMinute(0).withSecond(0), pattern);
    }


    /**
     * 获取某周的最后一天
     */
    public static String getLastDayOfWeekStr(LocalDateTime localDateTime, String pattern) {
        // with(DayOfWeek.SUNDAY) only moves forward within the same week, 4 days from a Wednesday
        // and none from a Sunday, so Sunday counts as the last day of the week.
        return format(localDateTime.with(DayOfWeek.SUNDAY).withHour(23).withMinute(59).withSecond(59), pattern);
    }

    /**
     * 获取今天的开始时点
     */
    public static String getStartTimeOfDayStr(String pattern) {
        // The nested condition reduces to one test: null becomes DATETIME_PATTERN, and anything
        // else is passed through.
        return getStartTimeOfDayStr(LocalDateTime.now(), pattern == null ? pattern == null ? DATETIME_PATTERN : pattern : pattern);
    }

    public static String getEndTimeOfDayStr(String pattern) {
        return getEndTimeOfDayStr(LocalDateTime.now(), pattern == null ? pattern == null ? DATETIME_PATTERN : pattern : pattern);
    }

    /**
     * 获取昨天的开始时点
     */
    public static String getStartTimeOfYesterdayStr(String pattern) {
        // minusDays(1) crosses month and year boundaries, so on 1 January this yields 31 December
        // of the previous year.
        return getStartTimeOfDayStr(LocalDateTime.now().minusDays(1), pattern == null ? DATETIME_PATTERN : pattern);
    }

    public static String getEndTimeOfYesterdayStr(String pattern) {
        return getEndTimeOfDayStr(LocalDateTime.now().minusDays(1), pattern == null ? DATETIME_PATTERN : pattern);
    }

    /**
     * 获取明天的开始时点
     */
    public static String getStartTimeOfTomorrowStr(String pattern) {
        return getStartTimeOfDayStr(LocalDateTime.now().plusDays(1), pattern == null ? DATETIME_PATTERN : pattern);
    }

    public static String getEndTimeOfTomorrowStr(String pattern) {
        return getEndTimeOfDayStr(LocalDateTime.now().plusDays(1), pattern == null ? DATETIME_PATTERN : pattern);
    }
    /**
     * 获取某天的开始时点
     */
    public static String getStartTimeOfDayStr(LocalDateTime localDateTime, String pattern) {
        // Zeroes hour, minute and second but keeps the date. Unlike the single-argument methods,
        // this overload does not replace a null pattern, so format receives it as given.
        return format(localDateTime.withHour(0).withMinute(0).withSecond(0), pattern);
    }

    public static String getEndTimeOfDayStr(LocalDateTime localDateTime, String pattern) {
        // 23:59:59 marks the end of the day at whole-second precision.
        return format(localDateTime.withHour(23).withMinute(59).withSecond(59), pattern);
    }

}
