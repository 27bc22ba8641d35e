/*
 * Holds two string keys for a dynamic-data SQL run: its result and its SQL text.
 */
package com.zalmevel.common.form.setting.fdlinkage.constant;

/**
 * 联动流程常量类
 */
public class FdLinkageConstant {
	
	/**
	 * 动态数据内链接执行的sql返回key
	 */
	public static final String DB_SQL_RESULT_KEY = "SQL_RESULT";
	
	
	public static final String DB_SQL_TEXT = "DB_SQL_TEXT";
}
