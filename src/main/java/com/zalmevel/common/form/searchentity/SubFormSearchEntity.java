/*
 * Carries criteria for querying sub-form relation records: form id, delete flag, multi-flow layout
 * id and relation id, all nullable with no presets and exposed through plain accessors.
 */
package com.zalmevel.common.form.searchentity;

import java.io.Serializable;

/**
 * 子表关系表查询入口类
 */
public class SubFormSearchEntity implements Serializable {

	private static final long serialVersionUID = -5564087794176875303L;
	// 表单id
	private Long formId;
	// 是否删除
	private Integer isDelete;
	/**
	 * 多流程布局id
	 */
	private Long multipleLayoutId;

	/**
	 * 关联Id
	 */
	private Long relationId;

	public Long getFormId() {
		return formId;
	}

	public void setFormId(Long formId) {
		this.formId = formId;
	}

	/**
	 * No preset, unlike the layout search entity's delete flag of 0, so this returns null until
	 * setIsDelete is called.
	 */
	public Integer getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(Integer isDelete) {
		this.isDelete = isDelete;
	}

	public Long getMultipleLayoutId() {
		return multipleLayoutId;
	}

	public void setMultipleLayoutId(Long multipleLayoutId) {
		this.multipleLayoutId = multipleLayoutId;
	}

	public Long getRelationId() {
		return relationId;
	}

	public void setRelationId(Long relationId) {
		this.relationId = relationId;
	}
}
