/*
 * Abstract base for per-database SQL wrappers: subclasses turn a query into a paged form or a
 * row-count form.
 */
package com.zalmevel.teams.core.orm.dialect;

/**
 * 数据库语法方言适配
 */
public abstract class Dialect {
	public enum Type {
		MYSQL, ORACLE, SQLSERVER, POSTGRESQL, DM, ST
	}

	/**
	 * 根据偏移量、最大记录数，获取分页语句
	 */
	public abstract String getLimitString(String queryString, int offset, int limit);

	/**
	 * 获取count语句
	 */
	public abstract String getCountString(String querySelect);
}
