/*
 * Names five groups a linkage column can fall into, from system fields to layout fields, each
 * holding a Chinese label returned by getDesciption.
 */
package com.zalmevel.common.form.setting.fdlinkage.column;

public enum FdLinkageColumnGroupEnum {
	/**
	 * 系统字段
	 */
	system("系统字段"),
	/**
	 * 表单字段
	 */
	formField("表单字段"),
	/**
	 * 模块字段
	 */
	moduleField("模块字段"),
	/**
	 * 明细字段
	 */
	subFormComponent("明细字段"),
	/**
	 * 布局字段
	 */
	layoutComponent("布局字段");

	private String desciption;

	FdLinkageColumnGroupEnum(String desciption) {
		this.desciption = desciption;
	}

	public String getDesciption() {
		return desciption;
	}
}
