/*
 * Defines the short string codes used for search-condition operators (equality, membership,
 * belonging, comparison, selection, null checks, relative date ranges, and constant versus
 * variable) and builds select-type condition items that offer fixed subsets of those codes. Each
 * factory method creates a new WeaSearchConditionItem of type SELECT, marks it as a condition,
 * fills a freshly created option list in a set order, attaches the list and returns the item, so
 * calls share no state. The deprecated static option fields hold the same code and label pairs,
 * but they are built once when the class initializes, while the factories look up labels again on
 * every call.
 */
package com.zalmevel.common.component.search.item;

import com.zalmevel.common.i18n.label.SystemEnv;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static, so callers use the class without creating an instance; it has no
 * instance fields, so implementing Serializable adds no per-object data to a serialized form.
 */
public class WeaSearchConditionItemUtil implements Serializable {

	/**
	 * A fixed value keeps the serialized class identity stable across recompiles; changing it
	 * makes streams written with the old value fail to deserialize with InvalidClassException.
	 */
	private static final long						serialVersionUID		= -2317080719513835209L;
	/**
	 * 等于
	 */
	public static final String									EQUALS					= "eq";
	/**
	 * 不等于
	 */
	public static final String									NOT_EQUALS				= "neq";
	/**
	 * 包含
	 */
	public static final String									IN						= "in";
	/**
	 * 不包含
	 */
	public static final String									NOT_IN					= "nin";
	/**
	 * 属于
	 */
	public static final String									BELONG					= "bl";
	/**
	 * 不属于
	 */
	public static final String									NOT_BELONG				= "nbl";
	/**
	 * 大于
	 */
	public static final String									GREATER_THAN			= "gt";
	/**
	 * 小于
	 */
	public static final String									LESS_THAN				= "lt";
	/**
	 * 大于等于
	 */
	public static final String									GREATER_THAN_EQUALS		= "ge";
	/**
	 * 小于等于
	 */
	public static final String									LESS_THAN_EQUALS		= "le";
	/**
	 * 全部
	 */
	public static final String									ALL						= "all";
	/**
	 * 选中
	 */
	public static final String									SELECTED				= "sl";
	/**
	 * 不选中
	 */
	public static final String									NOT_SELECTED			= "nsl";
	/**
	 * 为空
	 */
	public static final String									IS_NULL					= "isnull";
	/**
	 * 不为空
	 */
	public static final String									NOT_NULL				= "nnull";
	/**
	 * 今天
	 */
	public static final String									TODAY					= "today";
	/**
	 * 本周
	 */
	public static final String									THIS_WEEK				= "tweek";
	/**
	 * 本月
	 */
	public static final String									THIS_MONTH				= "tmonth";
	/**
	 * 本季
	 */
	public static final String									THIS_QUARTER			= "tquarter";
	/**
	 * 今年
	 */
	public static final String									THIS_YEAR				= "tyear";
	/**
	 * 昨天
	 */
	public static final String									YESTERDAY				= "yesterday";
	/**
	 * 上周
	 */
	public static final String									LAST_WEEK				= "lweek";
	/**
	 * 上月
	 */
	public static final String									LAST_MONTH				= "lmonth";
	/**
	 * 上季
	 */
	public static final String									LAST_QUARTER			= "lquarter";
	/**
	 * 去年
	 */
	public static final String									LAST_YEAR				= "lyear";
	/**
	 * 自定义
	 */
	public static final String									CUSTOM					= "custom";
	/**
	 * 常量
	 */
	public static final String									CONSTANT				= "constant";
	/**
	 * 变量
	 */
	public static final String									VARIABLE				= "variable";
	/**
	 * 常量和变量
	 */
	public static final String									CONSTANT_AND_VARIABLE	= "constantAndVariable";
	/**
	 * 等于
	 */
	@Deprecated
	public static final WeaSearchConditionOption				eq						= new WeaSearchConditionOption(EQUALS,
																								SystemEnv.getHtmlLabelName(15112L,
																										"等于"));
	/**
	 * 不等于
	 */
	@Deprecated
	public static final WeaSearchConditionOption				neq						= new WeaSearchConditionOption(
																								NOT_EQUALS, SystemEnv
																										.getHtmlLabelName(
																												14897L,
																												"不等于"));
	/**
	 * 包含
	 */
	@Deprecated
	public static final WeaSearchConditionOption				in						= new WeaSearchConditionOption(IN,
																								SystemEnv.getHtmlLabelName(
																										18422L, "包含"));
	/**
	 * 不包含
	 */
	@Deprecated
	public static final WeaSearchConditionOption				nin						= new WeaSearchConditionOption(
																								NOT_IN,
																								SystemEnv
																										.getHtmlLabelName(
																												18417L,
																												"不包含"));
	/**
	 * 属于
	 */
	@Deprecated
	public static final WeaSearchConditionOption				bl						= new WeaSearchConditionOption(
																								BELONG, SystemEnv
																										.getHtmlLabelName(
																												20841L,
																												"属于"));
	/**
	 * 不属于
	 */
	@Deprecated
	public static final WeaSearchConditionOption				nbl						= new WeaSearchConditionOption(
																								NOT_BELONG,
																								SystemEnv
																										.getHtmlLabelName(
																												35574L,
																												"不属于"));
	/**
	 * 大于
	 */
	@Deprecated
	public static final WeaSearchConditionOption				gt						= new WeaSearchConditionOption(
																								GREATER_THAN,
																								SystemEnv
																										.getHtmlLabelName(
																												12132L,
																												"大于"));
	/**
	 * 小于
	 */
	@Deprecated
	public static final WeaSearchConditionOption				lt						= new WeaSearchConditionOption(
																								LESS_THAN,
																								SystemEnv
																										.getHtmlLabelName(
																												20009L,
																												"小于"));
	/**
	 * 大于等于
	 */
	@Deprecated
	public static final WeaSearchConditionOption				ge						= new WeaSearchConditionOption(
																								GREATER_THAN_EQUALS,
																								SystemEnv
																										.getHtmlLabelName(
																												65546L,
																												"大于或等于"));
	/**
	 * 小于等于
	 */
	@Deprecated
	public static final WeaSearchConditionOption				le						= new WeaSearchConditionOption(
																								LESS_THAN_EQUALS,
																								SystemEnv
																										.getHtmlLabelName(
																												65545L,
																												"小于或等于"));
	/**
	 * 全部
	 */
	@Deprecated
	public static final WeaSearchConditionOption				all						= new WeaSearchConditionOption(ALL,
																								SystemEnv.getHtmlLabelName(
																										1223L, "全部"));
	/**
	 * 选中
	 */
	@Deprecated
	public static final WeaSearchConditionOption				sl						= new WeaSearchConditionOption(
																								SELECTED,
																								SystemEnv
																										.getHtmlLabelName(
																												65555L,
																												"选中"));
	/**
	 * 不选中
	 */
	@Deprecated
	public static final WeaSearchConditionOption				nsl						= new WeaSearchConditionOption(
																								NOT_SELECTED,
																								SystemEnv
																										.getHtmlLabelName(
																												65551L,
																												"不选中"));
	/**
	 * 为空
	 */
	@Deprecated
	public static final WeaSearchConditionOption				isnull					= new WeaSearchConditionOption(
																								IS_NULL,
																								SystemEnv
																										.getHtmlLabelName(
																												31510L,
																												"为空"));
	/**
	 * 不为空
	 */
	@Deprecated
	public static final WeaSearchConditionOption				nnull					= new WeaSearchConditionOption(
																								NOT_NULL,
																								SystemEnv
																										.getHtmlLabelName(
																												31496L,
																												"不为空"));
	/**
	 * 今天
	 */
	@Deprecated
	public static final WeaSearchConditionOption				today					= new WeaSearchConditionOption(
																								TODAY,
																								SystemEnv
																										.getHtmlLabelName(
																												30091L,
																												"今天"));
	/**
	 * 本周
	 */
	@Deprecated
	public static final WeaSearchConditionOption				tweek					= new WeaSearchConditionOption(
																								THIS_WEEK,
																								SystemEnv
																										.getHtmlLabelName(
																												28591L,
																												"本周"));
	/**
	 * 本月
	 */
	@Deprecated
	public static final WeaSearchConditionOption				tmonth					= new WeaSearchConditionOption(
																								THIS_MONTH,
																								SystemEnv
																										.getHtmlLabelName(
																												30242L,
																												"本月"));
	/**
	 * 本季
	 */
	@Deprecated
	public static final WeaSearchConditionOption				tquarter				= new WeaSearchConditionOption(
																								THIS_QUARTER,
																								SystemEnv
																										.getHtmlLabelName(
																												65560L,
																												"本季度"));
	/**
	 * 今年
	 */
	@Deprecated
	public static final WeaSearchConditionOption				tyear					= new WeaSearchConditionOption(
																								THIS_YEAR,
																								SystemEnv
																										.getHtmlLabelName(
																												30573L,
																												"今年"));
	/**
	 * 昨天
	 */
	@Deprecated
	public static final WeaSearchConditionOption				yesterday				= new WeaSearchConditionOption(
																								YESTERDAY,
																								SystemEnv
																										.getHtmlLabelName(
																												58169L,
																												"昨天"));
	/**
	 * 上周
	 */
	@Deprecated
	public static final WeaSearchConditionOption				lweek					= new WeaSearchConditionOption(
																								LAST_WEEK,
																								SystemEnv
																										.getHtmlLabelName(
																												27554L,
																												"上周"));
	/**
	 * 上月
	 */
	@Deprecated
	public static final WeaSearchConditionOption				lmonth					= new WeaSearchConditionOption(
																								LAST_MONTH,
																								SystemEnv
																										.getHtmlLabelName(
																												29253L,
																												"上月"));
	/**
	 * 上季
	 */
	@Deprecated
	public static final WeaSearchConditionOption				lquarter				= new WeaSearchConditionOption(
																								LAST_QUARTER,
																								SystemEnv
																										.getHtmlLabelName(
																												18448L,
																												"上季度"));
	/**
	 * 去年
	 */
	@Deprecated
	public static final WeaSearchConditionOption				lyear					= new WeaSearchConditionOption(
																								LAST_YEAR,
																								SystemEnv
																										.getHtmlLabelName(
																												21195L,
																												"去年"));
	/**
	 * 自定义
	 */
	@Deprecated
	public static final WeaSearchConditionOption				custom					= new WeaSearchConditionOption(
																								CUSTOM,
																								SystemEnv
																										.getHtmlLabelName(
																												11662L,
																												"自定义"));

	/**
	 * 获取 包含 条件
	 * 
	 * @return
	 */
	public static WeaSearchConditionItem getIncludeItem() {
		// Builds a two-option membership selector offering IN and NOT_IN; the item, its option
		// list and each option are created here, so a caller can change the result without
		// affecting other callers.
		WeaSearchConditionItem item = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
		// Every factory in this class sets the condition flag to TRUE on its new item before
		// adding options, so all returned items are flagged as condition selectors in the same
		// way.
		item.setCondition(Boolean.TRUE);
		// The initial capacity of 2 matches the two options added below, so the list does not grow
		// while it is filled.
		List<WeaSearchConditionOption> options = new ArrayList<WeaSearchConditionOption>(2);
		// Each label comes from SystemEnv.getHtmlLabelName, called with a numeric id and the
		// Chinese wording; this uses the same id and wording pair as the deprecated static in
		// field, so both sources show the same text for the IN code.
		options.add(new WeaSearchConditionOption(IN, SystemEnv.getHtmlLabelName(18422L, "包含")));
		options.add(new WeaSearchConditionOption(NOT_IN, SystemEnv.getHtmlLabelName(18417L, "不包含")));
		// The options are attached only after the list is complete, so the item never holds a
		// partly filled list.
		item.setOptions(options);
		return item;
	}

	/**
	 * 获取 包含 等于 条件
	 * 
	 * @return
	 */
	public static WeaSearchConditionItem getIncludeAndEqualsItem() {
		// Builds on getIncludeItem by adding the equality pair after the membership pair, giving
		// the order IN, NOT_IN, EQUALS, NOT_EQUALS.
		WeaSearchConditionItem item = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
		item.setCondition(Boolean.TRUE);
		// A capacity of 4 matches the four options added.
		List<WeaSearchConditionOption> options = new ArrayList<WeaSearchConditionOption>(4);
		options.add(new WeaSearchConditionOption(IN, SystemEnv.getHtmlLabelName(18422L, "包含")));
		options.add(new WeaSearchConditionOption(NOT_IN, SystemEnv.getHtmlLabelName(18417L, "不包含")));
		options.add(new WeaSearchConditionOption(EQUALS, SystemEnv.getHtmlLabelName(15112L, "等于")));
		options.add(new WeaSearchConditionOption(NOT_EQUALS, SystemEnv.getHtmlLabelName(14897L, "不等于")));
		item.setOptions(options);
		return item;
	}

	/**
	 * Keeps the IN and NOT_IN pair first and then adds IS_NULL and NOT_NULL, so a caller can test
	 * membership or whether the field has a value at all.
	 */
	public static WeaSearchConditionItem getIncludeAndNullItem() {
		WeaSearchConditionItem item = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
		item.setCondition(Boolean.TRUE);
		List<WeaSearchConditionOption> options = new ArrayList<WeaSearchConditionOption>(4);
		options.add(new WeaSearchConditionOption(IN, SystemEnv.getHtmlLabelName(18422L, "包含")));
		options.add(new WeaSearchConditionOption(NOT_IN, SystemEnv.getHtmlLabelName(18417L, "不包含")));
		options.add(new WeaSearchConditionOption(IS_NULL, SystemEnv.getHtmlLabelName(31510L, "为空")));
		options.add(new WeaSearchConditionOption(NOT_NULL, SystemEnv.getHtmlLabelName(31496L, "不为空")));
		item.setOptions(options);
		return item;
	}

	/**
	 * Combines the three pairs from the methods above in a fixed order: membership (IN, NOT_IN),
	 * equality (EQUALS, NOT_EQUALS), then null checks (IS_NULL, NOT_NULL), for six options in all.
	 */
	public static WeaSearchConditionItem getIncludeAndEqualsAndNullItem() {
		WeaSearchConditionItem item = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
		item.setCondition(Boolean.TRUE);
		// A capacity of 6 matches the 2 + 2 + 2 options added below.
		List<WeaSearchConditionOption> options = new ArrayList<WeaSearchConditionOption>(6);
		options.add(new WeaSearchConditionOption(IN, SystemEnv.getHtmlLabelName(18422L, "包含")));
		options.add(new WeaSearchConditionOption(NOT_IN, SystemEnv.getHtmlLabelName(18417L, "不包含")));
		options.add(new WeaSearchConditionOption(EQUALS, SystemEnv.getHtmlLabelName(15112L, "等于")));
		options.add(new WeaSearchConditionOption(NOT_EQUALS, SystemEnv.getHtmlLabelName(14897L, "不等于")));
		options.add(new WeaSearchConditionOption(IS_NULL, SystemEnv.getHtmlLabelName(31510L, "为空")));
		options.add(new WeaSearchConditionOption(NOT_NULL, SystemEnv.getHtmlLabelName(31496L, "不为空")));
		item.setOptions(options);
		return item;
	}

	/**
	 * 获取 等于 条件
	 * 
	 * @return
	 */
	public static WeaSearchConditionItem getEqItem() {
		// Offers only the equality pair, EQUALS and NOT_EQUALS, using the same label ids as the
		// deprecated eq and neq fields.
		WeaSearchConditionItem item = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
		item.setCondition(Boolean.TRUE);
		List<WeaSearchConditionOption> options = new ArrayList<WeaSearchConditionOption>(2);
		options.add(new WeaSearchConditionOption(EQUALS, SystemEnv.getHtmlLabelName(15112L, "等于")));
		options.add(new WeaSearchConditionOption(NOT_EQUALS, SystemEnv.getHtmlLabelName(14897L, "不等于")));
		item.setOptions(options);
		return item;
	}

	/**
	 * 获取 属于 条件
	 * 
	 * @return
	 */
	public static WeaSearchConditionItem getBlItem() {
		// Offers the belonging pair, BELONG ("bl") and NOT_BELONG ("nbl"), as two options.
		WeaSearchConditionItem item = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
		item.setCondition(Boolean.TRUE);
		List<WeaSearchConditionOption> options = new ArrayList<WeaSearchConditionOption>(2);
		options.add(new WeaSearchConditionOption(BELONG, SystemEnv.getHtmlLabelName(20841L, "属于")));
		options.add(new WeaSearchConditionOption(NOT_BELONG, SystemEnv.getHtmlLabelName(35574L, "不属于")));
		item.setOptions(options);
		return item;
	}

	/**
	 * Keeps BELONG and NOT_BELONG and then adds IS_NULL and NOT_NULL; it adds no EQUALS or
	 * NOT_EQUALS option, so its four codes are "bl", "nbl", "isnull" and "nnull".
	 */
	public static WeaSearchConditionItem getBlAndEqItem() {
		WeaSearchConditionItem item = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
		item.setCondition(Boolean.TRUE);
		List<WeaSearchConditionOption> options = new ArrayList<WeaSearchConditionOption>(4);
		options.add(new WeaSearchConditionOption(BELONG, SystemEnv.getHtmlLabelName(20841L, "属于")));
		options.add(new WeaSearchConditionOption(NOT_BELONG, SystemEnv.getHtmlLabelName(35574L, "不属于")));
		options.add(new WeaSearchConditionOption(IS_NULL, SystemEnv.getHtmlLabelName(31510L, "为空")));
		options.add(new WeaSearchConditionOption(NOT_NULL, SystemEnv.getHtmlLabelName(31496L, "不为空")));
		item.setOptions(options);
		return item;
	}

	/**
	 * 获取 大于 小于 等于 条件
	 * 
	 * @return
	 */
	public static WeaSearchConditionItem getGLEItem() {
		// Builds a six-option comparison selector in this order: GREATER_THAN, LESS_THAN,
		// GREATER_THAN_EQUALS, LESS_THAN_EQUALS, EQUALS, NOT_EQUALS. Both strict comparisons come
		// before the inclusive ones.
		WeaSearchConditionItem item = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
		item.setCondition(Boolean.TRUE);
		List<WeaSearchConditionOption> options = new ArrayList<WeaSearchConditionOption>(6);
		options.add(new WeaSearchConditionOption(GREATER_THAN, SystemEnv.getHtmlLabelName(12132L, "大于")));
		options.add(new WeaSearchConditionOption(LESS_THAN, SystemEnv.getHtmlLabelName(20009L, "小于")));
		// The wording passed for "ge" is the longer 大于或等于, the same text the deprecated ge field
		// uses, not the shorter form in that constant's own doc comment.
		options.add(new WeaSearchConditionOption(GREATER_THAN_EQUALS,SystemEnv.getHtmlLabelName(65546L, "大于或等于")));
		options.add(new WeaSearchConditionOption(LESS_THAN_EQUALS,SystemEnv.getHtmlLabelName(65545L,"小于或等于")));
		options.add(new WeaSearchConditionOption(EQUALS, SystemEnv.getHtmlLabelName(15112L, "等于")));
		options.add(new WeaSearchConditionOption(NOT_EQUALS, SystemEnv.getHtmlLabelName(14897L, "不等于")));
		item.setOptions(options);
		return item;
	}

	/**
	 * Returns the six comparison options of getGLEItem in the same order, followed by IS_NULL and
	 * NOT_NULL, for eight options; the capacity of 8 matches that count.
	 */
	public static WeaSearchConditionItem getGLEIAndNullItem() {
		WeaSearchConditionItem item = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
		item.setCondition(Boolean.TRUE);
		List<WeaSearchConditionOption> options = new ArrayList<WeaSearchConditionOption>(8);
		options.add(new WeaSearchConditionOption(GREATER_THAN, SystemEnv.getHtmlLabelName(12132L, "大于")));
		options.add(new WeaSearchConditionOption(LESS_THAN, SystemEnv.getHtmlLabelName(20009L, "小于")));
		options.add(new WeaSearchConditionOption(GREATER_THAN_EQUALS,SystemEnv.getHtmlLabelName(65546L,"大于或等于")));
		options.add(new WeaSearchConditionOption(LESS_THAN_EQUALS,SystemEnv.getHtmlLabelName(65545L,"小于或等于")));
		options.add(new WeaSearchConditionOption(EQUALS, SystemEnv.getHtmlLabelName(15112L, "等于")));
		options.add(new WeaSearchConditionOption(NOT_EQUALS, SystemEnv.getHtmlLabelName(14897L, "不等于")));
		options.add(new WeaSearchConditionOption(IS_NULL, SystemEnv.getHtmlLabelName(31510L, "为空")));
		options.add(new WeaSearchConditionOption(NOT_NULL, SystemEnv.getHtmlLabelName(31496L, "不为空")));
		item.setOptions(options);
		return item;
	}

	/**
	 * 获取 时间 条件
	 * 
	 * @return
	 */
	public static WeaSearchConditionItem getAllTimesItem() {
		// Builds the date-range selector with 13 options: five current periods (today, week,
		// month, quarter, year), five previous periods (yesterday, last week, last month, last
		// quarter, last year), then CUSTOM, then the two null checks.
		WeaSearchConditionItem item = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
		item.setCondition(Boolean.TRUE);
		// A capacity of 13 matches the 5 + 5 + 1 + 2 options added.
		List<WeaSearchConditionOption> options = new ArrayList<WeaSearchConditionOption>(13);
		options.add(new WeaSearchConditionOption(TODAY, SystemEnv.getHtmlLabelName(30091L, "今天")));
		options.add(new WeaSearchConditionOption(THIS_WEEK, SystemEnv.getHtmlLabelName(28591L, "本周")));
		options.add(new WeaSearchConditionOption(THIS_MONTH, SystemEnv.getHtmlLabelName(30242L, "本月")));
		// The quarter label wording is 本季度, which matches the deprecated tquarter field;
		// LAST_QUARTER below likewise uses 上季度.
		options.add(new WeaSearchConditionOption(THIS_QUARTER, SystemEnv.getHtmlLabelName(65560L, "本季度")));
		options.add(new WeaSearchConditionOption(THIS_YEAR, SystemEnv.getHtmlLabelName(30573L, "今年")));
		options.add(new WeaSearchConditionOption(YESTERDAY, SystemEnv.getHtmlLabelName(58169L, "昨天")));
		options.add(new WeaSearchConditionOption(LAST_WEEK, SystemEnv.getHtmlLabelName(27554L, "上周")));
		options.add(new WeaSearchConditionOption(LAST_MONTH, SystemEnv.getHtmlLabelName(29253L, "上月")));
		options.add(new WeaSearchConditionOption(LAST_QUARTER, SystemEnv.getHtmlLabelName(18448L, "上季度")));
		options.add(new WeaSearchConditionOption(LAST_YEAR, SystemEnv.getHtmlLabelName(21195L, "去年")));
		// CUSTOM comes after all ten relative ranges and before the null checks, so within this
		// list it is the only code that does not name a fixed period.
		options.add(new WeaSearchConditionOption(CUSTOM, SystemEnv.getHtmlLabelName(11662L, "自定义")));
		// The null checks come last, as in the other factories that include them.
		options.add(new WeaSearchConditionOption(IS_NULL, SystemEnv.getHtmlLabelName(31510L, "为空")));
		options.add(new WeaSearchConditionOption(NOT_NULL, SystemEnv.getHtmlLabelName(31496L, "不为空")));
		item.setOptions(options);
		return item;
	}

	/**
	 * 获取 选择框 条件
	 * 
	 * @return
	 */
	public static WeaSearchConditionItem getCheckItem() {
		// Builds a three-state selector for a checkbox-style field: ALL ("all"), SELECTED ("sl")
		// and NOT_SELECTED ("nsl"), in that order.
		WeaSearchConditionItem item = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
		item.setCondition(Boolean.TRUE);
		List<WeaSearchConditionOption> options = new ArrayList<WeaSearchConditionOption>(3);
		options.add(new WeaSearchConditionOption(ALL, SystemEnv.getHtmlLabelName(1223L, "全部")));
		options.add(new WeaSearchConditionOption(SELECTED, SystemEnv.getHtmlLabelName(65555L,"选中")));
		options.add(new WeaSearchConditionOption(NOT_SELECTED, SystemEnv.getHtmlLabelName(65551L, "不选中")));
		item.setOptions(options);
		return item;
	}

	/**
	 * 获取 全部 为空 不为空 条件
	 * 
	 * @return
	 */
	public static WeaSearchConditionItem getAllAndNullCheckItem() {
		// Uses the same ALL option as getCheckItem, but replaces the selected and not-selected
		// states with IS_NULL and NOT_NULL; the capacity of 3 matches the three options.
		WeaSearchConditionItem item = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
		item.setCondition(Boolean.TRUE);
		List<WeaSearchConditionOption> options = new ArrayList<WeaSearchConditionOption>(3);
		options.add(new WeaSearchConditionOption(ALL, SystemEnv.getHtmlLabelName(1223L, "全部")));
		options.add(new WeaSearchConditionOption(IS_NULL, SystemEnv.getHtmlLabelName(31510L,"为空")));
		options.add(new WeaSearchConditionOption(NOT_NULL, SystemEnv.getHtmlLabelName(31496L, "不为空")));
		item.setOptions(options);
		return item;
	}
	 /**
     * 获取"常量"，"变量"条件
     * @return
     */
    public static WeaSearchConditionItem getConstantsItem(){
		// Offers CONSTANT and VARIABLE, and unlike the operator factories above it also sets an
		// initial value on the item.
		WeaSearchConditionItem item = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
		item.setCondition(Boolean.TRUE);
		List<WeaSearchConditionOption> options = new ArrayList<WeaSearchConditionOption>(2);
		options.add(new WeaSearchConditionOption(CONSTANT, SystemEnv.getHtmlLabelName(32160L,"常量")));
		options.add(new WeaSearchConditionOption(VARIABLE, SystemEnv.getHtmlLabelName(87707L, "变量")));
		// The value is set to the CONSTANT code, the same string as the first option's code, so
		// the initial value is one of the offered options.
		item.setValue(CONSTANT);
		item.setOptions(options);
		return item;
    }
    /**
     * 获取"常量"条件
     * @return
     */
    public static WeaSearchConditionItem getConstantItem(){
    	// Offers CONSTANT as the only option and sets the value to that same code, so the item's
    	// value and its single option agree.
    	WeaSearchConditionItem item = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
		item.setCondition(Boolean.TRUE);
		List<WeaSearchConditionOption> options = new ArrayList<WeaSearchConditionOption>(2);
		options.add(new WeaSearchConditionOption(CONSTANT, SystemEnv.getHtmlLabelName(32160L,"常量")));
		item.setValue(CONSTANT);
		item.setOptions(options);
		return item;
    }
    /**
     * 获取"变量"条件
     * @return
     */
    public static WeaSearchConditionItem getVariableItem(){
    	// Mirrors getConstantItem for VARIABLE: one option whose code, "variable", is also set as
    	// the item's value; the capacity of 1 matches the single option.
    	WeaSearchConditionItem item = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
		item.setCondition(Boolean.TRUE);
		List<WeaSearchConditionOption> options = new ArrayList<WeaSearchConditionOption>(1);
		options.add(new WeaSearchConditionOption(VARIABLE, SystemEnv.getHtmlLabelName(87707L, "变量")));
		item.setValue(VARIABLE);
		item.setOptions(options);
		return item;
    }
    
}
