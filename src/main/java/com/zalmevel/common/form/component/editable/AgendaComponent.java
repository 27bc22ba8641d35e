/*
 * Same shape as the activity component but keyed as ComponentType.AgendaComponent: three
 * column-name lists that override RelateComponent accessors, plus two Boolean flags. Defaults are
 * isAllFormData false and isAddForRelation true, and every setter stores the value as given,
 * including null.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.RelateComponent;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

public class AgendaComponent extends RelateComponent {

	private static final long serialVersionUID = 8703321651024738364L;

	private List<String> showfields;
	private List<String> newSortColumn;
	private List<String> selectColumn;
	/**
	 * Boxed rather than primitive, so null is a possible value and any code that unboxes it must
	 * handle that case.
	 */
	private Boolean isAllFormData = false;
	@ApiModelProperty(value = "字段-是否是新增")
	private Boolean isAddForRelation = true;

	@Override
	public ComponentType getComponentKey() {
		return ComponentType.AgendaComponent;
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

	public Boolean getIsAllFormData() {
		return isAllFormData;
	}

	public void setIsAllFormData(Boolean isAllFormData) {
		this.isAllFormData = isAllFormData;
	}

	public Boolean getIsAddForRelation() {
		return isAddForRelation;
	}

	public void setIsAddForRelation(Boolean addForRelation) {
		isAddForRelation = addForRelation;
	}
}
