/*
 * Two constants, asc and desc, named in lower case.
 */
package com.zalmevel.common.hrm.domain.organization;

/***
 * 通用排序类型
 */
public enum HrmCommonOrderDescType {
	asc,
	desc
}
