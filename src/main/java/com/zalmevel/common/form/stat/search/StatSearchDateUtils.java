/*
 * Turns a named date-range choice into start and end date strings in "yyyy-MM-dd" form and stores
 * them on the filter. findContentByDateType picks the range by name and calls the helper pair for
 * it. A period argument shifts each helper by whole days, weeks, months, quarters or years from
 * now. Each helper starts from Calendar.getInstance(), so the results follow the JVM's default
 * time zone and locale.
 */
package com.zalmevel.common.form.stat.search;

import com.zalmevel.common.form.stat.FilterFormData;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatSearchDateUtils implements Serializable {

    protected static final Logger logger = LoggerFactory.getLogger(StatSearchDateUtils.class);

    private static final long serialVersionUID = 3034065095155630099L;

    /**
     * 根据时间选择类型显示查询内容
     *
     * @param filterFormData
     *            条件
     */
    public static void findContentByDateType(FilterFormData filterFormData) {
        // A null or empty date type leaves the filter's content untouched.
        if (StringUtils.isNotEmpty(filterFormData.getDateType())) {
            switch (filterFormData.getDateType()) {
                // The case labels match the constant names in StatSearchDateType; "none" and any
                // unknown value reach default and change nothing.
                case "today":
                    String today = getDateToday(0);
                    filterFormData.setContent(today);
                    filterFormData.setEndContent(today);
                    break;
                case "ytoday":
                    String ytoday = getDateToday(-1);
                    filterFormData.setContent(ytoday);
                    filterFormData.setEndContent(ytoday);
                    break;
                case "weeks":
                    filterFormData.setContent(getWeekStart(0));
                    filterFormData.setEndContent(getWeekEnd(0));
                    break;
                case "yweeks":
                    filterFormData.setContent(getWeekStart(-1));
                    filterFormData.setEndContent(getWeekEnd(-1));
                    break;
                case "month":
                    filterFormData.setContent(getMonthStart(0));
                    filterFormData.setEndContent(getMonthEnd(0));
                    break;
                case "ymonth":
                    filterFormData.setContent(getMonthStart(-1));
                    filterFormData.setEndContent(getMonthEnd(-1));
                    break;
                case "season":
                    filterFormData.setContent(getSeasonStart(0));
                    filterFormData.setEndContent(getSeasonEnd(0));
                    break;
                case "yseason":
                    filterFormData.setContent(getSeasonStart(-1));
                    filterFormData.setEndContent(getSeasonEnd(-1));
                    break;
                case "yhyears":
                    // The first half of the current year runs from January 1 to June 30.
                    filterFormData.setContent(getYearStart(0));
                    filterFormData.setEndContent(getHalfYearEnd());
                    break;
                case "nhyears":
                    // The second half of the current year runs from July 1 to December 31.
                    filterFormData.setContent(getHalfYearStart());
                    filterFormData.setEndContent(StatSearchDateUtils.getYearEnd(0));
                    break;
                case "yyears":
                    filterFormData.setContent(getYearStart(-1));
                    filterFormData.setEndContent(getYearEnd(-1));
                    break;
                case "years":
                    filterFormData.setContent(getYearStart(0));
                    filterFormData.setEndContent(getYearEnd(0));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 今天的日期
     *
     * @param period
     *            周期差，-1昨天，1明天
     * @return
     */
    private static String getDateToday(int period) {
        Calendar calendar = Calendar.getInstance();
        // Adding days with Calendar.DATE rolls across month and year ends, so -1 on January 1
        // gives December 31 of the year before.
        calendar.add(Calendar.DATE, period);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /**
     * 获取本周第一天日期(星期一)
     *
     * @param period
     *            周期差，0是本周
     * @return
     */
    private static String getWeekStart(int period) {
        Calendar cal = Calendar.getInstance();
        // With Monday as the first day of the week, setting DAY_OF_WEEK stays inside a
        // Monday-to-Sunday week; on a Sunday the result is the Monday six days earlier.
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        // 按周偏移
        cal.add(Calendar.WEEK_OF_MONTH, period);
        // 定位到星期一
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
    }

    /**
     * 获取本周最后一天日期(星期日)
     * 
     * @param period
     * @return
     */
    private static String getWeekEnd(int period) {
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        // 按周偏移
        cal.add(Calendar.WEEK_OF_MONTH, period);
        // 定位到星期六，再加一天即星期日
        cal.set(Calendar.DAY_OF_WEEK, cal.getActualMaximum(Calendar.DAY_OF_WEEK));
        // The maximum DAY_OF_WEEK is Saturday, the last day of a Monday-started week, so adding
        // one day gives the Sunday that closes the same week.
        cal.add(Calendar.DAY_OF_WEEK, 1);
        return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
    }

    /**
     * 获取本月的第一天
     * 
     * @param period
     *            周期差，0是本月
     * @return
     */
    public static String getMonthStart(int period) {
        Calendar cal = Calendar.getInstance();
        // Adding months clamps the day, so March 31 shifted by -1 lands on the last day of
        // February and the month stays right before the day is set to 1.
        cal.add(Calendar.MONTH, period);
        cal.set(Calendar.DATE, 1);
        return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
    }

    /**
     * 本月的最后一天
     * 
     * @param period
     * @return
     */
    public static String getMonthEnd(int period) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, period);
        // The maximum is read after the month shift, so a -1 period in March gives February 28, or
        // February 29 in a leap year.
        cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
    }

    /**
     * 获取季度开始日
     * 
     * @param period
     * @return
     */
    private static String getSeasonStart(int period) {
        Calendar calendar = Calendar.getInstance();
        // This is a 1-based month number shifted back three months per period, so it can reach
        // zero or below in the first quarter.
        int month = calendar.get(Calendar.MONTH) + 1 + period * 3;
        // For example, August with period -1 gives month 8 - 3 = 5 and quarter ceil(5/3) = 2;
        // January with period -1 gives -2, and ceil(-0.67) is 0.
        int quarter = new Double(Math.ceil((((double)month / 3)))).intValue();
        // Quarter 2 gives month 4, so April 1; quarter 0 gives -2, and setting month index -3
        // rolls back to October of the previous year.
        int startMonth = quarter * 3 - 2;

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        cal.set(Calendar.MONTH, startMonth - 1);
        cal.set(Calendar.DATE, 1);
        return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());

    }

    /**
     * 对应季度结束日
     * 
     * @param period
     * @return
     */
    private static String getSeasonEnd(int period) {
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH) + 1 + period * 3;
        int quarter = new Double(Math.ceil((((double)month / 3)))).intValue();
        // Quarter 0 gives month index -1, which rolls back to December of the previous year.
        int endMonth = quarter * 3;

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        cal.set(Calendar.MONTH, endMonth - 1);
        // Setting the day to 1 first keeps a current day such as the 31st from pushing into the
        // next month before the maximum day is read.
        cal.set(Calendar.DATE, 1);
        cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());

    }

    /**
     * 获取年的第一天
     * 
     * @param period
     *            周期差，0今年，-1是去年
     * @return
     */
    public static String getYearStart(int period) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, period);
        // Only the year is formatted, and the fixed "-01-01" suffix supplies the month and day.
        return new SimpleDateFormat("yyyy").format(cal.getTime()) + "-01-01";
    }

    /**
     * 获取年的最后一天
     * 
     * @param period
     * @return
     */
    public static String getYearEnd(int period) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, period);
        // In the Gregorian calendar the actual maximum month is index 11, December, and its last
        // day is 31.
        calendar.set(Calendar.MONTH, calendar.getActualMaximum(Calendar.MONTH));
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /**
     * 获取下半年开始日期(7月1日)
     * 
     * @return
     */
    private static String getHalfYearStart() {
        Calendar c = Calendar.getInstance();
        // Month index 6 is July, since Calendar months count from 0.
        c.set(Calendar.MONTH, 6);
        c.set(Calendar.DATE, 1);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /**
     * 上半年结束日期(6月30日)
     * 
     * @return
     */
    private static String getHalfYearEnd() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.MONTH, 5);
        // Month 5 is June; the month and day are both set before the time is computed, so a
        // current day of 31 still resolves to June 30.
        c.set(Calendar.DATE, 30);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    public static void main(String[] args) {
        // Logs the first-half end date for the current year.
        logger.info(getHalfYearEnd());
    }

}
