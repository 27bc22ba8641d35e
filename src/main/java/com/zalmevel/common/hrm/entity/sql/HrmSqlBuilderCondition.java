/*
 * Holds the options that describe an SQL query over personnel: the column to select (default
 * "id"), a type code that picks the department, subcompany or sharing scope, the user statuses to
 * match, organization ids with a relation query type, and extra where text. Lombok's @Data
 * supplies the getters, equals and hashCode. Lombok skips any setter whose name already exists, so
 * the setters written here are the ones used. Each returns the instance, so options can be set in
 * one chained expression.
 */
package com.zalmevel.common.hrm.entity.sql;

import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import com.zalmevel.teams.api.user.UserStatus;
import lombok.Data;
import lombok.ToString;

import java.io.Serializable;
import java.util.List;

@Data
@ToString
public class HrmSqlBuilderCondition implements Serializable {
	/**
	 * 是否永久删除
	 */
	private String permanently_delete;

	/**
	 * q_dep:直属部门
	 * q_subdep:直属部门及下级部门
	 * q_dept:所在部门（包括职位分配情况）
	 * q_subdept:所在部门及下级部门
	 * q_subcom:下级机构
	 * q_all:共享人
	 * q_user:共享人
	 */
	private String type;

	/**
	 * 查询的人员状态list
	 */
	private List<UserStatus> userStatusList;

	/**
	 * 查询字段
	 */
	private String select = "id";

	/**
	 * 其他where条件
	 */
	private String andSqlwhere;

	/**
	 * 需要忽略的字段
	 */
	private List<String> notNullList;

	/**
	 * 机构ids
	 */
	private List<Long> orgIds;

	/**
	 * 机构查询的类型
	 */
	private HrmOrgRelationQueryType orgQueryType;

	/**
	 * 机构查询的类型的时候，当前orgid下是否要包含当前选中的权限
	 */
	private boolean orgContainSelf;

	public HrmSqlBuilderCondition setPermanently_delete(String permanently_delete) {
		this.permanently_delete = permanently_delete;
		return this;
	}

	public HrmSqlBuilderCondition setType(String type) {
		this.type = type;
		return this;
	}

	public HrmSqlBuilderCondition setUserStatusList(List<UserStatus> userStatusList) {
		this.userStatusList = userStatusList;
		return this;
	}

	/**
	 * The default of "id" holds until this is called. Passing null replaces the default rather
	 * than restoring it.
	 */
	public HrmSqlBuilderCondition setSelect(String select) {
		this.select = select;
		return this;
	}

	public HrmSqlBuilderCondition setAndSqlwhere(String andSqlwhere) {
		this.andSqlwhere = andSqlwhere;
		return this;
	}

	public HrmSqlBuilderCondition setNotNullList(List<String> notNullList) {
		this.notNullList = notNullList;
		return this;
	}

	public HrmSqlBuilderCondition setOrgIds(List<Long> orgIds) {
		this.orgIds = orgIds;
		return this;
	}

	public HrmSqlBuilderCondition setOrgQueryType(HrmOrgRelationQueryType orgQueryType) {
		this.orgQueryType = orgQueryType;
		return this;
	}

	/**
	 * Being a primitive, this flag reads false until set, even when orgQueryType is given.
	 */
	public HrmSqlBuilderCondition setOrgContainSelf(boolean orgContainSelf) {
		this.orgContainSelf = orgContainSelf;
		return this;
	}
}
