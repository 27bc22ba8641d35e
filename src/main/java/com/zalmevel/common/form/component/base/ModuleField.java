/*
 * Holds a form component with a field id, defaulting to an empty string, and a layout component
 * entity. moduleComp is marked @JsonIgnore, so Jackson leaves it out of serialized output. Unlike
 * EditableComponent, getFieldId() has no tempId fallback.
 */
package com.zalmevel.common.form.component.base;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;

/**
 * @name ModuleField.java 应用中心控件
 */
public class ModuleField extends Component {

	private static final long serialVersionUID = 6924294579487817872L;

	/**
	 * 字段id
	 */
	private String fieldId = "";

	/**
	 * 模块
	 */
	@JsonIgnore
	private LayoutComponentEntity moduleComp;

	public String getFieldId() {
		return fieldId;
	}

	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}

	public LayoutComponentEntity getModuleComp() {
		return moduleComp;
	}

	public void setModuleComp(LayoutComponentEntity moduleComp) {
		this.moduleComp = moduleComp;
	}
}
