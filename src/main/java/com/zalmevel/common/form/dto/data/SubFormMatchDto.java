/*
 * Holds the options for matching sub-table rows: the sub-field ids to match on, whether to
 * overwrite all rows, and which DataUpdatePolicy applies when several rows, none, or the same row
 * is matched.
 */
package com.zalmevel.common.form.dto.data;

import com.zalmevel.common.form.dto.enums.DataUpdatePolicy;

import java.io.Serializable;
import java.util.List;

public class SubFormMatchDto implements  Serializable {
	private static final long serialVersionUID = -5697877118884955066L;

	/**
	 * Null until set; there is no empty-list default.
	 */
	private List<Long> subFieldIds;

	/** 子表数据是否全量覆盖 */
	private Boolean cover;

	/** 子表数据匹配到多条，更新策略 */
	private DataUpdatePolicy subFormMatchMore = DataUpdatePolicy.ZERO;

	/** 无关联相同数据时处理 */
	private DataUpdatePolicy subFormNoMatch = DataUpdatePolicy.ZERO;

	/** 子表匹配到相同数据时，数据处理策略 */
	private DataUpdatePolicy subFormDataUpdatePolicy = DataUpdatePolicy.UPDATE;

	/**
	 * cover is a Boolean with no default, so callers must tell null apart from false.
	 */
	public Boolean getCover() {
		return cover;
	}

	public void setCover(Boolean cover) {
		this.cover = cover;
	}

	public List<Long> getSubFieldIds() {
		return subFieldIds;
	}

	public void setSubFieldIds(List<Long> subFieldIds) {
		this.subFieldIds = subFieldIds;
	}

	/**
	 * Without a setter call, the multi-match and no-match policies read ZERO and the same-data
	 * policy reads UPDATE.
	 */
	public DataUpdatePolicy getSubFormMatchMore() {
		return subFormMatchMore;
	}

	public void setSubFormMatchMore(DataUpdatePolicy subFormMatchMore) {
		this.subFormMatchMore = subFormMatchMore;
	}

	public DataUpdatePolicy getSubFormNoMatch() {
		return subFormNoMatch;
	}

	public void setSubFormNoMatch(DataUpdatePolicy subFormNoMatch) {
		this.subFormNoMatch = subFormNoMatch;
	}

	public DataUpdatePolicy getSubFormDataUpdatePolicy() {
		return subFormDataUpdatePolicy;
	}

	public void setSubFormDataUpdatePolicy(DataUpdatePolicy subFormDataUpdatePolicy) {
		this.subFormDataUpdatePolicy = subFormDataUpdatePolicy;
	}
}
