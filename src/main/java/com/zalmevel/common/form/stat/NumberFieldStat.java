/*
 * Holds the aggregate results for one numeric form field (its maximum, minimum, sum and average)
 * as a plain entity with accessors.
 */
package com.zalmevel.common.form.stat;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;

/**
 * 数字字段统计值-实体
 *
 */
public class NumberFieldStat extends BaseEntity {

	private static final long serialVersionUID = -3044432023076223877L;

	/**
	 * Serialized as a JSON string so large ids keep full precision in JavaScript clients.
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long fieldId; // 字段id
	
	/**
	 * The aggregates are stored as strings, so their formatting and precision are set by whatever
	 * fills them, not by this class.
	 */
	private String maxVal; // 最大值
	
	private String minVal; // 最小值
	
	private String sumVal; // 总和

	private String avgVal; // 平均值

	public Long getFieldId() {
		return fieldId;
	}

	public void setFieldId(Long fieldId) {
		this.fieldId = fieldId;
	}

	public String getMaxVal() {
		return maxVal;
	}

	public void setMaxVal(String maxVal) {
		this.maxVal = maxVal;
	}

	public String getMinVal() {
		return minVal;
	}

	public void setMinVal(String minVal) {
		this.minVal = minVal;
	}

	public String getSumVal() {
		return sumVal;
	}

	public void setSumVal(String sumVal) {
		this.sumVal = sumVal;
	}

	public String getAvgVal() {
		return avgVal;
	}

	public void setAvgVal(String avgVal) {
		this.avgVal = avgVal;
	}
	
}
