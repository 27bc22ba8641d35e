/*
 * Builds one SQL string that selects the ids of employees covered by a set of app-detach scope
 * items, which the caller passes already grouped by scope key. getEmployeeSql checks each known
 * key. Each non-empty group goes to a private builder, and the builders' select statements are
 * combined through AuthoritySqlUtil.unionSql. Some builders first resolve ids through the HRM
 * department and employee services, the role mapper or the authority cache, then write those ids
 * into the SQL. Others filter the employee table directly by tenant and security level. Each
 * builder uses its own alias prefix so the combined statements do not share aliases.
 */
package com.zalmevel.common.authority.service.appdetach.sql;

import com.zalmevel.authority.api.entity.AuthUserRole;
import com.zalmevel.authority.api.entity.appdetach.AuthAppDetachItem;
import com.zalmevel.common.authority.condition.appdetach.AuthAppDetachSqlCondition;
import com.zalmevel.common.authority.constant.AppDetachConstant;
import com.zalmevel.common.authority.service.AuthorityCacheService;
import com.zalmevel.common.authority.service.appdetach.AuthAppDetachBaseSqlService;
import com.zalmevel.common.authority.service.appdetach.AuthAppDetachDeptService;
import com.zalmevel.common.authority.util.AuthoritySqlUtil;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.domain.organization.HrmCommonRange;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationCodition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.util.HrmMultiDataBaseUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 多个AuthAppDetachItem共同组成的可见性控制条件集合的sql
 *
 */
@Service("authAppDetachUnionSqlService")
public class AuthAppDetachUnionSqlService extends AuthAppDetachBaseSqlService {

	/**
	 * Used by getRoleSql to turn each user-role record into employee ids when security levels are
	 * supported.
	 */
	@Autowired
	private AuthorityCacheService authorityCacheService;
	/**
	 * Turns a quick-scope option, read relative to the given employee info, into department ids
	 * for getQuickDeptSql.
	 */
	@Autowired
	private AuthAppDetachDeptService authAppDetachDeptService;
	/**
	 * Supplies employees holding concurrent posts, both per department and per position.
	 */
	@Autowired
	private HrmCommonEmployeeService hrmCommonEmployeeService;
	/**
	 * Expands departments or subcompanies into their child organisations before ids are written
	 * into the SQL.
	 */
	@Autowired
	private HrmCommonDepartmentService hrmCommonDepartmentService;

	/**
	 * Only groups that are present and non-empty add a select, in the fixed order of the checks
	 * below. If no group matches, the result is an empty string. Department and subcompany items
	 * share getDepartmentSql; the item's object type and attributes decide how ids are expanded
	 * there.
	 */
	@Override
	public String getEmployeeSql(AuthAppDetachSqlCondition condition, HrmEmployeeComInfo employeeComInfo, Map<String, List<AuthAppDetachItem>> itemMap) {
		String tenantKey = condition.getTenantKey();
		boolean isSecLevelSupport = condition.isSecLevelSupport();
		StringBuilder employeeSql = new StringBuilder("");
		if (CollectionUtils.isNotEmpty(itemMap.get(AppDetachConstant.QUICK_DEPT_SCOPE))) {
			AuthoritySqlUtil.unionSql(employeeSql, getQuickDeptSql(tenantKey, employeeComInfo, itemMap.get(AppDetachConstant.QUICK_DEPT_SCOPE), "appdetach_emp_qd"));
		}
		if (CollectionUtils.isNotEmpty(itemMap.get("CUSTOM_SCOPE-user"))) {
			// For user items the object value is the employee id itself; collecting into a Set
			// drops duplicate ids.
			Set<Long> employeeIds = itemMap.get("CUSTOM_SCOPE-user").stream().map(AuthAppDetachItem::getObjectValue).collect(Collectors.toSet());
			AuthoritySqlUtil.unionSql(employeeSql, getUserSql(tenantKey, employeeIds, "appdetach_emp_user"));
		}
		if (CollectionUtils.isNotEmpty(itemMap.get("CUSTOM_SCOPE-dept"))) {
			AuthoritySqlUtil.unionSql(employeeSql, getDepartmentSql(tenantKey, itemMap.get("CUSTOM_SCOPE-dept"), "appdetach_emp_dept", isSecLevelSupport, condition.isExcludeDeptPost()));
		}
		if (CollectionUtils.isNotEmpty(itemMap.get("CUSTOM_SCOPE-subcompany"))) {
			AuthoritySqlUtil.unionSql(employeeSql, getDepartmentSql(tenantKey, itemMap.get("CUSTOM_SCOPE-subcompany"), "appdetach_emp_sub", isSecLevelSupport, condition.isExcludeDeptPost()));
		}
		if (CollectionUtils.isNotEmpty(itemMap.get("CUSTOM_SCOPE-role"))) {
			AuthoritySqlUtil.unionSql(employeeSql, getRoleSql(tenantKey, itemMap.get("CUSTOM_SCOPE-role"), "appdetach_emp_role", isSecLevelSupport));
		}
		if (CollectionUtils.isNotEmpty(itemMap.get("CUSTOM_SCOPE-group"))) {
			AuthoritySqlUtil.unionSql(employeeSql, getChannelSql(tenantKey, itemMap.get("CUSTOM_SCOPE-group"), "appdetach_emp_gro"));
		}
		if (CollectionUtils.isNotEmpty(itemMap.get("CUSTOM_SCOPE-position"))) {
			AuthoritySqlUtil.unionSql(employeeSql, getPositionSql(tenantKey, itemMap.get("CUSTOM_SCOPE-position"), "appdetach_emp_pos"));
		}
		if (CollectionUtils.isNotEmpty(itemMap.get("CUSTOM_SCOPE-all"))) {
			AuthoritySqlUtil.unionSql(employeeSql, getAllSql(tenantKey, itemMap.get("CUSTOM_SCOPE-all"), "appdetach_emp_all"));
		}
		return employeeSql.toString();
	}

	/**
	 * Callers pass only non-empty sets, so the list is well formed. For example, ids 5 and 9 give
	 * "...appdetach_emp_user.id in (5,9)".
	 */
	private String getUserSql(String tenantKey, Set<Long> employeeIds, String alias) {
		return String.format("select id from %s " + alias + " where " + alias + ".tenant_key = '%s' and " + alias + ".id in (%s)", HrmMultiDataBaseUtil.formEmployee(), tenantKey, employeeIds.stream().map(String::valueOf).collect(Collectors.joining(",")));
	}

	/**
	 * Groups items whose flags (and security range, when supported) match, so each group becomes
	 * one select. Each group's department list is first widened to child organisations, then
	 * employees whose other-department posts lie in those departments are added. Both sets are
	 * then OR'd into the employee filter.
	 */
	private String getDepartmentSql(String tenantKey, List<AuthAppDetachItem> itemList, String alias, boolean isSecLevelSupport, boolean excludeDeptPost) {
		Map<String, List<AuthAppDetachItem>> itemMap = itemList.stream().collect(Collectors.groupingBy(item -> getDepartmentItemKey(item, isSecLevelSupport)));
		StringBuilder departmentSql = new StringBuilder("");
		int i = 0;
		for (List<AuthAppDetachItem> list : itemMap.values()) {
			if (CollectionUtils.isEmpty(list)) {
				continue;
			}
			Set<Long> departmentIds = list.stream().map(AuthAppDetachItem::getObjectValue).collect(Collectors.toSet());
			Set<Long> employeeIds = new HashSet<>();
			// The first item stands for the whole group, because the grouping key makes its
			// subordinate and post flags the same as every other member's.
			AuthAppDetachItem item = list.get(0);
			// The subordinate flag takes priority: a subcompany with this flag gets all child
			// organisations, not just child departments. Disabled organisations are left out of
			// the expansion.
			if (item.getDepartmentAttr().isSubordinateFlag()) {
				HrmOrgRelationCodition hrmOrgRelationCodition = new HrmOrgRelationCodition();
				hrmOrgRelationCodition.setIds(new ArrayList<>(departmentIds));
				hrmOrgRelationCodition.setTenantKey(tenantKey);
				hrmOrgRelationCodition.setConstainDisableOrg(false);
				hrmOrgRelationCodition.setQueryType(HrmOrgRelationQueryType.org_all_child_org);
				List<Long> allChildOrgIds = hrmCommonDepartmentService.findRelationOrgIdByCondition(hrmOrgRelationCodition);
				if (CollectionUtils.isNotEmpty(allChildOrgIds)) {
					departmentIds.addAll(allChildOrgIds);
				}
			} else if ("subcompany".equals(item.getObjectType())) {
				HrmOrgRelationCodition hrmOrgRelationCodition = new HrmOrgRelationCodition();
				hrmOrgRelationCodition.setIds(new ArrayList<>(departmentIds));
				hrmOrgRelationCodition.setTenantKey(tenantKey);
				hrmOrgRelationCodition.setConstainDisableOrg(false);
				hrmOrgRelationCodition.setQueryType(HrmOrgRelationQueryType.org_all_child_department);
				List<Long> allChildDeptIds = hrmCommonDepartmentService.findRelationOrgIdByCondition(hrmOrgRelationCodition);
				if (CollectionUtils.isNotEmpty(allChildDeptIds)) {
					departmentIds.addAll(allChildDeptIds);
				}
			}
			/*  是否包含在该部门下岗位  */
			if (item.getDepartmentAttr().isPostFlag() && !excludeDeptPost) {
				HrmCommonRange<Integer> commonRange = new HrmCommonRange<>();
				commonRange.setFrom(item.getMinSecurityLevel());
				commonRange.setTo(item.getMaxSecurityLevel());
				HrmOrgEmpCondition depHrmOrgEmpCondition = new HrmOrgEmpCondition();
				depHrmOrgEmpCondition.setTenantKey(tenantKey);
				depHrmOrgEmpCondition.setDepartmentIds(new ArrayList<>(departmentIds));
				depHrmOrgEmpCondition.setContainOtherDepartment(true);
				depHrmOrgEmpCondition.setOnlyOtherDepartment(true);
				depHrmOrgEmpCondition.setSecLevelRange(commonRange);
				List<Long> postEmployeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(depHrmOrgEmpCondition, HrmConditionResultType.ID.name());
				if (CollectionUtils.isNotEmpty(postEmployeeIds)) {
					employeeIds.addAll(postEmployeeIds);
				}
			}

			// Gives each group's subquery a distinct alias, e.g. appdetach_emp_dept0,
			// appdetach_emp_dept1.
			String reAlias = alias + i;

			// With security levels on, each select also bounds sec_level by the group's range;
			// otherwise only department or id membership is tested.
			if (isSecLevelSupport) {
				String unionSql = String.format("select id from %s " + reAlias + " where " + reAlias + ".tenant_key='%s' and %s and ( %s or %s )",
						HrmMultiDataBaseUtil.formEmployee(),
						tenantKey,
						AuthoritySqlUtil.getGeAndLeSql(
								reAlias,
								"sec_level",
								item.getMinSecurityLevel(),
								item.getMaxSecurityLevel()
						),
						AuthoritySqlUtil.getOrInIdSql(reAlias, "department", new ArrayList<>(departmentIds)),
						AuthoritySqlUtil.getOrInIdSql(reAlias, "id", new ArrayList<>(employeeIds)));
				AuthoritySqlUtil.unionSql(departmentSql, unionSql);
			} else {
				String unionSql = String.format("select id from %s " + reAlias + " where " + reAlias + ".tenant_key='%s' and ( %s or %s)",
						HrmMultiDataBaseUtil.formEmployee(),
						tenantKey,
						AuthoritySqlUtil.getOrInIdSql(reAlias, "department", new ArrayList<>(departmentIds)),
						AuthoritySqlUtil.getOrInIdSql(reAlias, "id", new ArrayList<>(employeeIds))
				);
				AuthoritySqlUtil.unionSql(departmentSql, unionSql);
			}
			i++;
		}

		return departmentSql.toString();
	}

	/**
	 * The key has no separator between the post flag and the minimum level. For example,
	 * subordinate true, post false, min null, max 10 gives "true:false0-10". Null levels default
	 * to 0 and 255 only for grouping.
	 */
	private String getDepartmentItemKey(AuthAppDetachItem item, boolean isSecLevelSupport) {
		if (isSecLevelSupport) {
			return item.getDepartmentAttr().isSubordinateFlag() + ":" + item.getDepartmentAttr().isPostFlag()
					+ Optional.ofNullable(item.getMinSecurityLevel()).orElse(0) + "-"
					+ Optional.ofNullable(item.getMaxSecurityLevel()).orElse(255);
		} else {
			return item.getDepartmentAttr().isSubordinateFlag() + ":" + item.getDepartmentAttr().isPostFlag();
		}

	}

	/**
	 * Groups items by position id, level and concurrent-post flag, so items differing only in
	 * target organisation share one select with "department in (...)". At level 1 there is no
	 * department filter. At level 2 the targets are expanded to their child departments. At any
	 * other level the targets are used as department ids as they are.
	 */
	private String getPositionSql(String tenantKey, List<AuthAppDetachItem> itemList, String alias) {
		//同层级 且 是否计算兼岗的条件都相同同的 可以按岗位 和 departmentId in (a,b,c,...)组成sql
		Map<String, List<AuthAppDetachItem>> positionItemMap = itemList.stream().collect(Collectors.groupingBy(item -> getPositionItemKey(item)));
		StringBuilder positionSql = new StringBuilder("");
		int i = 0;
		for (List<AuthAppDetachItem> values : positionItemMap.values()) {
			AuthAppDetachItem item = values.get(0);

			List<Long> postEmpIds = new ArrayList<>();
			if (item.getPositionAttr().isPostFlag()) {
				// Employees holding this position as a concurrent post are OR'd in, so they match
				// even when their main position differs.
				List<Long> concurrentPostIds = hrmCommonEmployeeService.getUsersByConcurrentPost(item.getObjectValue(), tenantKey, false);
				if (CollectionUtils.isNotEmpty(concurrentPostIds)) {
					postEmpIds.addAll(concurrentPostIds);
				}
			}
			String reAlias = alias + i;
			if (item.getPositionAttr().getLevel() == 1) {
				String unionSql = String.format("select id from %s " + reAlias + " where " + reAlias + ".tenant_key = '%s' and (" + reAlias + ".position = %s or %s)",
						HrmMultiDataBaseUtil.formEmployee(), tenantKey, item.getObjectValue(), AuthoritySqlUtil.getOrInIdSql(reAlias, "id", new ArrayList<>(postEmpIds)));
				AuthoritySqlUtil.unionSql(positionSql, unionSql);
				// Level 1 selects by position alone, so the target-organisation handling below is
				// skipped.
				continue;
			}
			// Only the first item's target is checked; a null there drops the whole group from the
			// SQL.
			if (item.getPositionAttr().getTargetId() == null) {
				continue;
			}
			Set<Long> targetIds = values.stream().map(authAppDetachItem -> authAppDetachItem.getPositionAttr().getTargetId()).collect(Collectors.toSet());
			Set<Long> deptIdList = new HashSet<>();
			deptIdList.addAll(targetIds);
			// Targets are added to deptIdList before this step, so the subcompany ids themselves
			// stay in the department filter alongside their children.
			if (item.getPositionAttr().getLevel() == 2) {
				// 分部，查询分部下下级部门
				HrmOrgRelationCodition hrmOrgRelationCodition = new HrmOrgRelationCodition();
				hrmOrgRelationCodition.setIds(new ArrayList<>(targetIds));
				hrmOrgRelationCodition.setTenantKey(tenantKey);
				hrmOrgRelationCodition.setConstainDisableOrg(false);
				hrmOrgRelationCodition.setQueryType(HrmOrgRelationQueryType.org_all_child_department);
				List<Long> departmentChildsBySubcmpanyId = hrmCommonDepartmentService.findRelationOrgIdByCondition(hrmOrgRelationCodition);
				if (CollectionUtils.isNotEmpty(departmentChildsBySubcmpanyId)) {
					deptIdList.addAll(departmentChildsBySubcmpanyId);
				}
			}
			String unionSql = String.format("select id from %s " + reAlias + " where " + reAlias + ".tenant_key = '%s' and " + reAlias + ".department in (%s) and (" + reAlias + ".position = %s or %s)",
					HrmMultiDataBaseUtil.formEmployee(),
					tenantKey,
					deptIdList.stream().map(String::valueOf).collect(Collectors.joining(",")),
					item.getObjectValue(),
					AuthoritySqlUtil.getOrInIdSql(reAlias, "id", new ArrayList<>(postEmpIds))
			);
			AuthoritySqlUtil.unionSql(positionSql, unionSql);
		}
		return positionSql.toString();
	}

	/**
	 * For example, position 7 at level 2 with the concurrent-post flag set gives "7:2:true".
	 */
	private String getPositionItemKey(AuthAppDetachItem item) {
		AuthAppDetachItem.PositionAttr positionAttr = item.getPositionAttr();
		return item.getObjectValue() + ":" + positionAttr.getLevel() + ":" + positionAttr.isPostFlag();
	}

	/**
	 * One select covers every channel id, reading the employee column of the link table rather
	 * than the employee table.
	 */
	private String getChannelSql(String tenantKey, List<AuthAppDetachItem> itemList, String alias) {
		Set<Long> channelIds = itemList.stream().map(AuthAppDetachItem::getObjectValue).collect(Collectors.toSet());
		return String.format("select employee from %s " + alias + " where " + alias + ".tenant_key = '%s' and " + alias + ".channel in (%s)",
				"{$publicdb}.channel_user_link", tenantKey, channelIds.stream().map(String::valueOf).collect(Collectors.joining(",")));
	}

	/**
	 * Builds one select per role item. Without security levels, it reads RESOURCE-type role
	 * members straight from auth_user_role, optionally filtered by member level. With security
	 * levels, it loads RESOURCE, CHANNEL and JOBTITLE role rows and expands each through the cache
	 * into employee ids. It then filters the employee table by those ids and the item's sec_level
	 * range.
	 */
	private String getRoleSql(String tenantKey, List<AuthAppDetachItem> itemList, String alias, boolean isSecLevelSupport) {
		StringBuilder roleSql = new StringBuilder();
		int i = 0;
		for (AuthAppDetachItem item : itemList) {
			String reAlias = alias + i;
			if (!isSecLevelSupport) {
				List<String> memberLevels = getMemberLevelsByRoleAttr(item.getRoleAttr());
				// An empty member-level list becomes " 1=1 ", meaning no level filter. Levels L1
				// and L2 with alias appdetach_emp_role0 give " appdetach_emp_role0.member_level in
				// ('L1','L2') ".
				String memberLevelSql = CollectionUtils.isEmpty(memberLevels) ? " 1=1 " : String.format(" %s.%s in (%s) ", reAlias, "member_level", memberLevels.stream().map(memberLevel -> "'" + memberLevel + "'").collect(Collectors.joining(",")));
				String unionSql = String.format("select user_id from %s " + reAlias + " where " + reAlias + ".tenant_key = '%s' and " + reAlias + ".resource_type = 'RESOURCE' and " + reAlias + ".role_id = %s and %s",
						"{$publicdb}.auth_user_role",
						tenantKey,
						item.getObjectValue(),
						memberLevelSql);
				AuthoritySqlUtil.unionSql(roleSql, unionSql);
			} else {
				List<AuthUserRole> userRoleList = authorityUserRoleMapper.selectByResourceType(
						tenantKey, item.getObjectValue(), Arrays.asList("RESOURCE", "CHANNEL", "JOBTITLE"),
						getMemberLevelsByRoleAttr(item.getRoleAttr())
				);
				Set<Long> roleEmpIds = new HashSet<>();
				userRoleList.forEach(userRole -> roleEmpIds.addAll(authorityCacheService.getEmployeeIdByUserRole(userRole)));
				// A role that resolves to no employees adds no select. The alias counter is not
				// advanced either, so the next item reuses that number without a clash.
				if (CollectionUtils.isEmpty(roleEmpIds)) {
					continue;
				}
				String unionSql = String.format("select id from %s " + reAlias + " where " + reAlias + ".tenant_key = '%s' and %s and %s ",
						HrmMultiDataBaseUtil.formEmployee(),
						tenantKey,
						AuthoritySqlUtil.getOrInIdSql(reAlias, "id", new ArrayList<>(roleEmpIds)),
						AuthoritySqlUtil.getGeAndLeSql(reAlias, "sec_level", item.getMinSecurityLevel(), item.getMaxSecurityLevel())
				);
				AuthoritySqlUtil.unionSql(roleSql, unionSql);
			}
			i++;
		}
		return roleSql.toString();
	}

	/**
	 * Each item adds a select of every tenant employee within its own security range, so several
	 * items OR their ranges together.
	 */
	private String getAllSql(String tenantKey, List<AuthAppDetachItem> itemList, String alias) {
		StringBuilder allSql = new StringBuilder();
		int i = 0;
		for (AuthAppDetachItem item : itemList) {
			String reAlias = alias + i;
			String unionSql = String.format("select id from %s " + reAlias + " where " + reAlias + ".tenant_key= '%s' and %s",
					HrmMultiDataBaseUtil.formEmployee(), tenantKey, AuthoritySqlUtil.getGeAndLeSql(reAlias,
							"sec_level",
							item.getMinSecurityLevel(),
							item.getMaxSecurityLevel()));
			AuthoritySqlUtil.unionSql(allSql, unionSql);
			i++;
		}
		return allSql.toString();
	}

	/**
	 * Collects the department ids from every item's quick-scope option, relative to the given
	 * employee info, into one set. It then emits a single select over those departments. If no
	 * departments are found it returns an empty string and no select is produced.
	 */
	private String getQuickDeptSql(String tenantKey, HrmEmployeeComInfo employeeComInfo, List<AuthAppDetachItem> itemList, String alias) {
		Set<Long> deptIds = new HashSet<>();
		itemList.forEach(item -> deptIds.addAll(authAppDetachDeptService.getDeptIdListByQuickScope(tenantKey, employeeComInfo, item.getScopeOption())));
		if (CollectionUtils.isEmpty(deptIds)) {
			return "";
		}

		return String.format("select id from %s " + alias + " where " + alias + ".tenant_key = '%s' and (%s)",
				HrmMultiDataBaseUtil.formEmployee(), tenantKey, AuthoritySqlUtil.getOrInIdSql(alias, "department", new ArrayList<>(deptIds)));
	}


}
