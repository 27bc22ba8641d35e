package com.zalmevel.common.i18n.tool.config.date.format;

/**
 * Codes for date-range choices. Each "previous" entry carries the negated code of its current
 * period, e.g. THISWEEK 2 and LASTWEEK -2.
 */
public enum DateRangeConstant {

	TODAY(0),	//今天
	YESTERDAY(-1), //昨天
	TOMORROW(1),//明天
	THISWEEK(2),//本周
	LASTWEEK(-2),	//上一周
	NEXTWEEK(3),//下一周
	THISMONTH(4),//本月
	LASTMONTH(-4),	//上一月
	NEXTMONTH(5),//下一月
	THISQUARTER(6),//本季
	LASTQUARTER(-6),	//上一季
	NEXTQUARTER(7),//下一季
	THISYEAR(8),//本年
	FIRSTHALFYEAR(9),//上半年
	SECONDHALFYEAR(10),//下半年
	LASTYEAR(-8),	//去年
	NEXTYEAR(11),//明年
	NEAR_ONE_MONTH(12),//最近一月
	NEAR_THREE_MONTH(13),//最近三月
	NEAR_SIX_MONTH(14),//最近六月
	NEAR_TWELVE_MONTH(15),//最近一年
	NEAR_TWO_YEAR(16),//最近两年
	LAST_YEAR_NEAR_ONE_MONTH(17),//去年同期最近一月
	LAST_YEAR_NEAR_THREE_MONTH(18),//去年同期最近三月
	LAST_YEAR_NEAR_SIX_MONTH(19),//去年同期最近六月
	LAST_YEAR_NEAR_TWELVE_MONTH(20),//去年同期最近一年
	ALL(21);//所有

	private int msg;

	DateRangeConstant(int msg) {
		this.msg = msg;
	}

	public int get() {
		return msg;
	}

	/**
	 * Mutates the shared enum constant, so the new code is seen by all callers.
	 */
	public void set(int msg) {
		this.msg = msg;
	}

}
