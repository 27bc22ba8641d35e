/*
 * Panel bean keyed SubLayout that stores a layout id and name, a layoutFlag that defaults to
 * "constant" and a paramKey string. It is read-only unless told otherwise.
 */
package com.zalmevel.common.form.component.panel;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.Panel;

import io.swagger.annotations.ApiModelProperty;

/**
 * <p>Project:common</p>
 * <p>Description:基础组件类型</p>
 * 
 */
public class SubLayout extends Panel {
	
	private static final long serialVersionUID = 4387041041382087377L;
	
	/**
	 * 布局主键id
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	@JSONField(serializeUsing=com.alibaba.fastjson.serializer.ToStringSerializer.class)
	@ApiModelProperty("布局Id")
	private Long layoutMultiId;
	
	/**
	 * 布局名称
	 */
	@ApiModelProperty("布局名称")
	private String layoutMultiName;

	/**
	 * 布局标记，默认为固定值 constant
	 */
	@ApiModelProperty("布局选择模式")
	private String layoutFlag = "constant";

	/**
	 * 路径参数名称
	 */
	@ApiModelProperty("路径参数名")
	private String paramKey;

	/**
	 * Starts as true; getReadOnly unboxes it, so a SubLayout is read-only unless setReadOnly
	 * changes it.
	 */
	private Boolean readOnly = true;
	
	@Override
	public ComponentType getComponentKey() {
		return ComponentType.SubLayout;
	}

	/**
	 * The id field is written as a JSON string by both Jackson and fastjson through their
	 * ToStringSerializer annotations, so 123 appears as "123"; this getter still returns a Long.
	 */
	public Long getLayoutMultiId() {
		return layoutMultiId;
	}
	public void setLayoutMultiId(Long layoutMultiId) {
		this.layoutMultiId = layoutMultiId;
	}
	public String getLayoutMultiName() {
		return layoutMultiName;
	}
	public void setLayoutMultiName(String layoutMultiName) {
		this.layoutMultiName = layoutMultiName;
	}

	public String getLayoutFlag() {
		return layoutFlag;
	}

	public void setLayoutFlag(String layoutFlag) {
		this.layoutFlag = layoutFlag;
	}

	public String getParamKey() {
		return paramKey;
	}

	public void setParamKey(String paramKey) {
		this.paramKey = paramKey;
	}

	@Override
	public boolean getReadOnly() {
		return this.readOnly;
	}

	public void setReadOnly(Boolean readOnly) {
		this.readOnly = readOnly;
	}
}
