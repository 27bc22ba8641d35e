package com.zalmevel.common.mybatis.permission.service.impl;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.mybatis.permission.sharding.ShardingTable;
import com.zalmevel.common.mybatis.permission.source.PermissionHrmSource;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PermissionBase {

	private final static Logger logger = LoggerFactory.getLogger(PermissionBase.class);

	/**
	 * 按授权对象类型拼接权限查询SQL，参数放入param；不满足条件时返回null
	 */
	protected String buildSqlForExtra(
			ShardingTable shardingTable, PermissionHrmSource permissionHrmSource,
			String compare, String permissionType, String tableName, int targetType,
			Map<String, Object> param, String tenantKey, boolean isCount,
			SimpleEmployee extraEmployee, int targetSecLevel, boolean isExternal,
			String permissionId) {
		// A value that is present but not numeric is only logged. The filter then falls back to
		// the current user's id.
		Object permissionTargetIdStr = param.get("permissionTargetId");
		long permissionTargetId = 0;
		boolean permissionTargetIdFlag = false;
		if (permissionTargetIdStr != null) {
			try {
				permissionTargetId = Long.parseLong(permissionTargetIdStr + "");
				permissionTargetIdFlag = true;
			} catch (Exception e) {
				logger.error("转化 permissionTargetIdStr long 值失败", e);
			}
		}
		String currentTenantKey = null;
		if (StringUtils.isNotEmpty(tenantKey)) {
			currentTenantKey = tenantKey;
		} else {
			currentTenantKey = permissionHrmSource.getCurrentTenantKey();
			logger.info("buildSql currentTenantKey : {} ", currentTenantKey);
		}

		// 处理分表字段信息
		tableName = shardingTable.getShardingShareTable(currentTenantKey, tableName);
		StringBuilder sql = null;
		if (isCount) {
			// 处理查询语句
			sql = new StringBuilder("select count(*) from ");
		} else {

			// 处理查询语句
			sql = new StringBuilder("select * from ");
		}

		// 拼接查询信息
		sql.append(tableName).append(" where ( delete_type = 0 OR delete_type IS NULL ) " +
				"and tenant_key = ").append(appendIn(currentTenantKey, param));

		// 處理target_type
		sql.append(" and target_type = ").append(appendIn(targetType, param));
		// 拼接条件permission_type
		if (StringUtils.isNotEmpty(permissionType)) {
			if ("in".equals(compare)) {
				StringBuilder inSql = new StringBuilder();
				for (String permissionTypeItem : permissionType.split(",")) {
					if (inSql.length() > 0) {
						inSql.append(",");
					}
					inSql.append(appendIn(permissionTypeValue(permissionTypeItem), param));
				}
				sql.append(" and permission_type in (").append(inSql).append(") ");
			} else if ("between".equals(compare)) {
				// "between" expects at least two comma-separated items. A single item throws an
				// index exception, and items after the second are ignored.
				String[] permissionTypeStr = permissionType.split(",");
				sql.append(" and permission_type between ").append(appendIn(permissionTypeValue(permissionTypeStr[0]), param))
						.append(" and ").append(appendIn(permissionTypeValue(permissionTypeStr[1]), param));
			} else {
				sql.append(" and permission_type = ").append(appendIn(permissionTypeValue(permissionType), param)).append(" ");
			}
		}


		// 处理target_id字段
		Long targetUserId = permissionTargetIdFlag ? permissionTargetId : permissionHrmSource.getCurrentUserId().longValue();
		if (ObjectUtils.isEmpty(targetUserId)) {
			// 避免应用为空问题,我们放一个不存在的用户
			targetUserId = -1L;
			logger.warn("----------获取不到用户employeeid-------");
		}
		// Returning null here discards the SQL built so far. Callers treat null as "no query for
		// this target type".
		if (Objects.isNull(extraEmployee)) {
			return null;
		}
		Long extraId = extraEmployee.getEmployeeId();
		// A missing department, position or superior becomes -1, so the target_id comparison below
		// still gets a bound number.
		Long extraDepId = Objects.isNull(extraEmployee.getDepartment()) ? -1L : extraEmployee.getDepartment().getId().longValue();
		Long extraPostId = Objects.isNull(extraEmployee.getPosition()) ? -1L : extraEmployee.getPosition().getId().longValue();
		Long extraSuperiorId = Objects.isNull(extraEmployee.getSuperior()) || Objects.isNull(extraEmployee.getSuperior().getEmployeeId()) ?
				-1L : extraEmployee.getSuperior().getEmployeeId().longValue();
		if (2001 == targetType
				|| 2002 == targetType
				|| 2 == targetType) {
			List<Long> depIds = permissionHrmSource.getVirtualDepId(targetUserId, currentTenantKey, "dep");
			// The list returned by getVirtualDepId is modified in place, so it must be mutable.
			depIds.add(extraDepId);
			sql.append(" and target_id in ").append(appendIn(depIds, param));
			sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
			sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
		} else if (3001 == targetType || 4001 == targetType ||
				3011 == targetType || 4011 == targetType
				|| 4021 == targetType || 4022 == targetType) {
			String targetIdList = null;
			if (3001 == targetType) {
				List<Long> allSupDep = permissionHrmSource.getAllSupDepByDepId(extraDepId, currentTenantKey);
				List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "dep");
				// For 3001 and 4001 the employee's own department is always included. For 3011 and
				// 4011 only the superior or subordinate departments are used.
				allSupDep = Optional.ofNullable(allSupDep).orElse(new ArrayList<>());
				allSupDep.add(extraDepId);
				allSupDep.addAll(virtualSupDepId);
				targetIdList = appendIn(allSupDep, param);
			} else if (4001 == targetType) {
				List<Long> allSubDep = permissionHrmSource.getAllSubDepByDepId(extraDepId, currentTenantKey);
				allSubDep = Optional.ofNullable(allSubDep).orElse(new ArrayList<>());
				allSubDep.add(extraDepId);
				List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "dep");
				allSubDep.addAll(virtualSubDepId);
				targetIdList = appendIn(allSubDep, param);
			} else if (3011 == targetType) {
				List<Long> allSupDep = permissionHrmSource.getAllSupDepByDepId(extraDepId, currentTenantKey);
				List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "dep");
				allSupDep.addAll(virtualSupDepId);
				if (!org.springframework.util.CollectionUtils.isEmpty(allSupDep)) {
					targetIdList = appendIn(allSupDep, param);
				}
			} else if (4011 == targetType) {
				List<Long> allSubDep = permissionHrmSource.getAllSubDepByDepId(extraDepId, currentTenantKey);
				List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "dep");
				allSubDep.addAll(virtualSubDepId);
				if (!org.springframework.util.CollectionUtils.isEmpty(allSubDep)) {
					targetIdList = appendIn(allSubDep, param);
				}
			} else if (4021 == targetType || 4022 == targetType) {
				// The set removes duplicate department ids across all the sources. Iteration order
				// is arbitrary, so placeholder order varies between calls.
				Set<Long> setDeptId = new HashSet<>();
				List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "dep");
				setDeptId.addAll(virtualSupDepId);
				List<Long> allSupDep = permissionHrmSource.getAllSupDep(targetUserId, currentTenantKey);
				if (!org.springframework.util.CollectionUtils.isEmpty(allSupDep)) {
					setDeptId.addAll(allSupDep);
				}

				List<Long> allSubDep = permissionHrmSource.getAllSubDep(targetUserId, currentTenantKey);
				if (!org.springframework.util.CollectionUtils.isEmpty(allSubDep)) {
					setDeptId.addAll(allSubDep);
				}
				List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "dep");
				setDeptId.addAll(virtualSubDepId);

				// 4022 还包含兼职部门及其上下级部门
				if(4022 == targetType){
					// Each concurrent department adds its whole superior and subordinate chain,
					// not just itself.
					List<Long> proxyDeptIds = permissionHrmSource.getConcurrentDepartment(currentTenantKey, targetUserId);
					if (proxyDeptIds != null && !proxyDeptIds.isEmpty()) {
						setDeptId.addAll(proxyDeptIds);
						for (Long proxyDeptId : proxyDeptIds) {
							List<Long> allParent = permissionHrmSource.getAllSupDepByDepId(proxyDeptId, currentTenantKey);
							if (allParent != null) {
								setDeptId.addAll(allParent);
							}
							List<Long> allChild = permissionHrmSource.getAllSubDepByDepId(proxyDeptId, currentTenantKey);
							if (allChild != null) {
								setDeptId.addAll(allChild);
							}
						}
					}
				}

				// For 4021 and 4022 an empty result drops the query entirely. Contrast 3011 and
				// 4011, which fall through to "1=2".
				if (null == setDeptId || setDeptId.isEmpty()) {
					return null;
				}
				List<Long> depIdList = new ArrayList<>(setDeptId);
				targetIdList = appendIn(depIdList, param);
		}
			// A null list (3011 or 4011 with no departments) appends "1=2". The query stays valid
			// but matches no rows.
			if (Objects.isNull(targetIdList)) {
				sql.append(" and 1=2 ");
			} else {
				sql.append(" and target_id in ").append(targetIdList);
				sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
				sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
			}
		} else if (36 == targetType
				|| 3601 == targetType) {
			List<Long> employeeIds = null;
			if (36 == targetType) {
				employeeIds = permissionHrmSource.getTargetCustomerId(targetUserId, currentTenantKey);
			} else {
				employeeIds = permissionHrmSource.getTargetCustomerType(targetUserId, currentTenantKey);
			}

			if (CollectionUtils.isEmpty(employeeIds)) {
				return null;
			}
			// 每批最多100个id，超过时用or拼接多个in
			int batch = 100;
			int size = employeeIds.size();
			StringBuilder sqlTarget = new StringBuilder();
			// Only 3601 checks the security-level range; 36 matches on target_id alone.
			if (3601 == targetType) {
				sqlTarget.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
				sqlTarget.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
			}
			if (size <= batch) {
				sqlTarget.append(" and target_id in ").append(appendIn(employeeIds, param));
			} else {
				int mod = size % batch;
				int times = size / batch;
				if (mod > 0) {
					times = times + 1;
				}
				sqlTarget.append(" and (");
				for (int j = 0; j < times; j++) {
					int start = batch * j;
					int end = size;
					if (j < times - 1) {
						end = start + batch;
					}
					// subList returns views of employeeIds, so the list must not change while the
					// SQL is being built.
					List<Long> tmpList = employeeIds.subList(start, end);
					sqlTarget.append("  target_id in ").append(appendIn(tmpList, param));
					if (j < times - 1) {
						sqlTarget.append(" or ");
					}
				}
				sqlTarget.append(")");
			}
			sql.append(sqlTarget);
		} else if (35 == targetType) {
			// 35 expands the target user's post into every employee holding it.
			Long postId = permissionHrmSource.getTargetPostId(targetUserId);
			if (ObjectUtils.isEmpty(postId)) {
				return null;
			}
			List<Long> employeeIds = permissionHrmSource.getEmployeeIdByPostId(Arrays.asList(new Long[]{postId}), currentTenantKey);
			if (CollectionUtils.isEmpty(employeeIds)) {
				return null;
			}
			// 每批最多100个id，超过时用or拼接多个in
			int batch = 100;
			int size = employeeIds.size();
			StringBuilder sqlTarget = new StringBuilder();
			if (size <= batch) {
				sqlTarget.append(" and target_id in ").append(appendIn(employeeIds, param));
			} else {
				int mod = size % batch;
				int times = size / batch;
				if (mod > 0) {
					times = times + 1;
				}
				sqlTarget.append(" and (");
				for (int j = 0; j < times; j++) {
					int start = batch * j;
					int end = size;
					if (j < times - 1) {
						end = start + batch;
					}
					List<Long> tmpList = employeeIds.subList(start, end);
					sqlTarget.append("  target_id in ").append(appendIn(tmpList, param));
					if (j < times - 1) {
						sqlTarget.append(" or ");
					}
				}
				sqlTarget.append(")");
			}
			sql.append(sqlTarget);
		} else if (33 == targetType
				|| 331 == targetType) {
			List<Long> depIds = permissionHrmSource.getVirtualDepId(targetUserId, currentTenantKey, "dep");
			Long targetDepId = permissionHrmSource.getTargetDepId(targetUserId, currentTenantKey);
			// The target department is added after the virtual ones, so the list is never empty
			// even when getTargetDepId finds nothing.
			depIds.add(targetDepId);
			if (CollectionUtils.isEmpty(depIds)) {
				return null;
			}
			HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
			hrmOrgEmpCondition.setTenantKey(currentTenantKey);
			hrmOrgEmpCondition.setDepartmentIds(depIds);
			// 331 widens the employee lookup to subordinate departments; 33 covers only the listed
			// departments.
			if (331 == targetType) {
				hrmOrgEmpCondition.setContainSubordinates(true);
			}
			List<Long> employeeIds = I18nContextUtil.getBean(HrmCommonEmployeeService.class).queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
			if (CollectionUtils.isEmpty(employeeIds)) {
				return null;
			}
			// 每批最多100个id，超过时用or拼接多个in
			int batch = 100;
			int size = employeeIds.size();
			StringBuilder sqlTarget = new StringBuilder();
			if (size <= batch) {
				sqlTarget.append(" and target_id in ").append(appendIn(employeeIds, param));
			} else {
				int mod = size % batch;
				int times = size / batch;
				if (mod > 0) {
					times = times + 1;
				}
				sqlTarget.append(" and (");
				for (int j = 0; j < times; j++) {
					int start = batch * j;
					int end = size;
					if (j < times - 1) {
						end = start + batch;
					}
					List<Long> tmpList = employeeIds.subList(start, end);
					sqlTarget.append("  target_id in ").append(appendIn(tmpList, param));
					if (j < times - 1) {
						sqlTarget.append(" or ");
					}
				}
				sqlTarget.append(")");
			}
			sql.append(sqlTarget);
		} else if (34 == targetType
				|| 341 == targetType) {
			List<Long> subComIds = permissionHrmSource.getVirtualDepId(targetUserId, currentTenantKey, "sub");
			Long targetSubComId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
			subComIds.add(targetSubComId);
			if (CollectionUtils.isEmpty(subComIds)) {
				return null;
			}
			HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
			hrmOrgEmpCondition.setTenantKey(currentTenantKey);
			hrmOrgEmpCondition.setSubcompanyIds(subComIds);
			// 341 widens the lookup to subordinate subcompanies, using the "sub" virtual ids
			// rather than "dep".
			if (341 == targetType) {
				hrmOrgEmpCondition.setContainSubordinates(true);
			}
			List<Long> employeeIds = I18nContextUtil.getBean(HrmCommonEmployeeService.class).queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
			if (CollectionUtils.isEmpty(employeeIds)) {
				return null;
			}
			// 每批最多100个id，超过时用or拼接多个in
			int batch = 100;
			int size = employeeIds.size();
			StringBuilder sqlTarget = new StringBuilder();
			if (size <= batch) {
				sqlTarget.append(" and target_id in ").append(appendIn(employeeIds, param));
			} else {
				int mod = size % batch;
				int times = size / batch;
				if (mod > 0) {
					times = times + 1;
				}
				sqlTarget.append(" and (");
				for (int j = 0; j < times; j++) {
					int start = batch * j;
					int end = size;
					if (j < times - 1) {
						end = start + batch;
					}
					List<Long> tmpList = employeeIds.subList(start, end);
					sqlTarget.append("  target_id in ").append(appendIn(tmpList, param));
					if (j < times - 1) {
						sqlTarget.append(" or ");
					}
				}
				sqlTarget.append(")");
			}
			sql.append(sqlTarget);
		} else if (11 == targetType && isExternal) {
			// 外部联系人不包含在所有人中
			logger.info("buildSql是外部联系人，所有人不包含targetUserId:{},currentTenantKey:{}", targetUserId, currentTenantKey);
			return null;
		} else if (11 == targetType) {
			//判断是否是分权管理员
			HrmEmployeeComInfo hrmEmployeeComInfo = permissionHrmSource.getEmployeeInfoById(targetUserId);
			// Only the exact string "1" marks a detached administrator. Such users are kept out of
			// "everyone" grants, as are external contacts above.
			if (ObjectUtils.isNotEmpty(hrmEmployeeComInfo) && "1".equals(hrmEmployeeComInfo.getDetachadmin())) {
				logger.info("是分权管理员，所有人不包含targetUserId:{},currentTenantKey:{}", targetUserId, currentTenantKey);
				return null;
			} else {
				// 所有人
				sql.append(" and target_id = 0");
				sql.append(" and tenant_key = ").append(appendIn(currentTenantKey, param));
				sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
				sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
			}
		} else if (17 == targetType || 1701 == targetType) {
			// 17 and 1701 match the extra employee's own id with no security-level check.
			sql.append(" and target_id = ").append(appendIn(extraId, param));
		} else if (1801 == targetType) {
			// If the extra employee has no superior, the filter becomes target_id = -1.
			sql.append(" and target_id = ").append(appendIn(extraSuperiorId, param));
		} else if (1901 == targetType) {
			// 1901 uses direct subdepartments of the extra employee's department. An empty or null
			// result becomes "(-9090)" through appendIn.
			List<Long> subDeptIds = permissionHrmSource.getSubDepByDepId(extraDepId, currentTenantKey);
			sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
			sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
			sql.append(" and target_id in ").append(appendIn(subDeptIds, param));
		} else if (20 == targetType) {
			sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
			sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
			sql.append(" and target_id = ").append(appendIn(extraDepId, param));
		} else if (22 == targetType) {
			sql.append(" and target_id = ").append(appendIn(extraPostId, param));
		} else if (13111 == targetType || 13112 == targetType || 13110 == targetType ||
				12111 == targetType || 12112 == targetType) {
			// 12111 and 12112 scope the post to the target user's department, and 13110 scopes it
			// to the subcompany. A missing scope id drops the query instead of matching the post
			// everywhere.
			if (12111 == targetType
					|| 12112 == targetType) {
				Long depId = permissionHrmSource.getTargetDepId(targetUserId, currentTenantKey);
				if (depId == null) {
					return null;
				} else {
					sql.append(" and target_id = ").append(appendIn(extraPostId, param)).append(" and target_station_bs_id = ").append(appendIn(depId, param));
				}
			} else if (13110 == targetType) {
				Long subComId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
				if (subComId == null) {
					return null;
				} else {
					sql.append(" and target_id = ").append(appendIn(extraPostId, param)).append(" and target_station_bs_id = ").append(appendIn(subComId, param));
				}
			} else {
				sql.append(" and target_id = ").append(appendIn(extraPostId, param));
			}
			// Only the types ending in 2 or 0 also apply the security-level range.
			if (13112 == targetType || 13110 == targetType || 12112 == targetType) {
				sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
				sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
			}
		} else {
			// Any target type not listed above produces no query.
			return null;
		}
		return sql.toString();
	}

	/**
	 * Each value is stored in param under a fresh random key and referenced as #{param.p_<key>},
	 * so no value is ever written into the SQL text. Binding the same value twice creates two
	 * separate entries.
	 */
	protected String appendIn(Object obj, Map<String, Object> param) {
		StringBuilder sb = new StringBuilder();
		String uuid = uuid();
		param.put("p_" + uuid, obj);
		sb.append("#{param.p_").append(uuid).append("}");
		return sb.toString();
	}

	/**
	 * An empty or null list yields the literal "(-9090)" instead of "()", which would be invalid
	 * SQL. "in (-9090)" then matches only rows whose target_id is -9090.
	 */
	protected String appendIn(List<Long> ids, Map<String, Object> param) {
		if (ids == null || ids.isEmpty()) {
			return "(-9090)";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		int size = ids.size();
		for (int i = 0; i < size; i++) {
			Long id = ids.get(i);
			String uuid = uuid();
			param.put("p_" + uuid, id);
			sb.append("#{param.p_").append(uuid).append("}");
			if (i < size - 1) {
				sb.append(",");
			}
		}
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Dashes are removed so the key is 32 hex characters and can follow "p_" as a plain property
	 * name.
	 */
	protected String uuid() {
		String uuid = UUID.randomUUID().toString();
		return uuid.replace("-", "");
	}

	/**
	 * Quoted tokens lose their quotes and stay strings, numeric tokens become Long, and anything
	 * else is kept as trimmed text. For example, " 'A' " gives "A", "12" gives 12L and "x" gives
	 * "x".
	 */
	private Object permissionTypeValue(String token) {
		String value = token.trim();
		if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
			return value.substring(1, value.length() - 1);
		}
		try {
			return Long.valueOf(value);
		} catch (NumberFormatException e) {
			return value;
		}
	}
}
