/*
 * Maps each numeric employee status id to a localized label and a jobflag of "normal" or
 * "unavailable": ids 1 to 5 are "normal", ids 6, 7, 9 and 10 are "unavailable", and no constant
 * uses 8. The two findById overloads scan values() in declaration order and return the first match
 * or null.
 */
package com.zalmevel.common.hrm.domain.employee;

import com.zalmevel.common.hrm.dto.browser.HrmCommonLabel;

import org.apache.commons.lang3.StringUtils;

/**
 * 通用人员状态类型
 **/
public enum HrmCommonStatusType {

	/**
	 * 1-试用
	 */
	trial(1L, HrmCommonLabel.build(105323, "试用"), "normal", true),

	/**
	 * 2-试用延期
	 */
	extendTrial(2L, HrmCommonLabel.build(105324, "试用延期"), "normal"),

	/**
	 * 3-正式
	 */
	normal(3L, HrmCommonLabel.build(69128, "正式"), "normal"),

	/**
	 * 4-临时
	 */
	temp(4L, HrmCommonLabel.build(105325, "临时"), "normal"),

	/**
	 * 5-实习
	 */
	internship(5L, HrmCommonLabel.build(34117, "实习"), "normal"),

	/**
	 * 6-离职
	 */
	unavailable(6L, HrmCommonLabel.build(15247, "离职"), "unavailable"),

	/**
	 * 7-退休
	 */
	retire(7L, HrmCommonLabel.build(60704, "退休"), "unavailable"),

	/**
	 * 9-解聘
	 */
	disemployee(9L, HrmCommonLabel.build(205037, "解聘"), "unavailable"),

	/**
	 * 10-无效
	 */
	unUsed(10L, HrmCommonLabel.build(205038, "无效"), "unavailable"),
	;

	private Long id;

	private HrmCommonLabel label;

	private String jobflag;

	HrmCommonStatusType(Long id, HrmCommonLabel label, String jobflag) {
		this.id = id;
		this.label = label;
		this.jobflag = jobflag;
	}

	HrmCommonStatusType(Long id, HrmCommonLabel label, String jobflag, boolean entryDefault) {
		this.id = id;
		this.label = label;
		this.jobflag = jobflag;
	}

	public HrmCommonLabel getLabel() {
		return label;
	}

	public String getJobflag() {
		return jobflag;
	}

	public Long getId(){
		return id;
	}

	/**
	 * Gives the id as text, for example normal yields "3", the same form findById(String) compares
	 * against.
	 */
	public String getStrId(){
		return String.valueOf(id);
	}

	public static HrmCommonStatusType findById(Long id) {
		for (HrmCommonStatusType t : HrmCommonStatusType.values()) {
			// Compares by value; a null argument never equals a stored id, so the loop ends and
			// null is returned.
			if (t.getId().equals(id)) {
				return t;
			}
		}

		return null;
	}

	public static HrmCommonStatusType findById(String id) {
		// Null, empty or whitespace-only input returns null at once; other input is not trimmed,
		// so " 3" or "03" finds nothing.
		if (StringUtils.isBlank(id)) {
			return null;
		}

		for (HrmCommonStatusType t : HrmCommonStatusType.values()) {
			if (String.valueOf(t.getId()).equals(id)) {
				return t;
			}
		}

		return null;
	}
}
