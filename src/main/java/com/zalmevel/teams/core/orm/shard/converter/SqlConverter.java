package com.zalmevel.teams.core.orm.shard.converter;

/**
 * 描述：sql转换器
 *      用于在不改变原sql的情况下，给sql附加where条件
 *      实现类需要手动加入spring容器
 *      sql转换过程中需线程安全，不要使用成员变量
 *
 */
public interface SqlConverter {

	/**
	 * 描述：将原sql做处理，返回新sql
	 *
	 * @param originSql
	 * @param parameter
	 * @return
	 */
	String convert(String originSql, Object parameter);
}
