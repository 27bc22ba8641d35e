/*
 * Holds the form id and detail table ids used to fetch detail tables, plus a hasDel flag; the
 * accessors store values as given.
 */
package com.zalmevel.common.form.param;

import java.io.Serializable;
import java.util.List;

/**
 * @Justification : 获取明细表
 **/
public class SubFormParam implements Serializable {

	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = -2555628029349856935L;

	/**
	 * reportId即表单id
	 */
	private Long formId;

	private List<Long> subFormIds;

	/**
	 * true 返回单个子表
	 * 默认获取部分明细
	 */
	private Boolean hasDel;

	public Long getFormId() {
		return this.formId;
	}

	public void setFormId(Long formId) {
		this.formId = formId;
	}

	public List<Long> getSubFormIds() {
		return this.subFormIds;
	}

	public void setSubFormIds(List<Long> subFormIds) {
		this.subFormIds = subFormIds;
	}

	/**
	 * Returns null when the flag was never set, so unboxing it to boolean would throw
	 * NullPointerException.
	 */
	public Boolean getHasDel() {
		return this.hasDel;
	}

	public void setHasDel(Boolean hasDel) {
		this.hasDel = hasDel;
	}
}
