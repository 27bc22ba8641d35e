/*
 * Gathers the parameters for querying the layout of a detail table: the form, layout and detail
 * table ids, per-field view configs, the layout components keyed by component id, style template
 * settings, and free-form custom and config maps. It only holds state, and its accessors read or
 * write one field without copying or checking. Several fields start with defaults, so a fresh
 * instance is usable without setters: module is formdatareport, colNum is 2, styleTemplateType is
 * 0, and compMap, styleTemplateParam and customParam begin as empty maps. The ids, configs,
 * subFormConfig and config start as null.
 */
package com.zalmevel.common.form.param;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.dto.relate.FormViewAttrDetailDto;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @Justification : 查询明细表的布局参数
 **/
public class SubFormConfigAttrParam implements Serializable {

	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = -124109753849235783L;

	/**
	 * 模块
	 */
	private ModuleSource module = ModuleSource.formdatareport;

	/**
	 * reportId即表单id
	 */
	private Long formId;

	/**
	 * 布局id
	 */
	private Long layoutId;

	/**
	 * 明细表索引
	 */
	private Long subFormId;

	/**
	 * 明细表配置
	 *
	 * eg: 将seq换为排序id SubForm.getOrderId
	 */
	@Deprecated
	private JSONObject subFormConfig;

	/**
	 * Holds per-field view settings; unlike the maps below, this list has no default, so
	 * getConfigs returns null until a list is set.
	 */
	private List<FormViewAttrDetailDto> configs;

	/**
	 * 组件，
	 * key : compId
	 * value ： 元素本身 LayoutComponentEntity
	 * 一次空间计算的起点 布局组件
	 */
	private Map<Long, LayoutComponentEntity> compMap = new LinkedHashMap<>();

	private Long styleTemplateId;

	/**
	 * pdf风格专用,空白演示布局定义样式。 -2 -1默认 自定义生成单元格布局
	 * formlayout属性 --- 接口：getPdfDefaultColNum
	 */
	private Integer colNum = 2;

	/**
	 * 风格模板类型：系统默认-0 建模-1  流程-2 流程收起展开-3 自定义布局-4
	 */
	private Integer styleTemplateType = 0;

	/**
	 * 风格模板 参数
	 */
	private Map<String, Object> styleTemplateParam = new HashMap<>();

	/**
	 * 自定义参数
	 * FormViewAttrCustomParamBuilder：可用于构建 可视化数据的 自定义参数
	 */
	private Map<String, Object> customParam = new HashMap<>();

	/**
	 * 包含layoutId  subFormId等
	 */
	private JSONObject config;

	public ModuleSource getModule() {
		return this.module;
	}

	public void setModule(ModuleSource module) {
		this.module = module;
	}

	public Long getFormId() {
		return this.formId;
	}

	public void setFormId(Long formId) {
		this.formId = formId;
	}

	public Long getLayoutId() {
		return this.layoutId;
	}

	public void setLayoutId(Long layoutId) {
		this.layoutId = layoutId;
	}

	public Long getSubFormId() {
		return this.subFormId;
	}

	public void setSubFormId(Long subFormId) {
		this.subFormId = subFormId;
	}

	public JSONObject getSubFormConfig() {
		return this.subFormConfig;
	}

	public void setSubFormConfig(JSONObject subFormConfig) {
		this.subFormConfig = subFormConfig;
	}

	public List<FormViewAttrDetailDto> getConfigs() {
		return this.configs;
	}

	public void setConfigs(List<FormViewAttrDetailDto> configs) {
		this.configs = configs;
	}

	/**
	 * Returns the live map, so entries a caller puts land in this param; because the default is a
	 * LinkedHashMap, iteration follows insertion order, e.g. components put as 7 then 3 come back
	 * as 7, 3.
	 */
	public Map<Long, LayoutComponentEntity> getCompMap() {
		return this.compMap;
	}

	/**
	 * Replaces the map outright; passing a HashMap gives up that ordering, and passing null makes
	 * getCompMap return null.
	 */
	public void setCompMap(Map<Long, LayoutComponentEntity> compMap) {
		this.compMap = compMap;
	}

	public Long getStyleTemplateId() {
		return this.styleTemplateId;
	}

	public void setStyleTemplateId(Long styleTemplateId) {
		this.styleTemplateId = styleTemplateId;
	}

	public Integer getColNum() {
		return this.colNum;
	}

	public void setColNum(Integer colNum) {
		this.colNum = colNum;
	}

	public Integer getStyleTemplateType() {
		return this.styleTemplateType;
	}

	public void setStyleTemplateType(Integer styleTemplateType) {
		this.styleTemplateType = styleTemplateType;
	}

	public Map<String, Object> getStyleTemplateParam() {
		return this.styleTemplateParam;
	}

	public void setStyleTemplateParam(Map<String, Object> styleTemplateParam) {
		this.styleTemplateParam = styleTemplateParam;
	}

	/**
	 * Returns the live map, so callers can add custom entries in place without calling the setter.
	 */
	public Map<String, Object> getCustomParam() {
		return this.customParam;
	}

	public void setCustomParam(Map<String, Object> customParam) {
		this.customParam = customParam;
	}

	public JSONObject getConfig() {
		return this.config;
	}

	public void setConfig(JSONObject config) {
		this.config = config;
	}
}
