/*
 * Serializable bean describing one entry in a form-builder component palette: identifiers, the PC
 * and mobile configuration JSON strings, display data, and three scope pairs. Each scope pair
 * keeps a raw string that Jackson ignores next to a list of enum values that Jackson writes under
 * the string's JSON name, so JSON output shows only the list. higherLevelId is written to JSON as
 * a string, and compPackage is written under the name "package". The accessors only store and
 * return values; none of them validates or converts.
 */
package com.zalmevel.common.form.builder.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.ebuilder.common.enums.BelongModule;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FormFieldComponentEntity implements Serializable {

	/**
	 * Fixed serial version; changing it makes instances serialized under the current value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -8803146002632379488L;

	/**
	 * 主键唯一标识
	 */
	private String id;
	/**
	 * 字段配置ID
	 */
	private String configId;
	/**
	 * 表单明细表ID
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long higherLevelId;
	/**
	 * 组件pc端详细配置
	 */
	private String configPC;
	/**
	 * 组件移动端详细配置
	 */
	private String configMobile;
	/**
	 * 类型
	 */
	private String menuType;
	/**
	 * 分类
	 */
	private String leftSideType;
	/**
	 * 组件名称
	 */
	private String name;
	/**
	 * Not assigned by FormFieldTemplateBuilderServiceImpl; there the resolved component type
	 * travels only inside configPC and configMobile.
	 */
	private String type;
	/**
	 * icon
	 */
	private String icon;
	/**
	 * 主子表类型
	 */
	private String category;
	/**
	 * 终端
	 */
	@JsonIgnore
	private String terminalScope;
	/**
	 * Starts as an empty list, so the getter returns null only after setTerminalScopes(null); it
	 * is serialized under "terminalScope" in place of the ignored string.
	 */
	@JsonProperty("terminalScope")
	private List<TerminalType> terminalScopes = new ArrayList<TerminalType>();
	/**
	* 包目录
	*/
	@JsonProperty("package")
	private String compPackage;
	
	/**
	 * Raw module scope, kept out of JSON output; the template builder copies it into the
	 * "moduleScope" key of the config JSON instead.
	 */
	@JsonIgnore
	private String moduleScope;
	
	@JsonProperty("moduleScope")
	private List<BelongModule> moduleScopes = new ArrayList<BelongModule>();
	
	/**
	 * Raw layout scope, hidden from JSON and likewise copied into the config JSON under
	 * "layoutScope".
	 */
	@JsonIgnore
	private String layoutScope;
	@JsonProperty("layoutScope")
	private List<LayoutType> layoutScopes = new ArrayList<LayoutType>();

	/**
	 * 	应用样式
	 */
	private String applyStyle;

	/**
	 * 是否为系统字段
	 */
	private Boolean systemField;

	/**
	 * 字段模板专用属性，由组件模板取出
	 */
	private String styleCategoryCompKey;
	/**
	 * Not set by the template builder, which reads both style-category values from the component
	 * and writes them straight into the config JSON.
	 */
	private String styleCategoryPackage;

	/**
	 * 是否为字段模板
	 */
	private Boolean fieldTemplate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getConfigId() {
		return configId;
	}

	public void setConfigId(String configId) {
		this.configId = configId;
	}

	public Long getHigherLevelId() {
		return higherLevelId;
	}

	public void setHigherLevelId(Long higherLevelId) {
		this.higherLevelId = higherLevelId;
	}

	public String getConfigPC() {
		return configPC;
	}

	public void setConfigPC(String configPC) {
		this.configPC = configPC;
	}

	public String getConfigMobile() {
		return configMobile;
	}

	public void setConfigMobile(String configMobile) {
		this.configMobile = configMobile;
	}

	public String getMenuType() {
		return menuType;
	}

	public void setMenuType(String menuType) {
		this.menuType = menuType;
	}

	public String getLeftSideType() {
		return leftSideType;
	}

	public void setLeftSideType(String leftSideType) {
		this.leftSideType = leftSideType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public List<TerminalType> getTerminalScopes() {
		return terminalScopes;
	}

	/**
	 * Stores the caller's list reference without copying, so later changes to that list show
	 * through this bean and its JSON.
	 */
	public void setTerminalScopes(List<TerminalType> terminalScopes) {
		this.terminalScopes = terminalScopes;
	}

	public String getCompPackage() {
		return compPackage;
	}

	public void setCompPackage(String compPackage) {
		this.compPackage = compPackage;
	}

	public List<BelongModule> getModuleScopes() {
		return moduleScopes;
	}

	public void setModuleScopes(List<BelongModule> moduleScopes) {
		this.moduleScopes = moduleScopes;
	}

	public String getLayoutScope() {
		return layoutScope;
	}

	public void setLayoutScope(String layoutScope) {
		this.layoutScope = layoutScope;
	}

	public List<LayoutType> getLayoutScopes() {
		return layoutScopes;
	}

	public void setLayoutScopes(List<LayoutType> layoutScopes) {
		this.layoutScopes = layoutScopes;
	}

	public String getModuleScope() {
		return moduleScope;
	}

	public void setModuleScope(String moduleScope) {
		this.moduleScope = moduleScope;
	}

	public String getTerminalScope() {
		return terminalScope;
	}

	public void setTerminalScope(String terminalScope) {
		this.terminalScope = terminalScope;
	}

	public String getApplyStyle() {
		return applyStyle;
	}

	public void setApplyStyle(String applyStyle) {
		this.applyStyle = applyStyle;
	}

	/**
	 * Boxed, so it can be null for unset; callers testing it must guard against unboxing null.
	 */
	public Boolean getSystemField() {
		return systemField;
	}

	public void setSystemField(Boolean systemField) {
		this.systemField = systemField;
	}

	public String getStyleCategoryCompKey() {
		return styleCategoryCompKey;
	}

	public void setStyleCategoryCompKey(String styleCategoryCompKey) {
		this.styleCategoryCompKey = styleCategoryCompKey;
	}

	public String getStyleCategoryPackage() {
		return styleCategoryPackage;
	}

	public void setStyleCategoryPackage(String styleCategoryPackage) {
		this.styleCategoryPackage = styleCategoryPackage;
	}

	/**
	 * Null when unset; the template builder sets it to true and copies it into the config JSON as
	 * "copyLabelObjTemp".
	 */
	public Boolean getFieldTemplate() {
		return fieldTemplate;
	}

	public void setFieldTemplate(Boolean fieldTemplate) {
		this.fieldTemplate = fieldTemplate;
	}
}
