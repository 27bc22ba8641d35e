/*
 * Names three address kinds (system, main table and detail table), each holding a Chinese label
 * returned by getDesciption.
 */
package com.zalmevel.common.form.setting.fdlinkage.column;

public enum FdLinkageColumnAddressEnum {
	/**
	 * 系统
	 */
	system("系统"),
	/**
	 * 主表
	 */
	form("主表"),
	/**
	 * 明细表
	 */
	subForm("明细表")
	;
	private String desciption;

	FdLinkageColumnAddressEnum(String desciption) {
		this.desciption = desciption;
	}

	public String getDesciption() {
		return desciption;
	}
}
