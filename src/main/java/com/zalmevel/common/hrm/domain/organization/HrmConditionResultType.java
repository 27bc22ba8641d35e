/*
 * Two constants, ID and BEAN, that choose the shape of query results.
 */
package com.zalmevel.common.hrm.domain.organization;

/***
 * 用什么形式做查询到结果
 */
public enum HrmConditionResultType {

	ID,

	BEAN;
}
