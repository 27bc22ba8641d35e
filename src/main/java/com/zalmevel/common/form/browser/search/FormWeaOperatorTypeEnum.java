/*
 * Defines the two operator kinds, a specified user and the current logged-in user, each with a
 * fixed Chinese description returned by getDescription.
 */
package com.zalmevel.common.form.browser.search;

/**
 * 操作人员类型
 */
public enum FormWeaOperatorTypeEnum {
	
	/**
	 * 指定人员
	 */
	targetUser("指定人员"),
	
	/**
	 * 当前登录人
	 */
	currentUser("当前登录人");

	private String description;
	
	FormWeaOperatorTypeEnum(String description){
		
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
