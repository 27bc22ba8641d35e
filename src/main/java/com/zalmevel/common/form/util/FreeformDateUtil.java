/*
 * Computes the start and end instants of the current and previous week, month, quarter and year
 * around now, using the default time zone and locale of Calendar.getInstance(). Each period method
 * moves a fresh Calendar to the right day, then setMinTime or setMaxTime pins the time of day to
 * its first or last millisecond. Each Str method formats the matching Date with the caller's
 * SimpleDateFormat, and getAttendBeginOrEndDate picks a period method by key string.
 */
package com.zalmevel.common.form.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FreeformDateUtil {
	
	/**
	 * 获取本周开始时间 周一为一周开头
	 * @return
	 */
	public static Date getCurrentWeekBeginTime() {
		Calendar c = Calendar.getInstance();
		// With Monday as first day, setting DAY_OF_WEEK resolves inside the Monday-to-Sunday week
		// holding today: on a Wednesday this gives the Monday two days back, on a Sunday the
		// Monday six days back.
		c.setFirstDayOfWeek(Calendar.MONDAY);
	    c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
	    setMinTime(c);
        return c.getTime();
	}
	
	public static String getCurrentWeekBeginTimeStr(SimpleDateFormat format) {
		return format.format(getCurrentWeekBeginTime());
	}
	
	/**
	 * 获取本周结束时间 周一为一周开头
	 * @return
	 */
	public static Date getCurrentWeekEndTime() {
		Calendar c = Calendar.getInstance();
		c.setFirstDayOfWeek(Calendar.MONDAY);
	    // Resolves to the Sunday that closes the Monday-based week, which is today itself when
	    // today is Sunday.
	    c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
	    setMaxTime(c);
        return c.getTime();
	}
	
	public static String getCurrentWeekEndTimeStr(SimpleDateFormat format) {
		return format.format(getCurrentWeekEndTime());
	}
	
	/**
	 * 获取上周开始时间 周一为一周开头
	 * @return
	 */
	public static Date getLastWeekBeginTime() {
		Calendar c = Calendar.getInstance();
		c.setFirstDayOfWeek(Calendar.MONDAY);
		// Stepping back seven days first lands in the previous Monday-based week, and the
		// DAY_OF_WEEK set then picks a day within that week.
		c.add(Calendar.DAY_OF_MONTH, -7);
	    c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
	    setMinTime(c);
        return c.getTime();
	}
	
	public static String getLastWeekBeginTimeStr(SimpleDateFormat format) {
		return format.format(getLastWeekBeginTime());
	}
	
	/**
	 * 获取上周结束时间 周一为一周开头
	 * @return
	 */
	public static Date getLastWeekEndTime() {
		Calendar c = Calendar.getInstance();
		c.setFirstDayOfWeek(Calendar.MONDAY);
		c.add(Calendar.DAY_OF_MONTH, -7);
	    c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
	    setMaxTime(c);
        return c.getTime();
	}
	
	public static String getLastWeekEndTimeStr(SimpleDateFormat format) {
		return format.format(getLastWeekEndTime());
	}
	
	/**
	 * 获取本月开始时间
	 * @return
	 */
	public static Date getCurrentMonthBeginTime() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);//从第一天开始算起
		setMinTime(c);
		return c.getTime();
	}
	
	public static String getCurrentMonthBeginTimeStr(SimpleDateFormat format) {
		return format.format(getCurrentMonthBeginTime());
	}
	
	/**
	 * 获取本月结束时间  获取下个月开始时间的前一天
	 * @return
	 */
	public static Date getCurrentMonthEndTime() {
		Calendar c = Calendar.getInstance();
		// getActualMaximum follows the month and year, e.g. 29 for February of a leap year and 30
		// for April.
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));//设置为当前月的最大天数，即月末
		setMaxTime(c);
		return c.getTime();
	}
	
	public static String getCurrentMonthEndTimeStr(SimpleDateFormat format) {
		return format.format(getCurrentMonthEndTime());
	}
	
	/**
	 * 获取上月开始时间
	 * @return
	 */
	public static Date getLastMonthBeginTime() {
		Calendar c = Calendar.getInstance();
		// add clamps the day to the shorter month, e.g. March 31 becomes February 28 or 29, so the
		// month does not overflow before the day is set to 1.
		c.add(Calendar.MONTH, -1);//上一个月
		c.set(Calendar.DAY_OF_MONTH, 1);//当前月的第一天
		setMinTime(c);
		return c.getTime();
	}
	
	public static String getLastMonthBeginTimeStr(SimpleDateFormat format) {
		return format.format(getLastMonthBeginTime());
	}
	
	/**
	 * 获取上月结束时间  获取本月开始时间的前一天
	 * @return
	 */
	public static Date getLastMonthEndTime() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -1);//上一个月
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));//设置为当前月的最大天数，即月末
		setMaxTime(c);
		return c.getTime();
	}
	
	public static String getLastMonthEndTimeStr(SimpleDateFormat format) {
		return format.format(getLastMonthEndTime());
	}
	
	/**
	 * 获取本季度开始时间
	 * @return
	 */
	public static Date getCurrentQuarterBeginTime() {
		Calendar c = Calendar.getInstance();
		// Months are zero-based, so integer division maps each month to its quarter's first month:
		// August (7) gives 7/3*3 = 6, July.
		c.set(Calendar.MONTH, c.get(Calendar.MONTH)/3*3);//当前季度的第一个月
		c.set(Calendar.DAY_OF_MONTH, 1);//从第一个月第一天开始算起
		setMinTime(c);
		return c.getTime();
	}
	
	public static String getCurrentQuarterBeginTimeStr(SimpleDateFormat format) {
		return format.format(getCurrentQuarterBeginTime());
	}
	
	/**
	 * 获取本季度结束时间
	 * @return
	 */
	public static Date getCurrentQuarterEndTime() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);//先置为1号，避免切换月份时日期溢出到下个月
		// August (7) gives 2*3+2 = 8, September.
		c.set(Calendar.MONTH, c.get(Calendar.MONTH)/3*3+2);//当前季度的第三个月
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));//设置为当前月的最大天数，即月末
		setMaxTime(c);
		return c.getTime();
	}
	
	public static String getCurrentQuarterEndTimeStr(SimpleDateFormat format) {
		return format.format(getCurrentQuarterEndTime());
	}
	
	/**
	 * 获取上季度开始时间
	 * @return
	 */
	public static Date getLastQuarterBeginTime() {
		Calendar c = Calendar.getInstance();
		// In the first quarter this computes (0-1)*3 = -3, which the lenient Calendar rolls back
		// to October of the previous year; in August it gives (2-1)*3 = 3, April.
		c.set(Calendar.MONTH, (c.get(Calendar.MONTH)/3-1)*3);//上季度的第一个月
		c.set(Calendar.DAY_OF_MONTH, 1);//从第一个月第一天开始算起
		setMinTime(c);
		return c.getTime();
	}
	
	public static String getLastQuarterBeginTimeStr(SimpleDateFormat format) {
		return format.format(getLastQuarterBeginTime());
	}
	
	/**
	 * 获取上季度结束时间
	 * @return
	 */
	public static Date getLastQuarterEndTime() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);//先置为1号，避免切换月份时日期溢出到下个月
		// In the first quarter (0-1)*3+2 = -1 resolves to December of the previous year; in August
		// it gives 5, June.
		c.set(Calendar.MONTH, (c.get(Calendar.MONTH)/3-1)*3+2);//上季度的第三个月
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));//设置为当前月的最大天数，即月末
		setMaxTime(c);
		return c.getTime();
	}
	
	public static String getLastQuarterEndTimeStr(SimpleDateFormat format) {
		return format.format(getLastQuarterEndTime());
	}
	
	/**
	 * 获取本年开始时间
	 * @return
	 */
	public static Date getCurrentYearBeginTime() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_YEAR, 1);//本年的第一天
		setMinTime(c);
		return c.getTime();
	}
	
	public static String getCurrentYearBeginTimeStr(SimpleDateFormat format) {
		return format.format(getCurrentYearBeginTime());
	}
	
	/**
	 * 获取本年结束时间
	 * @return
	 */
	public static Date getCurrentYearEndTime() {
		Calendar c = Calendar.getInstance();
		//12月最大是31天
		c.set(Calendar.MONTH, c.getActualMaximum(Calendar.MONTH));//12月
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));//31号
		setMaxTime(c);
		return c.getTime();
	}
	
	public static String getCurrentYearEndTimeStr(SimpleDateFormat format) {
		return format.format(getCurrentYearEndTime());
	}
	
	/**
	 * 获取上年开始时间
	 * @return
	 */
	public static Date getLastYearBeginTime() {
		Calendar c = Calendar.getInstance();
		// Subtracting a year from February 29 yields February 28, which the DAY_OF_YEAR set then
		// discards anyway.
		c.add(Calendar.YEAR, -1);//上一年
		c.set(Calendar.DAY_OF_YEAR, 1);//上一年的第一天
		setMinTime(c);
		return c.getTime();
	}
	
	public static String getLastYearBeginTimeStr(SimpleDateFormat format) {
		return format.format(getLastYearBeginTime());
	}
	
	/**
	 * 获取上年结束时间
	 * @return
	 */
	public static Date getLastYearEndTime() {
		Calendar c = Calendar.getInstance();
		//12月最大是31天
		c.add(Calendar.YEAR, -1);//上一年
		// After the year is stepped back, the same month-11 and last-day steps pick that year's
		// final day.
		c.set(Calendar.MONTH, c.getActualMaximum(Calendar.MONTH));//12月
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));//31号
		setMaxTime(c);
		return c.getTime();
	}
	
	public static String getLastYearEndTimeStr(SimpleDateFormat format) {
		return format.format(getLastYearEndTime());
	}
	
	/**
	 * Zeroes hour, minute, second and millisecond so the result is the first millisecond of the
	 * chosen day.
	 */
	private static void setMinTime(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY,0);
		c.set(Calendar.MINUTE,0);
		c.set(Calendar.SECOND,0);
		c.set(Calendar.MILLISECOND,0);
	}
	
	/**
	 * Each field goes to its actual maximum, 23, 59, 59 and 999, giving the last millisecond of
	 * the chosen day.
	 */
	private static void setMaxTime(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY,c.getActualMaximum(Calendar.HOUR_OF_DAY));
		c.set(Calendar.MINUTE,c.getActualMaximum(Calendar.MINUTE));
		c.set(Calendar.SECOND,c.getActualMaximum(Calendar.SECOND));
		c.set(Calendar.MILLISECOND,c.getActualMaximum(Calendar.MILLISECOND));
	}
	
	/**
	 * Keys match exactly and case-sensitively. An unknown key returns the current moment
	 * unadjusted, and a null key throws NullPointerException from the String switch.
	 */
	public static Date getAttendBeginOrEndDate(String attendDateType) {
		switch(attendDateType){
			case "lastweekbegin":return  getLastWeekBeginTime();
			case "lastweekend":return  getLastWeekEndTime();
			case "currentweekbegin": return  getCurrentWeekBeginTime();
			case "currentweekend":return  getCurrentWeekEndTime();
			case "lastmonthbegin":return  getLastMonthBeginTime();
			case "lastmonthend":return  getLastMonthEndTime();
			case "currentmonthbegin":return  getCurrentMonthBeginTime();
			case "currentmonthend":return  getCurrentMonthEndTime();
			case "lastquarterbegin":return  getLastQuarterBeginTime();
			case "lastquarterend":return  getLastQuarterEndTime();
			case "currentquarterbegin":return  getCurrentQuarterBeginTime();
			case "currentquarterend":return  getCurrentQuarterEndTime();
			case "lastyearbegin":return  getLastYearBeginTime();
			case "lastyearend":return  getLastYearEndTime();
			case "currentyearbegin":return  getCurrentYearBeginTime();
			case "currentyearend":return  getCurrentYearEndTime();
			default:return new Date();
		}
	}

}
