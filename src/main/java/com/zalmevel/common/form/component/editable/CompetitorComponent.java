/*
 * Declares a competitor-relation field. It keeps its own showfields, newSortColumn and
 * selectColumn lists behind overrides of the base accessors, adds an all-form-data flag and an
 * add-for-relation flag, and reports the CompetitorComponent type key.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.RelateComponent;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * 竞争对手组件
 */
public class CompetitorComponent extends RelateComponent {
	private static final long serialVersionUID = 5049142478960597871L;
	/**
	 * These three lists start null, and the setters keep the given list object itself.
	 */
	private List<String> showfields; // 显示字段
	private List<String> newSortColumn; // 字段显示排序
	private List<String> selectColumn; // 查询区字段

	/**
	 * Defaults to false, while isAddForRelation below defaults to true.
	 */
	private Boolean isAllFormData = false;

	@ApiModelProperty(value = "字段-是否是新增")
	private Boolean isAddForRelation = true;

	public Boolean getIsAllFormData() {
		return isAllFormData;
	}

	public void setIsAllFormData(Boolean allFormData) {
		isAllFormData = allFormData;
	}

	public Boolean getIsAddForRelation() {
		return isAddForRelation;
	}

	public void setIsAddForRelation(Boolean addForRelation) {
		isAddForRelation = addForRelation;
	}

	@Override
	public ComponentType getComponentKey() {
		return ComponentType.CompetitorComponent;
	}

	/**
	 * The override returns this class's own field, so a value set through the base type lands
	 * here.
	 */
	@Override
	public List<String> getShowfields() {
		return showfields;
	}

	@Override
	public void setShowfields(List<String> showfields) {
		this.showfields = showfields;
	}

	@Override
	public List<String> getNewSortColumn() {
		return newSortColumn;
	}

	@Override
	public void setNewSortColumn(List<String> newSortColumn) {
		this.newSortColumn = newSortColumn;
	}

	@Override
	public List<String> getSelectColumn() {
		return selectColumn;
	}

	@Override
	public void setSelectColumn(List<String> selectColumn) {
		this.selectColumn = selectColumn;
	}
}
