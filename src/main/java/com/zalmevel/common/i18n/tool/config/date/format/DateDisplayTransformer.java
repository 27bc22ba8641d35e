/*
 * Builds localized display text for relative times, weekdays, months, calendar periods and
 * formatted dates. Almost every public method passes one DateDisplayConstant entry's label id and
 * description to simpleRule_get, and adds string placeholders where the label takes numbers.
 * simpleRule_get picks a language id and tenant key and asks SystemEnv.getHtmlLabelName for the
 * text. The language and tenant come from setParam when a positive language id was stored there,
 * and otherwise from TenantRpcContext on each call. The three Date methods choose per language
 * between a label template and one of three static SimpleDateFormat patterns, and each pattern is
 * shared by all instances and threads.
 */
package com.zalmevel.common.i18n.tool.config.date.format;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import io.swagger.annotations.ApiOperation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * The language and tenant state lives on each instance, but the three formatters below are static,
 * so every instance in every thread uses the same three objects.
 */
@Component
@Scope("prototype")
public class DateDisplayTransformer {

    /**
     * Stays null until setParam is called, and setParam always boxes a value into it. Only a value
     * greater than zero overrides the context, so setParam(0, ...) or a negative id still leaves
     * language and tenant to come from TenantRpcContext.
     */
    private Integer languageId;

    /**
     * Read only when languageId is positive, and then it is passed to SystemEnv as given, null
     * included. Otherwise the context tenant is used and this value is ignored.
     */
    private String tenantKey;

    /**
     * Static and shared across all instances. SimpleDateFormat keeps mutable state while it
     * formats, so each use below synchronizes on the formatter itself. It renders zero-padded
     * numbers in the JVM default time zone, so month 3, day 5 becomes "03" and "05".
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Shared the same way as sdf, under its own lock. It gives year and zero-padded month only,
     * and is used when xxYEAR_xxMONTH does not take the label template.
     */
    private static SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM");

    /**
     * Shared the same way, under its own lock. It gives zero-padded month and day with no year, as
     * the fallback in xxMONTH_xxDAY.
     */
    private static SimpleDateFormat sdf3 = new SimpleDateFormat("MM-dd");

    /**
     * The bean is a prototype, so each caller that takes one from the context has its own
     * instance. Values set here stay on that instance and apply to its later calls until setParam
     * is called again.
     */
    @ApiOperation(value = "设置语言id和租户参数")
    public void setParam(int languageId, String tenantKey) {
        this.languageId = languageId;
        this.tenantKey = tenantKey;
    }

    /**
     * Each no-argument method from here to the month names looks up its own DateDisplayConstant
     * entry through the two-argument simpleRule_get, with no placeholders. The methods differ only
     * in which constant they pass.
     */
    @ApiOperation(value = "今天")
    public String today() {
        return simpleRule_get(DateDisplayConstant.TODAY.get(), DateDisplayConstant.TODAY.getDesc());
    }

    @ApiOperation(value = "昨天")
    public String yesterday() {
        return simpleRule_get(DateDisplayConstant.YESTERDAY.get(), DateDisplayConstant.YESTERDAY.getDesc());
    }

    @ApiOperation(value = "明天")
    public String tomorrow() {
        return simpleRule_get(DateDisplayConstant.TOMORROW.get(), DateDisplayConstant.TOMORROW.getDesc());
    }

    @ApiOperation(value = "前天")
    public String the_day_before_yesterday() {
        return simpleRule_get(DateDisplayConstant.THE_DAY_BEFORE_YESTERDAY.get(), DateDisplayConstant.THE_DAY_BEFORE_YESTERDAY.getDesc());
    }

    @ApiOperation(value = "后天")
    public String the_day_after_tomorrow() {
        return simpleRule_get(DateDisplayConstant.THE_DAY_AFTER_TOMORROW.get(), DateDisplayConstant.THE_DAY_AFTER_TOMORROW.getDesc());
    }

    /**
     * Weekday names come in two sets. The methods here use the plain weekday constants, and the
     * *_calendar methods further down use the separate *_CALENDAR constants, so the two sets can
     * return different text.
     */
    @ApiOperation(value = "星期一")
    public String monday() {
        return simpleRule_get(DateDisplayConstant.MONDAY.get(), DateDisplayConstant.MONDAY.getDesc());
    }

    @ApiOperation(value = "星期二")
    public String tuesday() {
        return simpleRule_get(DateDisplayConstant.TUESDAY.get(), DateDisplayConstant.TUESDAY.getDesc());
    }

    @ApiOperation(value = "星期三")
    public String wednesday() {
        return simpleRule_get(DateDisplayConstant.WEDNESDAY.get(), DateDisplayConstant.WEDNESDAY.getDesc());
    }

    @ApiOperation(value = "星期四")
    public String thursday() {
        return simpleRule_get(DateDisplayConstant.THURSDAY.get(), DateDisplayConstant.THURSDAY.getDesc());
    }

    @ApiOperation(value = "星期五")
    public String friday() {
        return simpleRule_get(DateDisplayConstant.FRIDAY.get(), DateDisplayConstant.FRIDAY.getDesc());
    }

    @ApiOperation(value = "星期六")
    public String saturday() {
        return simpleRule_get(DateDisplayConstant.SATURDAY.get(), DateDisplayConstant.SATURDAY.getDesc());
    }

    @ApiOperation(value = "星期日")
    public String sunday() {
        return simpleRule_get(DateDisplayConstant.SUNDAY.get(), DateDisplayConstant.SUNDAY.getDesc());
    }

    @ApiOperation(value = "一(周一)")
    public String monday_calendar() {
        return simpleRule_get(DateDisplayConstant.MONDAY_CALENDAR.get(), DateDisplayConstant.MONDAY_CALENDAR.getDesc());
    }

    @ApiOperation(value = "二(周二)")
    public String tuesday_calendar() {
        return simpleRule_get(DateDisplayConstant.TUESDAY_CALENDAR.get(), DateDisplayConstant.TUESDAY_CALENDAR.getDesc());
    }

    @ApiOperation(value = "三(周三)")
    public String wednesday_calendar() {
        return simpleRule_get(DateDisplayConstant.WEDNESDAY_CALENDAR.get(), DateDisplayConstant.WEDNESDAY_CALENDAR.getDesc());
    }

    @ApiOperation(value = "四(周四)")
    public String thursday_calendar() {
        return simpleRule_get(DateDisplayConstant.THURSDAY_CALENDAR.get(), DateDisplayConstant.THURSDAY_CALENDAR.getDesc());
    }

    @ApiOperation(value = "五(周五)")
    public String friday_calendar() {
        return simpleRule_get(DateDisplayConstant.FRIDAY_CALENDAR.get(), DateDisplayConstant.FRIDAY_CALENDAR.getDesc());
    }

    @ApiOperation(value = "六(周六)")
    public String saturday_calendar() {
        return simpleRule_get(DateDisplayConstant.SATURDAY_CALENDAR.get(), DateDisplayConstant.SATURDAY_CALENDAR.getDesc());
    }

    @ApiOperation(value = "日(周日)")
    public String sunday_calendar() {
        return simpleRule_get(DateDisplayConstant.SUNDAY_CALENDAR.get(), DateDisplayConstant.SUNDAY_CALENDAR.getDesc());
    }

    @ApiOperation(value = "一月")
    public String january() {
        return simpleRule_get(DateDisplayConstant.JANUARY.get(), DateDisplayConstant.JANUARY.getDesc());
    }
    
    @ApiOperation(value = "二月")
    public String february() {
        return simpleRule_get(DateDisplayConstant.FEBRUARY.get(), DateDisplayConstant.FEBRUARY.getDesc());
    }
    
    @ApiOperation(value = "三月")
    public String march() {
        return simpleRule_get(DateDisplayConstant.MARCH.get(), DateDisplayConstant.MARCH.getDesc());
    }
    
    @ApiOperation(value = "四月")
    public String april() {
        return simpleRule_get(DateDisplayConstant.APRIL.get(), DateDisplayConstant.APRIL.getDesc());
    }
    
    @ApiOperation(value = "五月")
    public String may() {
        return simpleRule_get(DateDisplayConstant.MAY.get(), DateDisplayConstant.MAY.getDesc());
    }
    
    @ApiOperation(value = "六月")
    public String june() {
        return simpleRule_get(DateDisplayConstant.JUNE.get(), DateDisplayConstant.JUNE.getDesc());
    }
    
    @ApiOperation(value = "七月")
    public String july() {
        return simpleRule_get(DateDisplayConstant.JULY.get(), DateDisplayConstant.JULY.getDesc());
    }
    
    @ApiOperation(value = "八月")
    public String august() {
        return simpleRule_get(DateDisplayConstant.AUGUST.get(), DateDisplayConstant.AUGUST.getDesc());
    }
    
    @ApiOperation(value = "九月")
    public String september() {
        return simpleRule_get(DateDisplayConstant.SEPTEMBER.get(), DateDisplayConstant.SEPTEMBER.getDesc());
    }
    
    @ApiOperation(value = "十月")
    public String october() {
        return simpleRule_get(DateDisplayConstant.OCTOBER.get(), DateDisplayConstant.OCTOBER.getDesc());
    }
    
    @ApiOperation(value = "十一月")
    public String november() {
        return simpleRule_get(DateDisplayConstant.NOVEMBER.get(), DateDisplayConstant.NOVEMBER.getDesc());
    }
    
    @ApiOperation(value = "十二月")
    public String december() {
        return simpleRule_get(DateDisplayConstant.DECEMBER.get(), DateDisplayConstant.DECEMBER.getDesc());
    }
    
    @ApiOperation(value = "刚刚")
    public String justnow() {
        return simpleRule_get(DateDisplayConstant.JUSTNOW.get(), DateDisplayConstant.JUSTNOW.getDesc());
    }
    
    /**
     * Each xx_*_before and xx_*_after method passes the amount as a one-element placeholder list.
     * The amount is turned into its decimal string with no range check, so 45 gives "45", and 0 or
     * -3 go through as "0" and "-3".
     */
    @ApiOperation(value = "xx秒前")
    public String xx_seconds_before(int amount) {
        List<String> placeholders = new ArrayList<>();
        // The string form of the int fills the label's single placeholder slot. Only one element
        // is added, so the label gets exactly one value.
        placeholders.add(amount+"");
        return simpleRule_get(DateDisplayConstant.XX_SECONDS_BEFORE.get(), DateDisplayConstant.XX_SECONDS_BEFORE.getDesc(), placeholders);
    }
    
    @ApiOperation(value = "xx秒后")
    public String xx_seconds_after(int amount) {
        List<String> placeholders = new ArrayList<>();
        placeholders.add(amount+"");
        return simpleRule_get(DateDisplayConstant.XX_SECONDS_AFTER.get(), DateDisplayConstant.XX_SECONDS_AFTER.getDesc(), placeholders);
    }
    
    @ApiOperation(value = "xx分钟前")
    public String xx_minutes_before(int amount) {
        List<String> placeholders = new ArrayList<>();
        placeholders.add(amount+"");
        return simpleRule_get(DateDisplayConstant.XX_MINUTES_BEFORE.get(), DateDisplayConstant.XX_MINUTES_BEFORE.getDesc(), placeholders);
    }
    
    @ApiOperation(value = "xx分钟后")
    public String xx_minutes_after(int amount) {
        List<String> placeholders = new ArrayList<>();
        placeholders.add(amount+"");
        return simpleRule_get(DateDisplayConstant.XX_MINUTES_AFTER.get(), DateDisplayConstant.XX_MINUTES_AFTER.getDesc(), placeholders);
    }
    
    @ApiOperation(value = "xx小时前")
    public String xx_hours_before(int amount) {
        List<String> placeholders = new ArrayList<>();
        placeholders.add(amount+"");
        return simpleRule_get(DateDisplayConstant.XX_HOURS_BEFORE.get(), DateDisplayConstant.XX_HOURS_BEFORE.getDesc(), placeholders);
    }
    
    @ApiOperation(value = "xx小时后")
    public String xx_hours_after(int amount) {
        List<String> placeholders = new ArrayList<>();
        placeholders.add(amount+"");
        return simpleRule_get(DateDisplayConstant.XX_HOURS_AFTER.get(), DateDisplayConstant.XX_HOURS_AFTER.getDesc(), placeholders);
    }
    
    @ApiOperation(value = "xx天前")
    public String xx_days_before(int amount) {
        List<String> placeholders = new ArrayList<>();
        placeholders.add(amount+"");
        return simpleRule_get(DateDisplayConstant.XX_DAYS_BEFORE.get(), DateDisplayConstant.XX_DAYS_BEFORE.getDesc(), placeholders);
    }
    
    @ApiOperation(value = "xx天后")
    public String xx_days_after(int amount) {
        List<String> placeholders = new ArrayList<>();
        placeholders.add(amount+"");
        return simpleRule_get(DateDisplayConstant.XX_DAYS_AFTER.get(), DateDisplayConstant.XX_DAYS_AFTER.getDesc(), placeholders);
    }
    
    @ApiOperation(value = "xx周前")
    public String xx_weeks_before(int amount) {
        List<String> placeholders = new ArrayList<>();
        placeholders.add(amount+"");
        return simpleRule_get(DateDisplayConstant.XX_WEEKS_BEFORE.get(), DateDisplayConstant.XX_WEEKS_BEFORE.getDesc(), placeholders);
    }
    
    @ApiOperation(value = "xx周后")
    public String xx_weeks_after(int amount) {
        List<String> placeholders = new ArrayList<>();
        placeholders.add(amount+"");
        return simpleRule_get(DateDisplayConstant.XX_WEEKS_AFTER.get(), DateDisplayConstant.XX_WEEKS_AFTER.getDesc(), placeholders);
    }
    
    @ApiOperation(value = "xx月前")
    public String xx_months_before(int amount) {
        List<String> placeholders = new ArrayList<>();
        placeholders.add(amount+"");
        return simpleRule_get(DateDisplayConstant.XX_MONTHS_BEFORE.get(), DateDisplayConstant.XX_MONTHS_BEFORE.getDesc(), placeholders);
    }
    
    @ApiOperation(value = "xx月后")
    public String xx_months_after(int amount) {
        List<String> placeholders = new ArrayList<>();
        placeholders.add(amount+"");
        return simpleRule_get(DateDisplayConstant.XX_MONTHS_AFTER.get(), DateDisplayConstant.XX_MONTHS_AFTER.getDesc(), placeholders);
    }
    
    @ApiOperation(value = "xx季度前")
    public String xx_quarters_before(int amount) {
        List<String> placeholders = new ArrayList<>();
        placeholders.add(amount+"");
        return simpleRule_get(DateDisplayConstant.XX_QUARTERS_BEFORE.get(), DateDisplayConstant.XX_QUARTERS_BEFORE.getDesc(), placeholders);
    }
    
    @ApiOperation(value = "xx季度后")
    public String xx_quarters_after(int amount) {
        List<String> placeholders = new ArrayList<>();
        placeholders.add(amount+"");
        return simpleRule_get(DateDisplayConstant.XX_QUARTERS_AFTER.get(), DateDisplayConstant.XX_QUARTERS_AFTER.getDesc(), placeholders);
    }
    
    @ApiOperation(value = "xx年前")
    public String xx_years_before(int amount) {
        List<String> placeholders = new ArrayList<>();
        placeholders.add(amount+"");
        return simpleRule_get(DateDisplayConstant.XX_YEARS_BEFORE.get(), DateDisplayConstant.XX_YEARS_BEFORE.getDesc(), placeholders);
    }
    
    @ApiOperation(value = "xx年后")
    public String xx_years_after(int amount) {
        List<String> placeholders = new ArrayList<>();
        placeholders.add(amount+"");
        return simpleRule_get(DateDisplayConstant.XX_YEARS_AFTER.get(), DateDisplayConstant.XX_YEARS_AFTER.getDesc(), placeholders);
    }
    
    /**
     * The period methods from here through the last_year_near_* group take no arguments. Each one
     * returns the fixed label for its constant and computes no date range.
     */
    @ApiOperation(value = "本周")
    public String this_week() {
        return simpleRule_get(DateDisplayConstant.THIS_WEEK.get(), DateDisplayConstant.THIS_WEEK.getDesc());
    }
    
    @ApiOperation(value = "上一周")
    public String last_week() {
        return simpleRule_get(DateDisplayConstant.LAST_WEEK.get(), DateDisplayConstant.LAST_WEEK.getDesc());
    }
    
    @ApiOperation(value = "下一周")
    public String next_week() {
        return simpleRule_get(DateDisplayConstant.NEXT_WEEK.get(), DateDisplayConstant.NEXT_WEEK.getDesc());
    }
    
    @ApiOperation(value = "本月")
    public String this_month() {
        return simpleRule_get(DateDisplayConstant.THIS_MONTH.get(), DateDisplayConstant.THIS_MONTH.getDesc());
    }
    
    @ApiOperation(value = "上一月")
    public String last_month() {
        return simpleRule_get(DateDisplayConstant.LAST_MONTH.get(), DateDisplayConstant.LAST_MONTH.getDesc());
    }
    
    @ApiOperation(value = "上一月")
    public String next_month() {
        return simpleRule_get(DateDisplayConstant.NEXT_MONTH.get(), DateDisplayConstant.NEXT_MONTH.getDesc());
    }
    
    @ApiOperation(value = "本季")
    public String this_quarter() {
        return simpleRule_get(DateDisplayConstant.THIS_QUARTER.get(), DateDisplayConstant.THIS_QUARTER.getDesc());
    }
    
    @ApiOperation(value = "上一季")
    public String last_quarter() {
        return simpleRule_get(DateDisplayConstant.LAST_QUARTER.get(), DateDisplayConstant.LAST_QUARTER.getDesc());
    }
    
    @ApiOperation(value = "下一季")
    public String next_quarter() {
        return simpleRule_get(DateDisplayConstant.NEXT_QUARTER.get(), DateDisplayConstant.NEXT_QUARTER.getDesc());
    }
    
    @ApiOperation(value = "本年")
    public String this_year() {
        return simpleRule_get(DateDisplayConstant.THIS_YEAR.get(), DateDisplayConstant.THIS_YEAR.getDesc());
    }
    
    @ApiOperation(value = "上半年")
    public String first_halfyear() {
        return simpleRule_get(DateDisplayConstant.FIRST_HALFYEAR.get(), DateDisplayConstant.FIRST_HALFYEAR.getDesc());
    }
    
    @ApiOperation(value = "下半年")
    public String second_halfyear() {
        return simpleRule_get(DateDisplayConstant.SECOND_HALFYEAR.get(), DateDisplayConstant.SECOND_HALFYEAR.getDesc());
    }
    
    @ApiOperation(value = "去年")
    public String last_year() {
        return simpleRule_get(DateDisplayConstant.LAST_YEAR.get(), DateDisplayConstant.LAST_YEAR.getDesc());
    }
    
    @ApiOperation(value = "明年")
    public String next_year() {
        return simpleRule_get(DateDisplayConstant.NEXT_YEAR.get(), DateDisplayConstant.NEXT_YEAR.getDesc());
    }
    
    @ApiOperation(value = "近一月")
    public String near_one_month() {
        return simpleRule_get(DateDisplayConstant.NEAR_ONE_MONTH.get(), DateDisplayConstant.NEAR_ONE_MONTH.getDesc());
    }
    
    @ApiOperation(value = "近三月")
    public String near_three_month() {
        return simpleRule_get(DateDisplayConstant.NEAR_THREE_MONTH.get(), DateDisplayConstant.NEAR_THREE_MONTH.getDesc());
    }
    
    @ApiOperation(value = "近六月")
    public String near_six_month() {
        return simpleRule_get(DateDisplayConstant.NEAR_SIX_MONTH.get(), DateDisplayConstant.NEAR_SIX_MONTH.getDesc());
    }
    
    @ApiOperation(value = "近一年")
    public String near_one_year() {
        return simpleRule_get(DateDisplayConstant.NEAR_ONE_YEAR.get(), DateDisplayConstant.NEAR_ONE_YEAR.getDesc());
    }
    
    @ApiOperation(value = "近两年")
    public String near_two_year() {
        return simpleRule_get(DateDisplayConstant.NEAR_TWO_YEAR.get(), DateDisplayConstant.NEAR_TWO_YEAR.getDesc());
    }
    
    @ApiOperation(value = "去年同期近一月")
    public String last_year_near_one_month() {
        return simpleRule_get(DateDisplayConstant.LAST_YEAR_NEAR_ONE_MONTH.get(), DateDisplayConstant.LAST_YEAR_NEAR_ONE_MONTH.getDesc());
    }
    
    @ApiOperation(value = "去年同期近三月")
    public String last_year_near_three_month() {
        return simpleRule_get(DateDisplayConstant.LAST_YEAR_NEAR_THREE_MONTH.get(), DateDisplayConstant.LAST_YEAR_NEAR_THREE_MONTH.getDesc());
    }
    
    @ApiOperation(value = "去年同期近六月")
    public String last_year_near_six_month() {
        return simpleRule_get(DateDisplayConstant.LAST_YEAR_NEAR_SIX_MONTH.get(), DateDisplayConstant.LAST_YEAR_NEAR_SIX_MONTH.getDesc());
    }
    
    @ApiOperation(value = "去年同期近一年")
    public String last_year_near_one_year() {
        return simpleRule_get(DateDisplayConstant.LAST_YEAR_NEAR_ONE_YEAR.get(), DateDisplayConstant.LAST_YEAR_NEAR_ONE_YEAR.getDesc());
    }
    
    /**
     * Returns either the label template filled with year, month and day, or the "yyyy-MM-dd"
     * pattern, depending on the resolved language id. The Calendar comes from
     * Calendar.getInstance(), so the parts are read in the default time zone and agree with what
     * sdf would print.
     */
    @ApiOperation(value = "xx年xx月xx日")
    public String xxYEAR_xxMONTH_xxDAY(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 turns January's 0 into 1. The template then
        // gets "1" without zero padding, while the sdf fallback prints "01".
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        List<String> placeholders = new ArrayList<>();
        // The placeholders must stay in the order year, month, day, because that order fills the
        // template's slots.
        placeholders.add(year+"");
        placeholders.add(month+"");
        placeholders.add(day+"");
        // 获取languageId
        int languageid = 0;
        if (languageId != null && languageId > 0) {
            languageid = (int) languageId;
        } else {
            languageid = I18nLanguageUtil.getLangId(TenantRpcContext.getEmployeeIdLong());
        }
        // Only language id 7 takes the label template. Every other id gets the fixed numeric
        // pattern, and the placeholders built above go unused.
        if (languageid == 7) {
            return simpleRule_get(DateDisplayConstant.XXYEAR_XXMONTH_XXDAY.get(), DateDisplayConstant.XXYEAR_XXMONTH_XXDAY.getDesc(), placeholders);
        } else {
            // The lock keeps concurrent callers from any instance away from the shared formatter
            // while it formats. The return inside the block releases the lock on exit.
            synchronized (sdf) {
                return sdf.format(date);
            }
        }
    }
    
    /**
     * Works like xxYEAR_xxMONTH_xxDAY with only year and month as placeholders. Outside language
     * id 7 it falls back to sdf2.
     */
    @ApiOperation(value = "xx年xx月")
    public String xxYEAR_xxMONTH(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        List<String> placeholders = new ArrayList<>();
        placeholders.add(year+"");
        placeholders.add(month+"");
        // 获取languageId
        int languageid = 0;
        if (languageId != null && languageId > 0) {
            languageid = (int) languageId;
        } else {
            languageid = I18nLanguageUtil.getLangId(TenantRpcContext.getEmployeeIdLong());
        }
        // The same id check as the full-date method. Only 7 uses the template, and all other ids
        // take the sdf2 pattern.
        if (languageid == 7) {
            return simpleRule_get(DateDisplayConstant.XXYEAR_XXMONTH.get(), DateDisplayConstant.XXYEAR_XXMONTH.getDesc(), placeholders);
        } else {
            synchronized (sdf2) {
                return sdf2.format(date);
            }
        }
    }
    
    /**
     * Works like the other Date methods with month and day placeholders, in that order. Outside
     * language id 7 it falls back to sdf3, which has no year.
     */
    @ApiOperation(value = "xx月xx日")
    public String xxMONTH_xxDAY(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        List<String> placeholders = new ArrayList<>();
        placeholders.add(month+"");
        placeholders.add(day+"");
        // 获取languageId
        int languageid = 0;
        if (languageId != null && languageId > 0) {
            languageid = (int) languageId;
        } else {
            languageid = I18nLanguageUtil.getLangId(TenantRpcContext.getEmployeeIdLong());
        }
        if (languageid == 7) {
            return simpleRule_get(DateDisplayConstant.XXMONTH_XXDAY.get(), DateDisplayConstant.XXMONTH_XXDAY.getDesc(), placeholders);
        } else {
            synchronized (sdf3) {
                return sdf3.format(date);
            }
        }
    }
    
    /**
     * Formats a bare day number. Language id 8 gets a computed ordinal suffix, and every other id
     * uses the XXDAY label template with the day as its only placeholder. The placeholder list is
     * built before the branch, even though the id 8 path does not use it.
     */
    @ApiOperation(value = "xx日")
    public String xxDAY(int day) {
        List<String> placeholders = new ArrayList<>();
        placeholders.add(day+"");
        // 获取languageId
        int languageid = 0;
        if (languageId != null && languageId > 0) {
            languageid = (int) languageId;
        } else {
            languageid = I18nLanguageUtil.getLangId(TenantRpcContext.getEmployeeIdLong());
        }
        // The check here is for id 8, not the 7 used by the Date methods, so the two groups are
        // keyed to different languages.
        if (languageid == 8) {
            // ordinal suffix
            if (day == 1 || day == 21 || day == 31) {
                return day + "st";
            } else if (day == 2 || day == 22) {
                return day + "nd";
            } else if (day == 3 || day == 23) {
                return day + "rd";
            }
            return day + "th";
        } else {
            return simpleRule_get(DateDisplayConstant.XXDAY.get(), DateDisplayConstant.XXDAY.getDesc(), placeholders);
        }
        
    }
    
    /**
     * Like the three methods after it, this passes only the constant's label and description. The
     * label gets no placeholder.
     */
    @ApiOperation(value = "开始日期")
    public String begin_day(int day) {
        return simpleRule_get(DateDisplayConstant.BEGIN_DAY.get(), DateDisplayConstant.BEGIN_DAY.getDesc());
    }
    
    @ApiOperation(value = "结束日期")
    public String end_day(int day) {
        return simpleRule_get(DateDisplayConstant.END_DAY.get(), DateDisplayConstant.END_DAY.getDesc());
    }
    
    @ApiOperation(value = "不限开始日期")
    public String unlimit_begin_day(int day) {
        return simpleRule_get(DateDisplayConstant.UNLIMIT_BEGIN_DAY.get(), DateDisplayConstant.UNLIMIT_BEGIN_DAY.getDesc());
    }
    
    @ApiOperation(value = "不限结束日期")
    public String unlimit_end_day(int day) {
        return simpleRule_get(DateDisplayConstant.UNLIMIT_END_DAY.get(), DateDisplayConstant.UNLIMIT_END_DAY.getDesc());
    }
    
    /**
     * The week number becomes the single placeholder, so 12 fills the slot as "12". There is no
     * range check, and no language-specific branch of the kind xxDAY has.
     */
    @ApiOperation(value = "第X周")
    public String the_xx_week(int week) {
        List<String> placeholders = new ArrayList<>();
        placeholders.add(week+"");
        return simpleRule_get(DateDisplayConstant.THE_X_WEEK.get(), DateDisplayConstant.THE_X_WEEK.getDesc(), placeholders);
    }
    
    @ApiOperation(value = "年中")
    public String the_half_year() {
        return simpleRule_get(DateDisplayConstant.THE_HALF_YEAR.get(), DateDisplayConstant.THE_HALF_YEAR.getDesc());
    }
    
    @ApiOperation(value = "年度")
    public String the_whole_year() {
        return simpleRule_get(DateDisplayConstant.THE_WHOLE_YEAR.get(), DateDisplayConstant.THE_WHOLE_YEAR.getDesc());
    }
    
    @ApiOperation(value = "第一季度")
    public String the_first_quarter() {
        return simpleRule_get(DateDisplayConstant.THE_FIRST_QUARTER.get(), DateDisplayConstant.THE_FIRST_QUARTER.getDesc());
    }
    
    @ApiOperation(value = "第二季度")
    public String the_second_quarter() {
        return simpleRule_get(DateDisplayConstant.THE_SENCOND_QUARTER.get(), DateDisplayConstant.THE_SENCOND_QUARTER.getDesc());
    }
    
    @ApiOperation(value = "第三季度")
    public String the_third_quarter() {
        return simpleRule_get(DateDisplayConstant.THE_THIRD_QUARTER.get(), DateDisplayConstant.THE_THIRD_QUARTER.getDesc());
    }
    
    @ApiOperation(value = "第四季度")
    public String the_last_quarter() {
        return simpleRule_get(DateDisplayConstant.THE_LAST_QUARTER.get(), DateDisplayConstant.THE_LAST_QUARTER.getDesc());
    }
   

    /**
     * The short form for labels without slots. Passing null sends simpleRule_get down the
     * four-argument SystemEnv call.
     */
    private String simpleRule_get(long label, String desc) {
        return simpleRule_get(label, desc, null);
    }
    
    /**
     * Every label lookup in this class goes through here. Language and tenant always come from the
     * same source: either both fields, when languageId is positive, or both from TenantRpcContext
     * at call time. For example, setParam(3, "t1") uses 3 and "t1", while setParam(0, "t1")
     * ignores "t1" and reads the context.
     */
    private String simpleRule_get(long label, String desc, List<String> placeholders) {
        int languageid = 0;
        // Both starting values are always overwritten by the branch below, so neither one is ever
        // passed to SystemEnv.
        String tenant_key = "";
        // The null check comes first, so an instance that never had setParam called skips the
        // unboxing and uses the context.
        if (languageId != null && languageId > 0) {
            languageid = (int) languageId;
            tenant_key = tenantKey;
        } else {
            languageid = I18nLanguageUtil.getLangId(TenantRpcContext.getEmployeeIdLong());
            tenant_key = TenantRpcContext.getTenantKey();
        }
        // The choice depends only on whether the list is null. An empty list still goes to the
        // placeholder overload, so only the two-argument simpleRule_get reaches the call without
        // placeholders.
        if (placeholders != null) {
            return SystemEnv.getHtmlLabelName(label, languageid, tenant_key, desc, placeholders);
        }
        return SystemEnv.getHtmlLabelName(label, languageid, tenant_key, desc);
    }
}
