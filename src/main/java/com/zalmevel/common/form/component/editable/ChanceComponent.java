/*
 * Relation component keyed as ComponentType.ChanceComponent, holding lists of shown, sort and
 * selected column names plus two Boolean flags. The three list accessors override RelateComponent
 * members and keep the exact list passed in, not a copy.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.RelateComponent;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

public class ChanceComponent extends RelateComponent {

	private static final long serialVersionUID = -4282118876891381715L;

	private List<String> showfields;
	private List<String> newSortColumn;
	private List<String> selectColumn;
	/**
	 * isAllFormData starts false and isAddForRelation starts true; both are boxed, so setters may
	 * store null and callers that unbox them must allow for it.
	 */
	private Boolean isAllFormData = false;
	@ApiModelProperty(value = "字段-是否是新增")
	private Boolean isAddForRelation = true;

	public Boolean getIsAllFormData() {
		return isAllFormData;
	}

	public void setIsAllFormData(Boolean allFormData) {
		this.isAllFormData = allFormData;
	}

	public Boolean getIsAddForRelation() {
		return isAddForRelation;
	}

	/**
	 * Assigns the field without "this." because the parameter is named addForRelation, not
	 * isAddForRelation, so there is no name clash.
	 */
	public void setIsAddForRelation(Boolean addForRelation) {
		isAddForRelation = addForRelation;
	}

	@Override
	public ComponentType getComponentKey() {
		return ComponentType.ChanceComponent;
	}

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
