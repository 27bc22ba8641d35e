/*
 * Enumerates fixed date-display terms: relative days, weekday names in full and single-character
 * forms, month names, relative offsets, named periods, date patterns, range endpoints and
 * quarters. Each term holds a numeric label and its Chinese default text. Callers read the number
 * with get and the text with getDesc, and set replaces the number on the shared constant.
 */
package com.zalmevel.common.i18n.tool.config.date.format;

public enum DateDisplayConstant {

	TODAY(30091, "今天"),
	YESTERDAY(58169, "昨天"),
	TOMORROW(58170, "明天"),
	THE_DAY_BEFORE_YESTERDAY(16889, "前天"),
	THE_DAY_AFTER_TOMORROW(21639, "后天"),

	MONDAY(13032, "星期一"),
	TUESDAY(12973, "星期二"),
	WEDNESDAY(13027, "星期三"),
	THURSDAY(13709, "星期四"),
	FRIDAY(12984, "星期五"),
	SATURDAY(13390, "星期六"),
	SUNDAY(15126, "星期日"),

	MONDAY_CALENDAR(58192, "一"),
	TUESDAY_CALENDAR(58194, "二"),
	WEDNESDAY_CALENDAR(58198, "三"),
	THURSDAY_CALENDAR(58200, "四"),
	FRIDAY_CALENDAR(58201, "五"),
	SATURDAY_CALENDAR(58202, "六"),
	SUNDAY_CALENDAR(58188, "日"),

	JANUARY(29141, "一月"),
	FEBRUARY(30665, "二月"),
	MARCH(29242, "三月"),
	APRIL(30814, "四月"),
	MAY(30754, "五月"),
	JUNE(15669, "六月"),
	JULY(29177, "七月"),
	AUGUST(15645, "八月"),
	SEPTEMBER(30149, "九月"),
	OCTOBER(20670, "十月"),
	NOVEMBER(18377, "十一月"),
	DECEMBER(19797, "十二月"),

	/**
	 * From here to XX_YEARS_AFTER each description holds an "xx" placeholder for a count, and
	 * seconds through years each have a before form and an after form.
	 */
	JUSTNOW(132589, "刚刚"),
	XX_SECONDS_BEFORE(132590, "xx秒前"),
	XX_SECONDS_AFTER(132591, "xx秒后"),
	XX_MINUTES_BEFORE(132592, "xx分钟前"),
	XX_MINUTES_AFTER(132593, "xx分钟后"),
	XX_HOURS_BEFORE(132594, "xx小时前"),
	XX_HOURS_AFTER(132595, "xx小时后"),
	XX_DAYS_BEFORE(132596, "xx天前"),
	XX_DAYS_AFTER(132597, "xx天后"),
	XX_WEEKS_BEFORE(132598, "xx周前"),
	XX_WEEKS_AFTER(132599, "xx周后"),
	XX_MONTHS_BEFORE(132600, "xx月前"),
	XX_MONTHS_AFTER(132601, "xx月后"),
	XX_QUARTERS_BEFORE(132602, "xx季度前"),
	XX_QUARTERS_AFTER(132603, "xx季度后"),
	XX_YEARS_BEFORE(132677, "xx年前"),
	XX_YEARS_AFTER(132604, "xx年后"),

	THIS_WEEK(28591, "本周"),
	LAST_WEEK(70231, "上一周"),
	NEXT_WEEK(58173, "下一周"),
	THIS_MONTH(30242, "本月"),
	LAST_MONTH(58178, "上一月"),
	NEXT_MONTH(58179, "下一月"),
	THIS_QUARTER(58180, "本季"),
	LAST_QUARTER(58182, "上一季"),
	NEXT_QUARTER(58183, "下一季"),
	THIS_YEAR(29498, "本年"),
	FIRST_HALFYEAR(18856, "上半年"),
	SECOND_HALFYEAR(19143, "下半年"),
	LAST_YEAR(21195, "去年"),
	NEXT_YEAR(58186, "明年"),
	NEAR_ONE_MONTH(132663, "近一月"),
	NEAR_THREE_MONTH(132664, "近三月"),
	NEAR_SIX_MONTH(132665, "近六月"),
	NEAR_ONE_YEAR(132666, "近一年"),
	NEAR_TWO_YEAR(132667, "近两年"),
	LAST_YEAR_NEAR_ONE_MONTH(132668, "去年同期近一月"),
	LAST_YEAR_NEAR_THREE_MONTH(132669, "去年同期近三月"),
	LAST_YEAR_NEAR_SIX_MONTH(132670, "去年同期近六月"),
	LAST_YEAR_NEAR_ONE_YEAR(132671, "去年同期近一年"),

	/**
	 * In these pattern descriptions each "xx" marks where a year, month or day number would
	 * appear.
	 */
	XXYEAR_XXMONTH_XXDAY(132672, "xx年xx月xx日"),
	XXYEAR_XXMONTH(132673, "xx年xx月"),
	XXMONTH_XXDAY(132674, "xx月xx日"),
	XXDAY(132675, "xx日"),

	BEGIN_DAY(15205, "开始日期"),
	END_DAY(16746, "结束日期"),
	UNLIMIT_BEGIN_DAY(58203, "不限开始日期"),
	UNLIMIT_END_DAY(58204, "不限结束日期"),

	THE_X_WEEK(132676, "第X周"),
	THE_HALF_YEAR(35387, "年中"),
	THE_WHOLE_YEAR(28213, "年度"),
	THE_FIRST_QUARTER(121384, "第一季度"),
	THE_SENCOND_QUARTER(121387, "第二季度"),
	THE_THIRD_QUARTER(121388, "第三季度"),
	THE_LAST_QUARTER(121389, "第四季度");

	/**
	 * Not final, so set can overwrite it. Each enum constant exists once per class loader, so
	 * every user of that constant sees the new value.
	 */
	private long label;
	private String describe;

	DateDisplayConstant(long label, String describe) {
		this.label = label;
		this.describe = describe;
	}

	public long get() {
		return label;
	}

	public void set(long label) {
		this.label = label;
	}

	/**
	 * Returns the Chinese default text given to the constructor; set does not change it.
	 */
	public String getDesc() {
		return describe;
	}

}
