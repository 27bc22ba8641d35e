/*
 * Plain holder for a sub-form id, a maximum row index and a list of row indexes. Unlike its
 * sibling config classes it does not implement Serializable.
 */
package com.zalmevel.common.form.component.base;

import java.util.List;

public class RelateSubForm {
	
	/**
	 * 明细信息ID
	 */
	private Long subFormId;

	/**
	 * 最大明细INDEX
	 */
	private Long maxIndex;
	
	/**
	 * 明细行INDEX
	 */
	private List<Long> dataIndexs;

	public Long getSubFormId() {
		return subFormId;
	}

	public void setSubFormId(Long subFormId) {
		this.subFormId = subFormId;
	}

	public Long getMaxIndex() {
		return maxIndex;
	}

	public void setMaxIndex(Long maxIndex) {
		this.maxIndex = maxIndex;
	}

	public List<Long> getDataIndexs() {
		return dataIndexs;
	}

	public void setDataIndexs(List<Long> dataIndexs) {
		this.dataIndexs = dataIndexs;
	}
}
