/*
 * Carries the inputs for resetting an option's value key: the module, template, field, detail
 * field and option it targets, the current key, the new key, an operation level and a component
 * type. Every accessor reads or writes one field with no checks, so nulls pass through unchanged.
 * Jackson writes each Long id as a JSON string, which keeps large ids exact for clients that parse
 * numbers as doubles.
 */
package com.zalmevel.common.form.param;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

/**
 * @Justification : 重置 带有 动态数据源的选项 value key
 **/
public class OptionResetValueKeyParam implements Serializable {

	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 2856903783885044232L;

	/**
	 * 模块
	 */
	private String module;

	/**
	 * 模板id
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long templateId;

	/**
	 * 字段id
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long fieldId;
	
	/**
	 * 静态明细id
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long complexFieldId;

	/**
	 * The option id is written as a JSON string like the other ids; as a plain number, an id such
	 * as 9007199254740993 (2 to the 53rd plus one) would be read by a JavaScript client as
	 * 9007199254740992.
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long optionId;
	
	/**
	 * 当前值key
	 */
	private String currentValueKey;
	
	/**
	 * 修改后值key
	 */
	private String newValueKey;
	/**
	 * 操作级别  -1全部替换，多个数据源使用

--     0 静态数据源**/
	private String optionLevel;

	
	/**
	 * 组件类型
	 */
	private String componentType;

	public String getModule() {
		return this.module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public Long getTemplateId() {
		return this.templateId;
	}

	public void setTemplateId(Long templateId) {
		this.templateId = templateId;
	}

	public Long getFieldId() {
		return this.fieldId;
	}

	public void setFieldId(Long fieldId) {
		this.fieldId = fieldId;
	}

	public Long getComplexFieldId() {
		return this.complexFieldId;
	}

	public void setComplexFieldId(Long complexFieldId) {
		this.complexFieldId = complexFieldId;
	}

	public String getCurrentValueKey() {
		return this.currentValueKey;
	}

	public void setCurrentValueKey(String currentValueKey) {
		this.currentValueKey = currentValueKey;
	}

	public String getNewValueKey() {
		return this.newValueKey;
	}

	public void setNewValueKey(String newValueKey) {
		this.newValueKey = newValueKey;
	}

	/**
	 * The level stays a String, so the -1 and 0 levels arrive as text, and nothing here parses or
	 * checks them.
	 */
	public String getOptionLevel() {
		return this.optionLevel;
	}

	public void setOptionLevel(String optionLevel) {
		this.optionLevel = optionLevel;
	}

	public Long getOptionId() {
		return this.optionId;
	}

	public void setOptionId(Long optionId) {
		this.optionId = optionId;
	}

	public String getComponentType() {
		return this.componentType;
	}

	public void setComponentType(String componentType) {
		this.componentType = componentType;
	}
}
