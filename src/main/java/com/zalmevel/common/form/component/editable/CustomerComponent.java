/*
 * Configuration bean for a customer relation component that adds field and column lists plus two
 * flags to RelateComponent. The constructors call super() and then the inherited setRequired and
 * setIsSingle, and getComponentKey reports ComponentType.CustomerComponent.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.RelateComponent;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

public class CustomerComponent extends RelateComponent {
	private static final long serialVersionUID = 8065847426765918096L;
	/**
	 * All four lists start as null, and their getters return the stored list itself, so a caller
	 * that changes the returned list changes this component.
	 */
	private List<String> cusfields;
	//列表推荐列
	private List<String> newSortColumn;
	//排除列
	private List<String> selectColumn;
	//自定义字段
	private List<String> customFields;
	//是否显示全部表单字段
	private Boolean isAllFormData = false;

	@ApiModelProperty("字段-是否是新增")
	private Boolean isAddForRelation=true;

	public Boolean getIsAddForRelation() {
		return isAddForRelation;
	}

	public void setIsAddForRelation(Boolean addForRelation) {
		isAddForRelation = addForRelation;
	}


	public CustomerComponent() {
	}

	public CustomerComponent(boolean required) {
		super();
		this.setRequired(required);
	}
	
	/**
	 * Same as the one-argument constructor followed by setIsSingle(isSingle).
	 */
	public CustomerComponent(boolean required,boolean isSingle) {
		super();
		this.setRequired(required);
		this.setIsSingle(isSingle);
	}
	
	@Override
	public ComponentType getComponentKey() {
		return ComponentType.CustomerComponent;
	}

	/**
	 * @return the cusfields
	 */
	public List<String> getCusfields() {
		return cusfields;
	}

	/**
	 * @param cusfields the cusfields to set
	 */
	public void setCusfields(List<String> cusfields) {
		this.cusfields = cusfields;
	}

	/**
	 * @return the newSortColumn
	 */
	@Override
	public List<String> getNewSortColumn() {
		return newSortColumn;
	}

	/**
	 * @param newSortColumn the newSortColumn to set
	 */
	@Override
	public void setNewSortColumn(List<String> newSortColumn) {
		this.newSortColumn = newSortColumn;
	}

	/**
	 * @return the selectColumn
	 */
	@Override
	public List<String> getSelectColumn() {
		return selectColumn;
	}

	/**
	 * @param selectColumn the selectColumn to set
	 */
	@Override
	public void setSelectColumn(List<String> selectColumn) {
		this.selectColumn = selectColumn;
	}

	public List<String> getCustomFields() {
		return customFields;
	}

	public void setCustomFields(List<String> customFields) {
		this.customFields = customFields;
	}

	public Boolean getIsAllFormData() {
		return isAllFormData;
	}

	public void setIsAllFormData(Boolean allFormData) {
		isAllFormData = allFormData;
	}
}
