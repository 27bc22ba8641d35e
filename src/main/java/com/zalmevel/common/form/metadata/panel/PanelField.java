/*
 * Describes one field placed on a panel: its owning form, title and description, component key,
 * layout component id, display order, extra property text, field group, delete flag and type,
 * system-field flag and data key. It is a plain bean with only getters and setters; the field
 * defaults are its sole logic.
 */
package com.zalmevel.common.form.metadata.panel;

import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.field.FormFieldGroup;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;

/**
 * 面板字段映射表实体
 */
public class PanelField extends BaseEntity {

	private static final long serialVersionUID = 5788523674871793909L;

	private Form form;

	private String title;

	private String describe;

	private boolean isDelete;
	/**
	 * 组件标识
	 */
	private String componentKey;

	private String layoutComponentId;

	/**
	 * New instances start with showOrder 0.0 and otherProperties empty, but setShowOrder and
	 * setOtherProperties store null as given, so readers can still see null.
	 */
	private Double showOrder = 0.0d;

	private String otherProperties = "";

	private FormFieldGroup group;

	/**
	 * 删除类型
	 * 回收站再删除：0,彻底删除: 1
	 */
	private Integer deleteType;

	/**
	 * 是否系统字段
	 *
	 * 系统字段：1;非系统字段：0
	 */
	private Boolean systemField;

	private String dataKey;

	/**
	 * systemField, deleteType and dataKey start null, so unboxing getSystemField or getDeleteType
	 * into a primitive throws NullPointerException until they are set.
	 */
	public Boolean getSystemField() {
		return systemField;
	}

	public void setSystemField(Boolean systemField) {
		this.systemField = systemField;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	/**
	 * The accessor pair is isDelete/setDelete, so bean tools see this property as delete; it
	 * defaults to false.
	 */
	public boolean isDelete() {
		return isDelete;
	}

	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	public String getComponentKey() {
		return componentKey;
	}

	public void setComponentKey(String componentKey) {
		this.componentKey = componentKey;
	}

	public Form getForm() {
		return form;
	}

	public void setForm(Form form) {
		this.form = form;
	}

	public String getLayoutComponentId() {
		return layoutComponentId;
	}

	public void setLayoutComponentId(String layoutComponentId) {
		this.layoutComponentId = layoutComponentId;
	}

	public Double getShowOrder() {
		return showOrder;
	}

	public void setShowOrder(Double showOrder) {
		this.showOrder = showOrder;
	}

	public String getOtherProperties() {
		return otherProperties;
	}

	public void setOtherProperties(String otherProperties) {
		this.otherProperties = otherProperties;
	}

	public FormFieldGroup getGroup() {
		return group;
	}

	public void setGroup(FormFieldGroup group) {
		this.group = group;
	}

	public Integer getDeleteType() {
		return deleteType;
	}

	public void setDeleteType(Integer deleteType) {
		this.deleteType = deleteType;
	}

	public String getDataKey() {
		return dataKey;
	}

	public void setDataKey(String dataKey) {
		this.dataKey = dataKey;
	}
}
