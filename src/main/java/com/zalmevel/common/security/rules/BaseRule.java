/*
 * Defines the one contract shared by the cleaning rules: returning a description message.
 */
package com.zalmevel.common.security.rules;

public interface BaseRule {

	/**
	 * 获取规则描述
	 *
	 * @return
	 */
	public String getMsg();
}
