/*
 * Carries two Long row numbers, a maximum and a sum, which Jackson writes as JSON strings so large
 * values keep full precision.
 */
package com.zalmevel.common.form.data;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

/**
 * 动态表单最大,明细数行号 Dto
 */
public class FormDataRowNumberDto implements Serializable {
	/**
	 * 序列化
	 */
	private static final long serialVersionUID = -1;

	/**
	 * 主表最大行号
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long maxRowNumber;

	/**
	 * 明细表行号
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long sumRowNumber;

	/**
	 * Both numbers stay null until set.
	 */
	public FormDataRowNumberDto() {
	}

	/**
	 * Stores both values as given; either may be null.
	 */
	public FormDataRowNumberDto(Long maxRowNumber, Long sumRowNumber) {
		this.maxRowNumber = maxRowNumber;
		this.sumRowNumber = sumRowNumber;
	}

	public Long getMaxRowNumber() {
		return maxRowNumber;
	}

	public void setMaxRowNumber(Long maxRowNumber) {
		this.maxRowNumber = maxRowNumber;
	}

	public Long getSumRowNumber() {
		return sumRowNumber;
	}

	public void setSumRowNumber(Long sumRowNumber) {
		this.sumRowNumber = sumRowNumber;
	}
}
