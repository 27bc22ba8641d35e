package com.zalmevel.common.form.dto.data;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.dto.enums.DataQueryCondition;
import com.zalmevel.common.form.dto.enums.DataUpdatePolicy;

import java.io.Serializable;
import java.util.List;

/**
 * 替换表单数据时实体.
 */
public class ReplaceDataDto implements Serializable {

	/** 序列号. */
	private static final long serialVersionUID = 6308502954877170993L;

	/** 表单ID. */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long formId;
	/** 当前的数据ID. */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long dataId;
	/** 条件明细. */
	private List<FormDataDetailDto> oldRowData;
	/** 更新后的数据. */
	private List<FormDataDetailDto> newRowData;
	/** 多数据匹配时的策略. */
	private DataUpdatePolicy matchMore = DataUpdatePolicy.ZERO;
	/** 无数据匹配时的策略. */
	private DataUpdatePolicy noMatch = DataUpdatePolicy.ZERO;
	/** 覆盖多数据时的上限值. 默认为10 */
	private int maxRows = 10;
	/** 待处理的原数据条件之间的关系. 默认是AND */
	private DataQueryCondition oldDataQueryCondition = DataQueryCondition.AND;

	/**
	 * Instantiates a new replace data dto.
	 */
	public ReplaceDataDto() {
		// NO_OP
	}

	/**
	 * Instantiates a new replace data dto.
	 * 
	 * @param formId
	 *            the form id
	 * @param oldRowData
	 *            the old row data
	 * @param newRowData
	 *            the new row data
	 * @param noMatch
	 *            the no match
	 */
	public ReplaceDataDto(Long formId, List<FormDataDetailDto> oldRowData, List<FormDataDetailDto> newRowData,
			DataUpdatePolicy noMatch) {
		// Leaves matchMore at ZERO, maxRows at 10 and oldDataQueryCondition at AND. dataId stays
		// null.
		this.formId = formId;
		this.oldRowData = oldRowData;
		this.newRowData = newRowData;
		// A null argument replaces the ZERO default with null.
		this.noMatch = noMatch;
	}

	/**
	 * Instantiates a new replace data dto.
	 * 
	 * @param formId
	 *            the form id
	 * @param oldRowData
	 *            the old row data
	 * @param newRowData
	 *            the new row data
	 */
	public ReplaceDataDto(Long formId, List<FormDataDetailDto> oldRowData, List<FormDataDetailDto> newRowData) {
		// Keeps every default, with both policies ZERO, maxRows 10 and the condition AND.
		this.formId = formId;
		this.oldRowData = oldRowData;
		this.newRowData = newRowData;
	}

	/**
	 * Instantiates a new replace data dto.
	 * 
	 * @param formId
	 *            the form id
	 * @param oldRowData
	 *            the old row data
	 * @param newRowData
	 *            the new row data
	 * @param matchMore
	 *            the match more
	 * @param noMatch
	 *            the no match
	 */
	public ReplaceDataDto(Long formId, List<FormDataDetailDto> oldRowData, List<FormDataDetailDto> newRowData,
			DataUpdatePolicy matchMore, DataUpdatePolicy noMatch) {
		this.formId = formId;
		this.oldRowData = oldRowData;
		this.newRowData = newRowData;
		this.matchMore = matchMore;
		// Null arguments overwrite the ZERO defaults with null.
		this.noMatch = noMatch;
	}

	/**
	 * Instantiates a new replace data dto.
	 * 
	 * @param formId
	 *            the form id
	 * @param oldRowData
	 *            the old row data
	 * @param newRowData
	 *            the new row data
	 * @param matchMore
	 *            the match more
	 * @param noMatch
	 *            the no match
	 * @param maxRows
	 *            the max rows
	 */
	public ReplaceDataDto(Long formId, List<FormDataDetailDto> oldRowData, List<FormDataDetailDto> newRowData,
			DataUpdatePolicy matchMore, DataUpdatePolicy noMatch, int maxRows) {
		this.formId = formId;
		this.oldRowData = oldRowData;
		this.newRowData = newRowData;
		this.matchMore = matchMore;
		this.noMatch = noMatch;
		// No range check. Zero or a negative value is stored as given.
		this.maxRows = maxRows;
	}

	/**
	 * Gets the old row data.
	 * 
	 * @return the old row data
	 */
	public List<FormDataDetailDto> getOldRowData() {
		// These rows are the match conditions. oldDataQueryCondition decides how they combine, AND
		// by default.
		return oldRowData;
	}

	/**
	 * Sets the old row data.
	 * 
	 * @param oldRowData
	 *            the new old row data
	 */
	public void setOldRowData(List<FormDataDetailDto> oldRowData) {
		this.oldRowData = oldRowData;
	}

	/**
	 * Gets the new row data.
	 * 
	 * @return the new row data
	 */
	public List<FormDataDetailDto> getNewRowData() {
		// The values to write once a match is found.
		return newRowData;
	}

	/**
	 * Sets the new row data.
	 * 
	 * @param newRowData
	 *            the new new row data
	 */
	public void setNewRowData(List<FormDataDetailDto> newRowData) {
		this.newRowData = newRowData;
	}

	/**
	 * Gets the match more.
	 * 
	 * @return the match more
	 */
	public DataUpdatePolicy getMatchMore() {
		return matchMore;
	}

	/**
	 * Sets the match more.
	 * 
	 * @param matchMore
	 *            the new match more
	 */
	public void setMatchMore(DataUpdatePolicy matchMore) {
		this.matchMore = matchMore;
	}

	/**
	 * Gets the no match.
	 * 
	 * @return the no match
	 */
	public DataUpdatePolicy getNoMatch() {
		return noMatch;
	}

	/**
	 * Sets the no match.
	 * 
	 * @param noMatch
	 *            the new no match
	 */
	public void setNoMatch(DataUpdatePolicy noMatch) {
		this.noMatch = noMatch;
	}

	/**
	 * Gets the max rows.
	 * 
	 * @return the max rows
	 */
	public int getMaxRows() {
		// A primitive, so it is never null. When it is absent from input it stays 10.
		return maxRows;
	}

	/**
	 * Sets the max rows.
	 * 
	 * @param maxRows
	 *            the new max rows
	 */
	public void setMaxRows(int maxRows) {
		this.maxRows = maxRows;
	}

	/**
	 * Gets the old data query condition.
	 * 
	 * @return the old data query condition
	 */
	public DataQueryCondition getOldDataQueryCondition() {
		return oldDataQueryCondition;
	}

	/**
	 * Sets the old data query condition.
	 * 
	 * @param oldDataQueryCondition
	 *            the new old data query condition
	 */
	public void setOldDataQueryCondition(DataQueryCondition oldDataQueryCondition) {
		this.oldDataQueryCondition = oldDataQueryCondition;
	}

	/**
	 * Gets the form id.
	 * 
	 * @return the form id
	 */
	public Long getFormId() {
		return formId;
	}

	/**
	 * Sets the form id.
	 * 
	 * @param formId
	 *            the new form id
	 */
	public void setFormId(Long formId) {
		this.formId = formId;
	}

	/**
	 * Gets the data id.
	 * 
	 * @return the data id
	 */
	public Long getDataId() {
		// No constructor sets this, so it is null unless the setter is called.
		return dataId;
	}

	/**
	 * Sets the data id.
	 * 
	 * @param dataId
	 *            the new data id
	 */
	public void setDataId(Long dataId) {
		this.dataId = dataId;
	}
}
