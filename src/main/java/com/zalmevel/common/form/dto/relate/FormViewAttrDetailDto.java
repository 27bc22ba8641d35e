/*
 * Carries one field of a form view as a tree node. It adds visibility, read-only, required, edit,
 * layout and ordering flags and configuration objects to what FormFieldTreeDto already holds, and
 * it nests child nodes of its own type through children. It holds no logic; every accessor reads
 * or writes one field. Primitive boolean flags start false, show starts at Boolean.FALSE, and the
 * other wrapper fields start null.
 */
package com.zalmevel.common.form.dto.relate;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.dto.field.tree.FormFieldTreeDto;

import java.io.Serializable;
import java.util.List;

public class FormViewAttrDetailDto extends FormFieldTreeDto implements Serializable {

	private static final long serialVersionUID = -8244369984876890599L;

	/**
	 * 组件key
	 */
	private String componentKey;
	
	/**
	 * 显隐性
	 */
	private boolean display;
	
	/**
	 * 显隐性
	 */
	private Boolean show = false;
	/**
	 * 只读
	 */
	private boolean readOnly;
	
	/**
	 * 必填
	 */
	private boolean required;
	
	/**
	 * 禁止编辑
	 */
	private boolean disableEdit;
	
	/**
	 * 是否单行
	 */
	private boolean singleRow;
	
	/**
	 * 子表配置
	 */
	@Deprecated
	private JSONObject subFormConfig;
	
	/**
	 * 字段是否删除
	 */
	private boolean isDelete;
	
	/**
	 * 排序
	 */
	private Double showOrder;
	
	/**
	 * 字段对应的类型
	 */
	private String type;
	
	/**
	 * 字段类型描述
	 */
	private String typeDescribe;
	
	/** 字段唯一键 */
	private String dataKey;
	

	/**
	 * 模型属性配置
	 */
	private JSONObject config;
	
	/**
	 * true 代表系统自定义字段
	 */
	private Boolean defaultProp;
	
	/**
	 * 子字段列表
	 */
	private List<FormViewAttrDetailDto> children;


	/**
	 * Has no default, so it reads null until set, unlike show.
	 */
	private Boolean system;

	public String getComponentKey() {
		return componentKey;
	}

	public void setComponentKey(String componentKey) {
		this.componentKey = componentKey;
	}

	/**
	 * display and show are separate fields, one primitive and one Boolean, and neither setter
	 * updates the other.
	 */
	public boolean getDisplay() {
		return display;
	}

	public void setDisplay(boolean display) {
		this.display = display;
	}

	/**
	 * Returns Boolean.FALSE for a fresh instance, but can become null through the setter.
	 */
	public Boolean getShow() {
		return show;
	}

	public void setShow(Boolean show) {
		this.show = show;
	}

	public boolean getReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public boolean getRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public boolean getDisableEdit() {
		return disableEdit;
	}

	public void setDisableEdit(boolean disableEdit) {
		this.disableEdit = disableEdit;
	}

	public boolean getSingleRow() {
		return singleRow;
	}

	public void setSingleRow(boolean singleRow) {
		this.singleRow = singleRow;
	}

	public JSONObject getSubFormConfig() {
		return subFormConfig;
	}

	public void setSubFormConfig(JSONObject subFormConfig) {
		this.subFormConfig = subFormConfig;
	}

	/**
	 * The flag is primitive, so a DTO never reports null for deletion; an unset value reads false.
	 */
	public boolean getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	public Double getShowOrder() {
		return showOrder;
	}

	public void setShowOrder(Double showOrder) {
		this.showOrder = showOrder;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeDescribe() {
		return typeDescribe;
	}

	public void setTypeDescribe(String typeDescribe) {
		this.typeDescribe = typeDescribe;
	}

	public String getDataKey() {
		return dataKey;
	}

	public void setDataKey(String dataKey) {
		this.dataKey = dataKey;
	}

	/**
	 * config and subFormConfig are raw fastjson JSONObject values, so this class does not check
	 * their keys.
	 */
	public JSONObject getConfig() {
		return config;
	}

	public void setConfig(JSONObject config) {
		this.config = config;
	}

	/**
	 * Null until set, so callers must handle three states: true, false and absent.
	 */
	public Boolean getDefaultProp() {
		return defaultProp;
	}

	public void setDefaultProp(Boolean defaultProp) {
		this.defaultProp = defaultProp;
	}

	/**
	 * Null until set; each child is another FormViewAttrDetailDto, so the tree can be walked
	 * recursively through getChildren.
	 */
	public List<FormViewAttrDetailDto> getChildren() {
		return children;
	}

	public void setChildren(List<FormViewAttrDetailDto> children) {
		this.children = children;
	}

	public Boolean getSystem() {
		return system;
	}

	public void setSystem(Boolean system) {
		this.system = system;
	}

}
