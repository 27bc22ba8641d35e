/*
 * Enumerates the data types a form field can hold (string, multi-line text, option, employee,
 * department), each paired with a Chinese display label.
 */
package com.zalmevel.common.form.metadata.field;

/**
 * 字段数据类型
 */
public enum FieldDataType {
	
	/**
	 * 字符串
	 */
	string("字符串"),
	/**
	 * 多行文本
	 */
	text("多行文本"),
	/**
	 * 选项
	 */
	select("选项"),
	/**
	 * 人员
	 */
	employee("人员"),
	
	/**
	 * 部门
	 */
	department("部门");

	private String description;
	
	private FieldDataType(String description){
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

}
