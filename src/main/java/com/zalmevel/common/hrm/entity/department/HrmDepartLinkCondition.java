/*
 * Holds the inputs for a department tree query: three id lists, flags for stopped departments and
 * closed selection, a TreeNodeTypeEnums type and two where-clause strings. Lombok @Data with
 * chained accessors supplies getters, plus setters that return this. Because equals, hashCode and
 * toString are declared here, Lombok leaves those three to these versions, which cover all eight
 * fields.
 */
package com.zalmevel.common.hrm.entity.department;

import com.zalmevel.common.hrm.costant.enums.TreeNodeTypeEnums;

import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

@Accessors(chain = true)
@ToString
@Data
public class HrmDepartLinkCondition implements Serializable {

	/**
	 * 父准部门id
	 */
	private List<Long> pidList;
	/**
	 * 子准部门id
	 */
	private List<Long> cidList;
	/**
	 * 子准部门管理下属id
	 */
	private List<Long> cidInvList;
	/**
	 * 是否包含已经撤销部门
	 */
	private boolean containStopDept;
	/**
	 * 树查询类型
	 */
	private TreeNodeTypeEnums type;

	private String sqlwhere;
	/***
	 * @description 用于 需要 and 开头的条件
	 */
	private String andSqlWhere;

	/**
	 * The explicit false matches the primitive default anyway; Lombok names the getter
	 * isContainSelectClosed.
	 */
	private boolean containSelectClosed = false;

	/**
	 * Compares the two flags first, then each list, the type and both strings, where two nulls
	 * count as equal; enum equals is identity, so the type must be the same constant.
	 */
	@Override
	public boolean equals(final Object o) {
		if (o == this) return true;
		if (!(o instanceof HrmDepartLinkCondition)) return false;
		final HrmDepartLinkCondition other = (HrmDepartLinkCondition) o;
		if (!other.canEqual((Object) this)) return false;
		if (this.isContainStopDept() != other.isContainStopDept()) return false;
		if (this.isContainSelectClosed() != other.isContainSelectClosed()) return false;
		final Object this$pidList = this.getPidList();
		final Object other$pidList = other.getPidList();
		if (this$pidList == null ? other$pidList != null : !this$pidList.equals(other$pidList)) return false;
		final Object this$cidList = this.getCidList();
		final Object other$cidList = other.getCidList();
		if (this$cidList == null ? other$cidList != null : !this$cidList.equals(other$cidList)) return false;
		final Object this$cidInvList = this.getCidInvList();
		final Object other$cidInvList = other.getCidInvList();
		if (this$cidInvList == null ? other$cidInvList != null : !this$cidInvList.equals(other$cidInvList))
			return false;
		final Object this$type = this.getType();
		final Object other$type = other.getType();
		if (this$type == null ? other$type != null : !this$type.equals(other$type)) return false;
		final Object this$sqlwhere = this.getSqlwhere();
		final Object other$sqlwhere = other.getSqlwhere();
		if (this$sqlwhere == null ? other$sqlwhere != null : !this$sqlwhere.equals(other$sqlwhere)) return false;
		final Object this$andSqlWhere = this.getAndSqlWhere();
		final Object other$andSqlWhere = other.getAndSqlWhere();
		if (this$andSqlWhere == null ? other$andSqlWhere != null : !this$andSqlWhere.equals(other$andSqlWhere))
			return false;
		return true;
	}

	protected boolean canEqual(final Object other) {
		return other instanceof HrmDepartLinkCondition;
	}

	/**
	 * Combines eight parts as result*59 + part, using 79 or 97 for true or false flags and 43 for
	 * nulls; equal conditions hash alike within one run, but the enum part uses the identity hash,
	 * so values can differ between JVM runs.
	 */
	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		result = result * PRIME + (this.isContainStopDept() ? 79 : 97);
		result = result * PRIME + (this.isContainSelectClosed() ? 79 : 97);
		final Object $pidList = this.getPidList();
		result = result * PRIME + ($pidList == null ? 43 : $pidList.hashCode());
		final Object $cidList = this.getCidList();
		result = result * PRIME + ($cidList == null ? 43 : $cidList.hashCode());
		final Object $cidInvList = this.getCidInvList();
		result = result * PRIME + ($cidInvList == null ? 43 : $cidInvList.hashCode());
		final Object $type = this.getType();
		result = result * PRIME + ($type == null ? 43 : $type.hashCode());
		final Object $sqlwhere = this.getSqlwhere();
		result = result * PRIME + ($sqlwhere == null ? 43 : $sqlwhere.hashCode());
		final Object $andSqlWhere = this.getAndSqlWhere();
		result = result * PRIME + ($andSqlWhere == null ? 43 : $andSqlWhere.hashCode());
		return result;
	}

	@Override
	public String toString() {
		// Lists the fields in declaration order, so containSelectClosed comes last.
		return "HrmDepartLinkCondition(pidList=" + this.getPidList() + ", cidList=" + this.getCidList() + ", cidInvList=" + this.getCidInvList() + ", containStopDept=" + this.isContainStopDept() + ", type=" + this.getType() + ", sqlwhere=" + this.getSqlwhere() + ", andSqlWhere=" + this.getAndSqlWhere() + ", containSelectClosed=" + this.isContainSelectClosed() + ")";
	}

}
