/*
 * Lists three kinds of parameters for statistics data queries, each with a Chinese description
 * read through getDescription.
 */
package com.zalmevel.common.form.stat.service.serarch;

/**
 * 统计数据参数类型
 */
public enum DataStatParamType {

	/**
	 * 查询关联表
	 */
	SelectFromTable("查询关联表"),
	/**
	 * 与表单数据id关联的模块字段id
	 */
	FormDataIdLinkId("与表单数据id关联的模块字段id"),
	/**
	 * 各模块拼接的查询过滤条件
	 */
	FilterDataCustomSql("各模块拼接的查询过滤条件");
	
	private String description;
	
	private DataStatParamType(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
