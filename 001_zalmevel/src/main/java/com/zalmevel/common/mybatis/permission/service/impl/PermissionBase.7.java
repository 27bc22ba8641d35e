package com.zalmevel.common.mybatis.permission.service.impl;
import com.zalmevel.common.hrm.dto.result.extra.QueryExtraBaseInfoResult;
import com.zalmevel.common.mybatis.permission.source.PermissionHrmSource;
import java.util.List;

/**
 * Builds SQL predicates on target_id for permission checks; each method returns one group in
 * parentheses whose OR terms embed subqueries from PermissionHrmSource.
 */
public class PermissionBase {

	/**
	 * 获取本部门及下级的permission目标sql
	 * @param permissionHrmSource  hrm数据处理类（根据实际使用选取正确的类）
	 * @param userId  用户id
	 * @param tenantKey  租户key
	 * @param queryExtraBaseInfoResultList  员工基本信息的额外部门
	 * @param targetType  授权类型
	 */
	public String getDepContainExtraSql(PermissionHrmSource permissionHrmSource, Long userId, String tenantKey, List<QueryExtraBaseInfoResult> queryExtraBaseInfoResultList,
			Integer targetType) {
		// The result is always wrapped in "( " and ")". For 2001 with depId 10 and virtual
		// subquery V it reads "(   target_id in ( V) OR target_id = 10)". A type matching no
		// branch, with no extra departments, gives "( )".
		StringBuilder sql = new StringBuilder();
		sql.append("( ");
		// targetType is unboxed by these comparisons, so a null targetType throws
		// NullPointerException.
		if (2001 == targetType || 2002 == targetType) {
			Long depId = permissionHrmSource.getTargetDepId(userId, tenantKey);
			String virtualDepIdSql = permissionHrmSource.getVirtualDepIdSql(userId, tenantKey, "dep");
			// Every string from PermissionHrmSource is spliced into IN ( ... ) unchanged, so each
			// one must be a subquery returning a single id column.
			sql.append("  target_id in ( ").append(virtualDepIdSql).append(")");
			// The Long is appended as text; a null depId is written as "null".
			sql.append(" OR target_id = ").append(depId);
		} else if (3 == targetType) {
			Long depId = permissionHrmSource.getTargetDepId(userId, tenantKey);
			String getAllSupDepSql = permissionHrmSource.getAllSupDepByDepIdSql(depId, tenantKey);
			String virtualSupDepIdSql = permissionHrmSource.getVirtualSupDepIdSql(userId, tenantKey,"dep");
			sql.append("  target_id in (").append(getAllSupDepSql).append(")");
			sql.append(" OR target_id in (").append(virtualSupDepIdSql).append(")");
			sql.append(" OR target_id = ").append(depId);
		} else if (4 == targetType) {
			Long depId = permissionHrmSource.getTargetDepId(userId, tenantKey);
			String getAllSubDepSql = permissionHrmSource.getAllSubDepByDepIdSql(depId, tenantKey);
			String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(userId, tenantKey,"dep");
			sql.append("  target_id in (").append(getAllSubDepSql).append(")");
			sql.append(" OR target_id in (").append(virtualSubDepIdSql).append(")");
			sql.append(" OR target_id = ").append(depId);
		} else if (3001 == targetType || 3002 == targetType) {
			Long depId = permissionHrmSource.getTargetDepId(userId, tenantKey);
			String getAllSupDepSql = permissionHrmSource.getAllSupDepByDepIdSql(depId, tenantKey);
			String virtualSupDepIdSql = permissionHrmSource.getVirtualSupDepIdSql(userId, tenantKey,"dep");
			sql.append("  target_id in (").append(getAllSupDepSql).append(")");
			sql.append(" OR target_id in (").append(virtualSupDepIdSql).append(")");
			sql.append(" OR target_id = ").append(depId);
		} else if (3011 == targetType) {
			Long depId = permissionHrmSource.getTargetDepId(userId, tenantKey);
			String getAllSupDepSql = permissionHrmSource.getAllSupDepByDepIdSql(depId, tenantKey);
			String virtualSupDepIdSql = permissionHrmSource.getVirtualSupDepIdSql(userId, tenantKey,"dep");
			sql.append("  target_id in (").append(getAllSupDepSql).append(")");
			sql.append(" OR target_id in (").append(virtualSupDepIdSql).append(")");
		} else if (301 == targetType) {
			Long depId = permissionHrmSource.getTargetDepId(userId, tenantKey);
			// Type 301 uses the superior-department query for the user's department alone, without
			// the virtual or own-department terms.
			String getAllSubDepSql = permissionHrmSource.getAllSupDepByDepIdSql(depId, tenantKey);
			sql.append("  target_id in (").append(getAllSubDepSql).append(")");
		} else if (4001 == targetType) {
			Long depId = permissionHrmSource.getTargetDepId(userId, tenantKey);
			String getAllSubDepSql = permissionHrmSource.getAllSubDepByDepIdSql(depId, tenantKey);
			String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(userId, tenantKey,"dep");
			sql.append("  target_id in (").append(getAllSubDepSql).append(")");
			sql.append(" OR target_id in (").append(virtualSubDepIdSql).append(")");
			sql.append(" OR target_id = ").append(depId);
		} else if (4011 == targetType) {
			Long depId = permissionHrmSource.getTargetDepId(userId, tenantKey);
			String getAllSubDepSql = permissionHrmSource.getAllSubDepByDepIdSql(depId, tenantKey);
			String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(userId, tenantKey,"dep");
			sql.append("  target_id in (").append(getAllSubDepSql).append(")");
			sql.append(" OR target_id in (").append(virtualSubDepIdSql).append(")");
		} else if (401 == targetType) {
			Long depId = permissionHrmSource.getTargetDepId(userId, tenantKey);
			String getAllSubDepSql = permissionHrmSource.getAllSubDepByDepIdSql(depId, tenantKey);
			sql.append("  target_id in (").append(getAllSubDepSql).append(")");
		} else if (4021 == targetType || 4022 == targetType) {
			Long depId = permissionHrmSource.getTargetDepId(userId, tenantKey);
			String getAllSupDepSql = permissionHrmSource.getAllSupDepByDepIdSql(depId, tenantKey);
			String virtualSupDepIdSql = permissionHrmSource.getVirtualSupDepIdSql(userId, tenantKey,"dep");
			sql.append("  target_id in (").append(getAllSupDepSql).append(")");
			sql.append(" OR target_id in (").append(virtualSupDepIdSql).append(")");
			sql.append(" OR target_id = ").append(depId);
			// Types 4021/4022 combine the superior and subordinate sets, so "target_id = depId"
			// appears twice; repeated OR terms do not change the match.
			String getAllSubDepSql = permissionHrmSource.getAllSubDepByDepIdSql(depId, tenantKey);
			String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(userId, tenantKey,"dep");
			sql.append(" OR target_id in (").append(getAllSubDepSql).append(")");
			sql.append(" OR target_id in (").append(virtualSubDepIdSql).append(")");
			sql.append(" OR target_id = ").append(depId);
		}
		//处理额外部门
		if (!org.springframework.util.CollectionUtils.isEmpty(queryExtraBaseInfoResultList)) {
			Long extraDeptId;
			for (QueryExtraBaseInfoResult queryExtraBaseInfoResult : queryExtraBaseInfoResultList) {
				// A null element in the list throws NullPointerException here; a null departmentId
				// is skipped.
				extraDeptId = queryExtraBaseInfoResult.getDepartmentId();
				if (null != extraDeptId) {
					// Types 4011, 3011 and 4021 match the extra department only through the rules
					// below, or not at all for 4021.
					if (4011 != targetType && 3011 != targetType && 4021 != targetType) {
						sql.append(" OR target_id = ").append(extraDeptId);
					}
					// These types add the extra department's subordinates, even though
					// 3001/3002/3011 use superiors for the user's own department.
					if (3001 == targetType || 3002 == targetType || 3011 == targetType
							|| 4022 == targetType) {
						String getAllSubDepSql = permissionHrmSource.getAllSubDepByDepIdSql(extraDeptId, tenantKey);
						sql.append(" OR target_id in (").append(getAllSubDepSql).append(")");
						sql.append(" OR target_id = ").append(extraDeptId);
					}
					// Type 4022 takes both this rule and the one above, so for extra department 5
					// it gets "target_id = 5" three times plus both subqueries.
					if (4001 == targetType || 4011 == targetType || 4022 == targetType) {
						String getAllSupDepSql = permissionHrmSource.getAllSupDepByDepIdSql(extraDeptId, tenantKey);
						sql.append(" OR target_id in (").append(getAllSupDepSql).append(")");
						sql.append(" OR target_id = ").append(extraDeptId);
					}
				}
			}
		}
		// Closes the group opened at the start, so callers can AND the result with other
		// conditions.
		sql.append(")");
		return sql.toString();
	}

	/**
	 * 获取本分部/公司及下级的permission目标sql
	 * @param permissionHrmSource  hrm数据处理类（根据实际使用选取正确的类）
	 * @param userId  用户id
	 * @param tenantKey  租户key
	 * @param queryExtraBaseInfoResultList  员工基本信息的额外部门
	 * @param targetType  授权类型
	 */
	public String getSubContainExtraSql(PermissionHrmSource permissionHrmSource, Long userId, String tenantKey, List<QueryExtraBaseInfoResult> queryExtraBaseInfoResultList,
			Integer targetType) {
		// Company-level counterpart of getDepContainExtraSql. It uses the user's sub-company id,
		// the "sub" virtual queries and the company hierarchy queries, and wraps the result the
		// same way.
		StringBuilder sql = new StringBuilder();
		sql.append("( ");
		// Unboxing targetType here throws NullPointerException when it is null.
		if (501 == targetType) {
			Long depId = permissionHrmSource.getTargetSubComId(userId, tenantKey);
			String virtualDepIdSql = permissionHrmSource.getVirtualDepIdSql(userId, tenantKey,"sub");
			sql.append("  target_id in ( ").append(virtualDepIdSql).append(")");
			sql.append(" OR target_id = ").append(depId);
		} else if (6 == targetType) {
			Long depId = permissionHrmSource.getTargetSubComId(userId, tenantKey);
			String getAllSupDepSql = permissionHrmSource.getAllSupComIdSql(depId, tenantKey);
			String virtualSupDepIdSql = permissionHrmSource.getVirtualSupDepIdSql(userId, tenantKey,"sub");
			sql.append("  target_id in (").append(getAllSupDepSql).append(")");
			sql.append(" OR target_id in (").append(virtualSupDepIdSql).append(")");
			sql.append(" OR target_id = ").append(depId);
		} else if (6001 == targetType) {
			Long depId = permissionHrmSource.getTargetSubComId(userId, tenantKey);
			String getAllSupDepSql = permissionHrmSource.getAllSupComIdSql(depId, tenantKey);
			String virtualSupDepIdSql = permissionHrmSource.getVirtualSupDepIdSql(userId, tenantKey,"sub");
			sql.append("  target_id in (").append(getAllSupDepSql).append(")");
			sql.append(" OR target_id in (").append(virtualSupDepIdSql).append(")");
		} else if (7 == targetType) {
			Long depId = permissionHrmSource.getTargetSubComId(userId, tenantKey);
			String getAllSubDepSql = permissionHrmSource.getAllSubComIdSql(depId, tenantKey);
			String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(userId, tenantKey,"sub");
			sql.append("  target_id in (").append(getAllSubDepSql).append(")");
			sql.append(" OR target_id in (").append(virtualSubDepIdSql).append(")");
			sql.append(" OR target_id = ").append(depId);
		} else if (7001 == targetType) {
			Long depId = permissionHrmSource.getTargetSubComId(userId, tenantKey);
			String getAllSubDepSql = permissionHrmSource.getAllSubComIdSql(depId, tenantKey);
			String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(userId, tenantKey,"sub");
			sql.append("  target_id in (").append(getAllSubDepSql).append(")");
			sql.append(" OR target_id in (").append(virtualSubDepIdSql).append(")");
		} else if (502 == targetType) {
			Long depId = permissionHrmSource.getTargetSubComId(userId, tenantKey);
			String getAllSupDepSql = permissionHrmSource.getAllSupComIdSql(depId, tenantKey);
			String virtualSupDepIdSql = permissionHrmSource.getVirtualSupDepIdSql(userId, tenantKey,"sub");
			sql.append("  target_id in (").append(getAllSupDepSql).append(")");
			sql.append(" OR target_id in (").append(virtualSupDepIdSql).append(")");
			sql.append(" OR target_id = ").append(depId);
		} else if (7011 == targetType) {
			Long depId = permissionHrmSource.getTargetSubComId(userId, tenantKey);
			String getAllSubDepSql = permissionHrmSource.getAllSubComIdSql(depId, tenantKey);
			String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(userId, tenantKey,"sub");
			sql.append("  target_id in (").append(getAllSubDepSql).append(")");
			sql.append(" OR target_id in (").append(virtualSubDepIdSql).append(")");
			sql.append(" OR target_id = ").append(depId);
		}else if (7012 == targetType) {
			Long depId = permissionHrmSource.getTargetSubComId(userId, tenantKey);
			String getAllSubDepSql = permissionHrmSource.getAllSubComIdSql(depId, tenantKey);
			String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(userId, tenantKey,"sub");
			sql.append("  target_id in (").append(getAllSubDepSql).append(")");
			sql.append(" OR target_id in (").append(virtualSubDepIdSql).append(")");
		} else if (7021 == targetType|| 7022 == targetType) {
			Long depId = permissionHrmSource.getTargetSubComId(userId, tenantKey);
			String getAllSupDepSql = permissionHrmSource.getAllSupComIdSql(depId, tenantKey);
			String virtualSupDepIdSql = permissionHrmSource.getVirtualSupDepIdSql(userId, tenantKey,"sub");
			sql.append("  target_id in (").append(getAllSupDepSql).append(")");
			sql.append(" OR target_id in (").append(virtualSupDepIdSql).append(")");
			sql.append(" OR target_id = ").append(depId);
			String getAllSubDepSql = permissionHrmSource.getAllSubComIdSql(depId, tenantKey);
			String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(userId, tenantKey,"sub");
			sql.append(" OR target_id in (").append(getAllSubDepSql).append(")");
			sql.append(" OR target_id in (").append(virtualSubDepIdSql).append(")");
			sql.append(" OR target_id = ").append(depId);
		}
		//处理额外部门
		if (!org.springframework.util.CollectionUtils.isEmpty(queryExtraBaseInfoResultList)) {
			Long extraDeptId;
			for (QueryExtraBaseInfoResult queryExtraBaseInfoResult : queryExtraBaseInfoResultList) {
				extraDeptId = queryExtraBaseInfoResult.getDepartmentId();
				if (null != extraDeptId) {
					// Types 7012 and 7021 add no plain match on the extra department id.
					if (7012 != targetType && 7021 != targetType) {
						sql.append(" OR target_id = ").append(extraDeptId);
					}
					// The departmentId of each extra entry is passed to the company-level
					// subordinate query, just as the user's sub-company id is.
					if (502 == targetType || 7022 == targetType) {
						String getAllSubDepSql = permissionHrmSource.getAllSubComIdSql(extraDeptId, tenantKey);
						sql.append(" OR target_id in (").append(getAllSubDepSql).append(")");
						sql.append(" OR target_id = ").append(extraDeptId);
					}
					// Type 7022 takes both this rule and the one above, and every rule adds
					// "target_id = extraDeptId" again.
					if (7011 == targetType || 7012 == targetType || 7022 == targetType) {
						String getAllSupDepSql = permissionHrmSource.getAllSupComIdSql(extraDeptId, tenantKey);
						sql.append(" OR target_id in (").append(getAllSupDepSql).append(")");
						sql.append(" OR target_id = ").append(extraDeptId);
					}
				}
			}
		}
		// A type outside every branch, with no extra entries, yields "( )".
		sql.append(")");
		return sql.toString();
	}
}
