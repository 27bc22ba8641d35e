/*
 * Declares a contact-relation field that can be tied to a customer. It holds the display and query
 * column lists, the customer-link flag, the customer id and the id of the related customer
 * control, and it reports the ContactComponent type key. isLinkCustomer is reached through two
 * accessor pairs on one field, so both property names read and write the same value.
 */
package com.zalmevel.common.form.component.editable;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.RelateComponent;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * 联系人组件
 */
public class ContactComponent extends RelateComponent {
	private static final long serialVersionUID = 5145513484191433116L;
	private List<String> showfields; // 显示字段
	/**
	 * A primitive, so it defaults to false and can never be null, unlike the Boolean flags below.
	 */
	private boolean isLinkCustomer; // 是否需要关联客户
	/**
	 * Both Jackson and fastjson write this Long as a JSON string. The two ToStringSerializer
	 * classes come from different libraries, so the fastjson one is fully qualified.
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	@JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
	private Long relvCustomer;
	private List<String> newSortColumn; // 字段显示排序
	private List<String> selectColumn; // 查询区字段

	@ApiModelProperty(value = "字段-是否是新增")
	private Boolean isAddForRelation = true;

	/**
	 * Defaults to false, and displayType below defaults to "line".
	 */
	@ApiModelProperty(value = "字段-未选择客户时为空")
	private Boolean isLinkCustomerNoData = false;

	@ApiModelProperty(value = "字段-关联客户控件ID")
	private String relatedCustomer;

	@ApiModelProperty(value = "字段-多选显示方式")
	private String displayType = "line";


	@Override
	public ComponentType getComponentKey() {
		return ComponentType.ContactComponent;
	}

	@Override
	public List<String> getShowfields() {
		return showfields;
	}

	@Override
	public void setShowfields(List<String> showfields) {
		this.showfields = showfields;
	}

	/**
	 * isLinkCustomer/setLinkCustomer and getIsLinkCustomer/setIsLinkCustomer all touch this one
	 * field, so a write through either pair changes what both return.
	 */
	public boolean isLinkCustomer() {
		return isLinkCustomer;
	}

	public void setLinkCustomer(boolean linkCustomer) {
		isLinkCustomer = linkCustomer;
	}

	public boolean getIsLinkCustomer() {
		return isLinkCustomer;
	}

	public void setIsLinkCustomer(boolean linkCustomer) {
		isLinkCustomer = linkCustomer;
	}

	public Long getRelvCustomer() {
		return relvCustomer;
	}

	public void setRelvCustomer(Long relvCustomer) {
		this.relvCustomer = relvCustomer;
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

	public Boolean getIsAddForRelation() {
		return isAddForRelation;
	}

	public void setIsAddForRelation(Boolean addForRelation) {
		isAddForRelation = addForRelation;
	}

	public Boolean getIsLinkCustomerNoData() {
		return isLinkCustomerNoData;
	}

	public void setIsLinkCustomerNoData(Boolean linkCustomerNoData) {
		isLinkCustomerNoData = linkCustomerNoData;
	}

	/**
	 * These overrides keep the related customer control id and the display type in this class
	 * rather than in the base.
	 */
	@Override
	public String getRelatedCustomer() {
		return relatedCustomer;
	}

	@Override
	public void setRelatedCustomer(String relatedCustomer) {
		this.relatedCustomer = relatedCustomer;
	}

	@Override
	public String getDisplayType() {
		return displayType;
	}

	@Override
	public void setDisplayType(String displayType) {
		this.displayType = displayType;
	}
}
