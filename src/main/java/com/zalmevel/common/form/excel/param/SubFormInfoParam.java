/*
 * Holds one sub-form's name, id and a single string of its field ids as a serializable bean with
 * plain getters and setters. Every field starts null, and the setters store values without
 * checking them.
 */
package com.zalmevel.common.form.excel.param;

import java.io.Serializable;

public class SubFormInfoParam implements Serializable {
	private static final long serialVersionUID = -8186095115732254033L;

	/**
	 * 子表名称
	 */
	private String subFormName;

	/**
	 * 子表字段ID集合
	 */
	private String fieldIdStr;

	/**
	 * 子表ID
	 */
	private Long subFormId;

	public String getSubFormName() {
		return subFormName;
	}

	public void setSubFormName(String subFormName) {
		this.subFormName = subFormName;
	}

	public String getFieldIdStr() {
		return fieldIdStr;
	}

	public void setFieldIdStr(String fieldIdStr) {
		this.fieldIdStr = fieldIdStr;
	}

	public Long getSubFormId() {
		return subFormId;
	}

	public void setSubFormId(Long subFormId) {
		this.subFormId = subFormId;
	}
}
