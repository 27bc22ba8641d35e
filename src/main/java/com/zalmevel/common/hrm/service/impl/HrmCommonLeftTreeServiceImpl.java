/*
 * Answers organization-tree questions for one tenant: which departments have visible users, how
 * many users each child department holds, which children an organization has, paged underlings and
 * fans, and a keyword search shaped as a tree. Each public hasDeptUsers overload except the
 * two-argument one ends in the private five-argument helper, which sends non-virtual requests to
 * the four-argument helper over the employee table and handles virtual ones against virtual
 * employee rows. Both helpers first collect departments that hold a matching user directly, then
 * ask the department link table which of the remaining ids have such a user below them.
 * countDeptUsers picks the child departments first and then counts through the employee service or
 * queryVirtualDeptUserId.
 */
package com.zalmevel.common.hrm.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.zalmevel.common.authority.condition.appdetach.AuthAppDetachGenSqlCondition;
import com.zalmevel.common.authority.service.AppDetachManager;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.dao.HrmCommonEmployeeDao;
import com.zalmevel.common.hrm.domain.browsercondition.HrmOrgBrowserLevelConfig;
import com.zalmevel.common.hrm.domain.employee.HrmDeptUserCountCondition;
import com.zalmevel.common.hrm.domain.multilang.HrmMultiLangType;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmOrgCondition;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.domain.sqlcondition.HrmDepartmentSqlCondition;
import com.zalmevel.common.hrm.domain.sqlcondition.HrmDeptLinkSqlCondition;
import com.zalmevel.common.hrm.domain.sqlcondition.HrmVirtualEmpSqlCondition;
import com.zalmevel.common.hrm.domain.virtual.HrmEmployeeVirtualCondition;
import com.zalmevel.common.hrm.dto.appdetach.HrmAppDetachCondition;
import com.zalmevel.common.hrm.dto.department.HrmOrganizationExtendDto;
import com.zalmevel.common.hrm.dto.enums.friend.HrmFriendSupplyType;
import com.zalmevel.common.hrm.dto.result.HrmCommonSimpleTreeNode;
import com.zalmevel.common.hrm.dto.tree.HrmTreeSearchCondition;
import com.zalmevel.common.hrm.entity.browser.filterdata.HrmBrowserFilterComb;
import com.zalmevel.common.hrm.entity.department.HrmDepartLinkCondition;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.common.hrm.entity.employee.HrmEmployeeVirtual;
import com.zalmevel.common.hrm.entity.lefttree.HrmOrginazationCountCondition;
import com.zalmevel.common.hrm.entity.sql.HrmSqlBuilderCondition;
import com.zalmevel.common.hrm.manage.HrmComInfoCacheHandler;
import com.zalmevel.common.hrm.manage.HrmCommonAppDetachHandler;
import com.zalmevel.common.hrm.service.HrmCommonDepartLinkPlusService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentPlusService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeePlusService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.HrmCommonLeftTreeService;
import com.zalmevel.common.hrm.service.HrmCommonUserSettingService;
import com.zalmevel.common.hrm.service.virtual.HrmCommonEmployeeVirtualPlusService;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmDbUtils;
import com.zalmevel.common.hrm.util.HrmDepartmentUtil;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.hrm.util.HrmMultiDataBaseUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.hrm.util.browser.filterdata.HrmBrowserFilterDataUtil;
import com.zalmevel.common.hrm.util.browsercondition.HrmBrowserUtil;
import com.zalmevel.common.hrm.util.sql.HrmDepartLinkSqlBuilderUtil;
import com.zalmevel.common.hrm.util.sql.HrmDepartmentSqlBuilderUtil;
import com.zalmevel.common.hrm.util.sql.HrmSqlBuilderUtil;
import com.zalmevel.common.hrm.util.sql.HrmSqlUtil;
import com.zalmevel.common.hrm.util.sql.HrmVirtualEmpSqlBuilderUtil;
import com.zalmevel.common.hrm.util.tree.HrmTreeNodeUtil;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.teams.api.user.UserStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.validation.annotation.Validated;

/**
 * 左树相关
 */
@Service
@Validated
public class HrmCommonLeftTreeServiceImpl implements HrmCommonLeftTreeService {
    @Autowired
    private HrmCommonDepartmentPlusService hrmCommonDepartmentPlusService;
	@Autowired
	private HrmCommonDepartmentService hrmCommonDepartmentService;
	@Autowired
	private HrmCommonEmployeePlusService hrmCommonEmployeePlusService;
	@Autowired
	private HrmCommonEmployeeService hrmCommonEmployeeService;
	@Autowired
	private HrmCommonDepartLinkPlusService hrmCommonDepartLinkPlusService;

	/**
	 * Reached through a lazily resolved Spring proxy and used only by getInvUserIds to read a
	 * user's invisible-user list.
	 */
	@Lazy
	@Autowired
	private HrmCommonUserSettingService orgUserSettingService;

    /**
     * Lazily resolved; it builds the employee visibility fragment that the non-virtual
     * hasDeptUsers helper adds to both of its queries.
     */
    @Autowired
    @Lazy
    private AppDetachManager appDetachManager;
    /**
     * Reads virtual employee rows for the virtual hasDeptUsers path and runs the grouped count in
     * queryVirtualDeptUserId.
     */
    @Autowired
    private HrmCommonEmployeeVirtualPlusService hrmCommonEmployeeVirtualPlusService;
    /**
     * Supplies the per-parent sub-department counts that queryVirtualDeptUserId adds when
     * includeSub is set.
     */
    @Autowired
    private HrmCommonEmployeeDao hrmCommonEmployeeDao;
    /**
     * Builds the visibility where-fragment for virtual counting, which is appended after the word
     * employeeid.
     */
    @Autowired
    private HrmCommonAppDetachHandler hrmCommonAppDetachHandler;
    /**
     * Resolves cached department info so the extend-map overload can read the virtual
     * classification of the first requested id.
     */
    @Autowired
    private ComInfoCache comInfoCache;
    /**
     * Per-tenant switch read in searchByTree to decide whether top nodes carry a fullName info
     * item.
     */
    @Autowired
    private HrmConfigSetCache hrmConfigSetCache;

    /**
     * Same as the five-argument overload with showAccount false, so only users in normal status
     * are counted in the virtual path.
     */
    @Override
    public Set<Long> hasDeptUsers(List<Long> deptIds, String tenantKey, Long virtualId, String sqlwhere) {
        return this.hasDeptUsers(deptIds, tenantKey, virtualId, sqlwhere, false);
    }

    /**
     * Passes straight to the private five-argument helper, which chooses the virtual or
     * non-virtual query from virtualId.
     */
    @Override
    public Set<Long> hasDeptUsers(List<Long> deptIds, String tenantKey, Long virtualId, String sqlwhere, boolean showAccount) {
        return hasDeptUsersWithSqlwhere(deptIds, tenantKey, virtualId, sqlwhere, showAccount);
    }

    /**
     * 查询含有用户的部门即可
     * @param deptIds
     * @param tenantKey
     * @param sqlwhere
     * @param showAccount
     * @return
     */
    private Set<Long> hasDeptUsersWithSqlwhere(List<Long> deptIds, String tenantKey, String sqlwhere, boolean showAccount) {
        // An empty or null id list returns the immutable shared empty set, so callers must not add
        // to the result.
        if (CollectionUtils.isEmpty(deptIds)) {
            return Collections.EMPTY_SET;
        }
        String departmentSqlwhere = null;
        // A caller filter applies to departments, not employees, so it becomes "department in
        // (select id from departments matching sqlwhere)" and limits the employees to those
        // departments.
        if (StringUtils.isNotBlank(sqlwhere)) {
            departmentSqlwhere = String.format("department in (%s)",
                    HrmDepartmentSqlBuilderUtil.buildSql(new HrmDepartmentSqlCondition().setSelect("id").setAndSqlwhere(sqlwhere).setTenantKey(tenantKey)));
        }

        // 源分权
        String appDetachSql = appDetachManager.genEmployeeSql(new AuthAppDetachGenSqlCondition()
                .setEmployeeId(HrmContextUtil.getCurrentEmployeeId()).setAlias("employee")
                .setFieldName("id").setTenantKey(tenantKey).setViewFriend(true)
                .setFriendSupplyType(HrmFriendSupplyType.infoSearch.name()));

        // Direct members of the given departments, limited by the department filter and the
        // visibility SQL together; only id and department are loaded because only the department
        // is read.
        HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition()
                .setTenantKey(tenantKey)
                .setDepartmentIds(deptIds)
                .setSqlwhere(HrmCommonUtil.wrapperSqlwhere(departmentSqlwhere, appDetachSql))
                .setReturnFieldList(Arrays.asList("id", "department"));
        // With showAccount, users in both normal and unavailable status count; otherwise this
        // method sets no status list.
        if (showAccount) {
            hrmOrgEmpCondition.setUserStatusList(Lists.newArrayList(UserStatus.normal, UserStatus.unavailable));
        }
        List<HrmEmployee> currentDepartmentUserList = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.BEAN.name());
        // Distinct departments that hold at least one matching user themselves; a null department
        // is dropped so it cannot enter the result.
        List<Long> directDepartList = currentDepartmentUserList.stream().map(HrmEmployee::getDepartment).filter(Objects::nonNull)
                .distinct().collect(Collectors.toList());

        Set<Long> hasChildSet = new HashSet<>();
        if (CollectionUtils.isNotEmpty(directDepartList)) {
            hasChildSet.addAll(directDepartList);
        }
        // Departments with no direct match still qualify when some descendant holds a matching
        // user, so only these are sent to the link-table lookup.
        List<Long> leftDepartList = deptIds.stream().filter(d -> !directDepartList.contains(d)).collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(leftDepartList)) {
            String departSql = HrmDepartLinkSqlBuilderUtil.buildSql(new HrmDeptLinkSqlCondition().setSelect("cid").setPidList(leftDepartList).setTenantKey(tenantKey));
            // Subquery of the departments of every employee that passes the same department and
            // visibility filters used for the direct query.
            String empSql = HrmSqlBuilderUtil.builderEmpSql(null, tenantKey, new HrmSqlBuilderCondition().setSelect("department").setAndSqlwhere(HrmCommonUtil.wrapperSqlwhere(departmentSqlwhere, appDetachSql)));
            // Returns each remaining pid that has a link row whose cid is a department from that
            // subquery. Example: deptIds [10, 20], a user in 10 and one in 31 below 20, gives
            // direct {10}, remaining [20], link lookup {20}, result {10, 20}.
            List<Long> leftDepartListOfHasChildren = hrmCommonDepartLinkPlusService.findPidByCondition(new HrmDepartLinkCondition().setPidList(leftDepartList).setSqlwhere(String.format("cid in (%s)", empSql)), tenantKey);
            if (CollectionUtils.isNotEmpty(leftDepartListOfHasChildren)) {
                hasChildSet.addAll(leftDepartListOfHasChildren);
            }
        }
        // Holds each qualifying id once, whether it qualified directly or through a descendant.
        return hasChildSet;
    }

    /**
     * 查询含有用户的部门即可
     * @param deptIds
     * @param tenantKey
     * @param virtualId
     * @param sqlwhere
     * @param showAccount
     * @return
     */
    private Set<Long> hasDeptUsersWithSqlwhere(List<Long> deptIds, String tenantKey, Long virtualId, String sqlwhere, boolean showAccount) {
        // A virtualId that HrmCommonUtil.isVirtual rejects uses the employee-table helper; the
        // rest of this method reads virtual employee rows keyed by orgid.
        if (!HrmCommonUtil.isVirtual(virtualId)) {
            return hasDeptUsersWithSqlwhere(deptIds, tenantKey, sqlwhere, showAccount);
        }
        String departmentSqlwhere = null;
        // Same department restriction as the non-virtual path, but written against orgid because
        // virtual rows store the department in that column.
        if (StringUtils.isNotBlank(sqlwhere)) {
            departmentSqlwhere = String.format("orgid in (%s)",
                    HrmDepartmentSqlBuilderUtil.buildSql(new HrmDepartmentSqlCondition().setAndSqlwhere(sqlwhere).setTenantKey(tenantKey).setSelect("id")));
        }

        // Employee filter for virtual rows: normal status only, or normal plus unavailable with
        // showAccount, and never permanently deleted users.
        HrmSqlBuilderCondition hrmSqlBuilderCondition = new HrmSqlBuilderCondition();
        if (showAccount) {
            hrmSqlBuilderCondition.setUserStatusList(Lists.newArrayList(UserStatus.unavailable, UserStatus.normal));
        } else {
            hrmSqlBuilderCondition.setUserStatusList(Lists.newArrayList(UserStatus.normal));
        }
        hrmSqlBuilderCondition.setPermanently_delete("0");
        String empConditonSql = HrmSqlBuilderUtil.builderEmpSql("", tenantKey, hrmSqlBuilderCondition);
        // Both the direct query and the descendant subquery share this where-clause, so a
        // department qualifies under the same rules either way.
        String wrapperSqlwhere = HrmSqlUtil.wrapperSqlwhere(departmentSqlwhere, String.format("employeeid in (%s)", empConditonSql));

        // Virtual rows placed directly in the given departments; orgid values are neither
        // null-filtered nor made distinct here, and the set below removes repeats.
        HrmEmployeeVirtualCondition virtualCondition = new HrmEmployeeVirtualCondition().setDepartmentList(deptIds).setTenantKey(tenantKey).setSqlwhere(wrapperSqlwhere);
        List<HrmEmployeeVirtual> directEmpVirtuals = hrmCommonEmployeeVirtualPlusService.queryByCondition(virtualCondition);
        List<Long> currentUserDepartList = directEmpVirtuals.stream().map(HrmEmployeeVirtual::getOrgid).collect(Collectors.toList());
        Set<Long> hasChildSet = new HashSet<>();
        if (CollectionUtils.isNotEmpty(currentUserDepartList)) {
            hasChildSet.addAll(currentUserDepartList);
        }
        // Ids without a direct virtual member go to the link table, just as in the non-virtual
        // path.
        List<Long> leftDepartList = deptIds.stream().filter(d -> !currentUserDepartList.contains(d)).collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(leftDepartList)) {
            // Selects orgid of every virtual row that passes the shared filter; the link lookup
            // then keeps each remaining pid that has one of those orgids as a cid.
            String leftEmpVirtualSql = HrmVirtualEmpSqlBuilderUtil.builderSql(new HrmVirtualEmpSqlCondition().setSelect("orgid").setTenantKey(tenantKey).setAndSqlwhere(wrapperSqlwhere));
            List<Long> pidOfHasChildren = hrmCommonDepartLinkPlusService.findPidByCondition(new HrmDepartLinkCondition().setAndSqlWhere(String.format("cid in (%s)", leftEmpVirtualSql)).setPidList(leftDepartList), tenantKey);
            if (CollectionUtils.isNotEmpty(pidOfHasChildren)) {
                hasChildSet.addAll(pidOfHasChildren);
            }
        }
        // Contains direct and descendant matches together, each id once.
        return hasChildSet;
    }

    @Override
    public Set<Long> hasDeptUsers(List<Long> deptIds, String tenantKey, Long virtualId) {
        // No filter and showAccount false; non-virtual requests therefore go through the
        // four-argument helper with only the visibility SQL applied.
        return hasDeptUsersWithSqlwhere(deptIds, tenantKey, virtualId, null, false);
    }
    /**
     *
     * 部门中用户判断
     *
     * 约束：
     *
     * ①：部门在参数deptIds中
     * ②：返回去重的部门id, 只有当前部门直接含有用户时满足
     * @param deptIds
     * @param tenantKey
     * @return
     */
    @Override
    public Set<Long> hasDeptUsers(List<Long> deptIds, String tenantKey) {
        // Empty input returns the immutable shared empty set without querying.
        if(CollectionUtils.isEmpty(deptIds)) {
            return Collections.EMPTY_SET;
        }
        // No sqlwhere, status or visibility SQL is set here, and descendants are never checked, so
        // a department qualifies only by holding a user directly.
        List<HrmEmployee> list = hrmCommonEmployeeService.queryEmpsByCondidtion(new HrmOrgEmpCondition()
                .setTenantKey(tenantKey)
                .setDepartmentIds(deptIds)
                .setReturnFieldList(Arrays.asList("id","department")), HrmConditionResultType.BEAN.name());
        // Null departments are dropped and the set removes repeats when several users share a
        // department.
        return list.stream().map(HrmEmployee::getDepartment).filter(i-> i != null).collect(Collectors.toSet());
    }

	@Override
	public Map<Long, Integer> countDeptUsers(HrmOrginazationCountCondition hrmOrginazationCountCondition) {
		// Every field below shapes either the child selection or the count condition; id is the
		// organization whose children are counted.
		Long id = hrmOrginazationCountCondition.getId();
		String tenantKey = hrmOrginazationCountCondition.getTenantKey();
        boolean containDisableDept = hrmOrginazationCountCondition.isContainDisableDept();
        Collection<Long> scopeIds = hrmOrginazationCountCondition.getScopeIds();
        boolean virtual = hrmOrginazationCountCondition.isVirtual();
        boolean containNoAccount = hrmOrginazationCountCondition.isContainNoAccount();
        boolean includeSub = hrmOrginazationCountCondition.isIncludeSub();
        List<Long> subIds = new ArrayList<>();
        List<Long> allSuperOfScopeIds = null;
        // When a scope is given, its departments plus all of their ancestors form the allowed set,
        // and the list returned by findPidByCidList is extended in place. Example: scope {50},
        // where 50 sits under 40 and 40 under id 1, allows child 40 of id 1, so users in 50 can
        // still be counted under 40.
        if(CollectionUtils.isNotEmpty(scopeIds)) {
            // 将所有的上级填充，否则用户所在部门层级过高会判断不出，人数会有少
            allSuperOfScopeIds = hrmCommonDepartLinkPlusService.findPidByCidList(scopeIds, tenantKey);
            allSuperOfScopeIds.addAll(scopeIds);
         }
        // 获取当前所选组织下的子集
        subIds = hrmCommonDepartmentPlusService.lambdaQuery().select(HrmDepartment::getId).eq(HrmDepartment::getTenantKey, tenantKey)
                .eq(!containDisableDept, HrmDepartment::isStatus,true).eq(HrmDepartment::getParent, id).in(CollectionUtils.isNotEmpty(allSuperOfScopeIds), HrmDepartment::getId, allSuperOfScopeIds).list()
                .stream().map(HrmDepartment::getId).collect(Collectors.toList());
        // The organization itself is counted as well; it is added after the query, so the scope
        // and status filters are not applied to it.
        subIds.add(id); // 当前组织，自身也要加到子集去查询

        Map<Long, Long> deptUserMaps = null;
        // One condition object feeds either counting path: sub-department inclusion, no-account
        // visibility, caller filter, rank and account exclusions, secondary-account hiding, module
        // source and app-detach settings.
        HrmDeptUserCountCondition hrmDeptUserCountCondition = new HrmDeptUserCountCondition().setIncludeSub(includeSub).setShowNoAccount(containNoAccount)
                    .setSqlwhere(hrmOrginazationCountCondition.getSqlwhere()).setDeptIds(subIds)
                    .setExcludeDls(hrmOrginazationCountCondition.isExcludeDls()).setExcludeNoneAccount(hrmOrginazationCountCondition.isExcludeNoneAccount())
                    .setAppDetachFormType(hrmOrginazationCountCondition.getFormType()).setHiddeSecondaryAccount(hrmOrginazationCountCondition.getHiddeSecondaryAccount())
                    .setModuleSource(hrmOrginazationCountCondition.getModuleSource()).setDisableAppDetach(hrmOrginazationCountCondition.getDisableAppDetach()).setAppDetachModule(hrmOrginazationCountCondition.getAppDetachModule());
        // Virtual counts come from virtual employee rows grouped by orgid; otherwise the employee
        // service counts by department.
        if (virtual) {
            deptUserMaps = queryVirtualDeptUserId(tenantKey, hrmDeptUserCountCondition);
        } else {
            deptUserMaps = hrmCommonEmployeeService.queryDeptUserCountByCondition(tenantKey, hrmDeptUserCountCondition);
        }
        Map<Long, Integer> result = new HashMap<>();
        // Narrows each Long count to Integer, with a null count becoming 0; only keys that the
        // counting path returned appear in the result.
        deptUserMaps.forEach((k, v) -> result.put(k, Optional.ofNullable(v).map(i -> i.intValue()).orElse(0)));
        return result;
	}

    /**
     * 查询组织下虚拟人数.
     * @param tenantKey
     * @param condition
     * @return
     */
    private Map<Long, Long> queryVirtualDeptUserId(String tenantKey, HrmDeptUserCountCondition condition) {
        Map<Long, Long> maps = Maps.newHashMap();
        // With a blank tenant no query runs and an empty map is returned.
        if (StringUtils.isBlank(tenantKey)) {
            return maps;
        }
        List<Long> deptIds = condition.getDeptIds();
        boolean showNoAccount = condition.isShowNoAccount();
        boolean includeSub = condition.isIncludeSub();
        // The im module uses a different friend supply type for the visibility fragment; every
        // other source uses infoSearch.
        String friendSupplyType = HrmFriendSupplyType.infoSearch.name();
        if ("im".equals(condition.getModuleSource())) {
            friendSupplyType = HrmFriendSupplyType.allWithFriendDelMe.name();
        }
        // The returned fragment is appended after the word employeeid, so it must begin with an
        // operator such as "in (...)"; a blank fragment adds no restriction.
        String appSqlwhere = hrmCommonAppDetachHandler.buildEmpSqlwhere(new HrmAppDetachCondition().setTenantKey(tenantKey)
                .setEmployeeId(HrmContextUtil.getCurrentEmployeeId()).setViewFriend(true).setFriendSupplyType(friendSupplyType).setHiddeSecondaryAccount(condition.getHiddeSecondaryAccount()));
        QueryWrapper<HrmEmployeeVirtual> queryWrapper = new QueryWrapper<>();

        // Each optional filter is either empty or a fixed snippet starting with " and ", so they
        // can be concatenated into the employee subquery in any combination.
        String statusCondition = "";
        if(!showNoAccount){
            statusCondition = " and status in ('normal') ";
        }
        String dlsCondition = "";
        if(condition.isExcludeDls()){
            dlsCondition = " and SEC_LEVEL >= 0 ";
        }
        String noneAccountCondition = "";
        if(condition.isExcludeNoneAccount()){
            noneAccountCondition = " and USER_ID is not null ";
        }
        // Only live virtual rows of this tenant, with delete type 0, are counted.
        queryWrapper.lambda().eq(HrmEmployeeVirtual::getTenantKey, tenantKey)
                .eq(HrmEmployeeVirtual::getDeleteType, 0);
        // Limits virtual rows to inside-type, not permanently deleted employees of the tenant plus
        // the optional snippets; tenantKey is bound as parameter {0} rather than pasted into the
        // SQL.
        queryWrapper.apply(String.format(" employeeid in ( select id from %s t where TENANT_KEY={0} and PERMANENTLY_DELETE=0 and type='inside' %s %s %s ) ",
                HrmMultiDataBaseUtil.formEmployee(), statusCondition, dlsCondition, noneAccountCondition), tenantKey);
        if(StringUtils.isNotBlank(appSqlwhere)) {
            queryWrapper.apply(String.format("employeeid %s", appSqlwhere));
        }
        // The department list must be non-empty for a valid IN clause; countDeptUsers always
        // passes at least the selected organization.
        queryWrapper.lambda().in(HrmEmployeeVirtual::getOrgid, deptIds);
        // The grouped count is returned through the entity's id field, so each row reads id = user
        // count and orgid = department.
        queryWrapper.select(" count(1) as id", "orgid");
        queryWrapper.groupBy(" orgid ");
        List<HrmEmployeeVirtual> list = this.hrmCommonEmployeeVirtualPlusService.list(queryWrapper);
        Map<Long, Long> totalMap = new HashMap<>();
        // Sub-department totals come from the DAO as pid and num pairs and are placed in the map
        // first; Collectors.toMap throws if the DAO returns the same pid twice.
        if(includeSub){
            String subSqlwhere = null;
            if(StringUtils.isNotBlank(appSqlwhere)) {
                // The DAO query aliases virtual rows as ev, so the same visibility fragment is
                // prefixed with that alias here.
                subSqlwhere = String.format("ev.employeeid %s", appSqlwhere);
            }
            Map<Long, Long> subDeptCountMap = hrmCommonEmployeeDao.queryUserCountVirtualDept(tenantKey, deptIds, subSqlwhere).stream()
                    .collect(Collectors.toMap(m -> HrmDbUtils.getLongValue(m.get("pid")), m-> HrmDbUtils.getLongValue(m.get("num"))));
            subDeptCountMap.forEach((k, v) -> {
                Long num = Util.getLongValue(totalMap.get(k), 0L);
                totalMap.put(k, v + num);
            });
        }
        // Direct counts are added to any sub-department total for the same orgid. Example: 3
        // direct rows in department 5 plus a DAO total of 7 for pid 5 gives 10.
        list.forEach(hrmEmployeeVirtual -> {
            Long orgid = hrmEmployeeVirtual.getOrgid();
            Long v = hrmEmployeeVirtual.getId();
            Long num = Util.getLongValue(totalMap.get(orgid), 0L);
            totalMap.put(orgid, v + num);
        });
        // Departments with neither direct nor sub-department rows are absent rather than mapped to
        // 0.
        return totalMap;
    }

	@Override
	public List<HrmDepartment> queryOrginationChildren(@NotEmpty List<Long> ids,String tenantKey) {
		// Direct children of any of the given ids, enabled and not deleted, in ascending display
		// order; ids is marked @NotEmpty.
		List<HrmDepartment> list = hrmCommonDepartmentPlusService.lambdaQuery().eq(HrmDepartment::getTenantKey, tenantKey)
				.in(HrmDepartment::getParent, ids)
				.eq(HrmDepartment::isStatus, true)
				.eq(HrmDepartment::getIsDelete, false)
				.orderByAsc(HrmDepartment::getDisporder).list();
        List<HrmDepartment> resultList = new ArrayList<>();
		// 分部放到最后
		List<HrmDepartment> subcompanyList = new ArrayList<>();
		// Splits by type but keeps display order within each group. Example: [deptA(1), subS(2),
		// deptB(3)] becomes [deptA, deptB, subS].
		for (HrmDepartment hrmDepartment : list) {
			if (HrmDepartmentUtil.isSubcompany(hrmDepartment.getType())) {
				subcompanyList.add(hrmDepartment);
			} else {
				resultList.add(hrmDepartment);
			}
		}
		resultList.addAll(subcompanyList);
		return resultList;
	}

	@Override
	public Page<HrmEmployee> queryUnderlings(@NotNull Long id, @NotBlank String tenantKey, int type, int current, int pagesize) {
		// Page size must be from 1 to 10000 inclusive or a RuntimeException is thrown; current is
		// passed on without a check.
		if(pagesize> 1*10000){
			throw new RuntimeException("分页不能超过10000");
		}
		if(pagesize< 1){
			throw new RuntimeException("分页至少大于1");
		}
		Page<HrmEmployee> page=new Page<>(current,pagesize);
		return hrmCommonEmployeePlusService.queryUnderlings(id, tenantKey, type, page);
	}

	@Override
	public Page<HrmEmployee> queryMyFans(@NotNull Long id, @NotBlank String tenantKey, int current, int pagesize) {
		// Same page-size limits as queryUnderlings.
		if(pagesize> 1*10000){
			throw new RuntimeException("分页不能超过10000");
		}
		if(pagesize< 1){
			throw new RuntimeException("分页至少大于1");
		}
		Page<HrmEmployee> page=new Page<>(current,pagesize);
		QueryWrapper<HrmEmployee> queryWrapper = hrmCommonEmployeePlusService.getCommonConditionWrapper(tenantKey);
		// Selects employees listed as FOLLOW in approved relation rows whose FANS is the given id,
		// ordered by pinyin; id is bound as parameter {0}.
		queryWrapper.lambda().apply(" id in (select FOLLOW from " + HrmMultiDataBaseUtil.fromUserRelation() + " where FANS={0} and TYPE='approved' )",id)
				.orderByAsc(HrmEmployee::getPinyin);
		return hrmCommonEmployeePlusService.page(page, queryWrapper);
	}

    /**
     * 当前用户不显示的用户id
     * @return
     */
    public List<Long> getInvUserIds(Long userId, String tenantKey){
        // A null userId falls back to the current context user; any exception during that lookup
        // is swallowed, leaving userId null.
        try {
            // 参数用户为空时取上下文用户,否则以参数为准
            if (null == userId && null == userId) {
                userId = HrmContextUtil.getCurrentUser().getEmployeeId();
            }
        }catch (Exception e){}
        // A blank tenantKey likewise falls back to the context tenant.
        if (StringUtils.isBlank(tenantKey)) {
            tenantKey = HrmContextUtil.getCurrentTenantKey();
        }
        // Both a user and a tenant are needed for the lookup.
        if(null != userId &&  StringUtils.isNotBlank(tenantKey)) {
            List<Long> invIds = orgUserSettingService.queryInvisibleUserId(userId, tenantKey);
            return invIds;
        }
        // Returns null, not an empty list, when no user or tenant could be resolved, so callers
        // must check for null.
        return null;
    }

    /**
     * 按树结构搜索
     * @param hrmTreeSearchCondition
     * @return
     */
    @Override
    public List<HrmCommonSimpleTreeNode> searchByTree(HrmTreeSearchCondition hrmTreeSearchCondition) {
        HrmBrowserFilterComb filterComb = hrmTreeSearchCondition.getFilterComb();
        String keyword = hrmTreeSearchCondition.getKeyword();
        List<Long> depIds = hrmTreeSearchCondition.getIds();
        boolean showDisableDept = hrmTreeSearchCondition.isShowDisableDept();
        String tenantKey = hrmTreeSearchCondition.getTenantKey();
        String type = hrmTreeSearchCondition.getType();
        HrmOrgBrowserLevelConfig levelConfig = hrmTreeSearchCondition.getLevelConfig();
        // Read through Util.getLongValue with 1 as the fallback, so the tree is always limited to
        // a single virtual classification.
        Long virtualId = Util.getLongValue(hrmTreeSearchCondition.getVirtualId(), 1L);
        Long rootId = hrmTreeSearchCondition.getRootId();
        boolean needDisableChecked = hrmTreeSearchCondition.isNeedDisableChecked();
        // sql过滤
        String sqlwhere = HrmBrowserFilterDataUtil.buildSqlwhereForComb(filterComb, "department", true);
        // The ordering set here is replaced by DATARANK, DISPORDER ordering before the query runs,
        // so only the remaining settings take effect.
        HrmOrgCondition orgCondition = new HrmOrgCondition()
                .setTenantKey(tenantKey)
                .setOrderList(HrmDepartmentUtil.getOrderList(Arrays.asList("type", "DISPORDER"), tenantKey))
                .setSqlwhere(sqlwhere)
                .setVirtualIdList(Lists.newArrayList(virtualId));
        // With a root, matches are limited to the root's whole subtree, the root included.
        if (rootId != null) {
            orgCondition.setParentOrgIds(Collections.singletonList(rootId)).setLoadAllChilds(true).setParentContainSelf(true);
        }
        if (StringUtils.isNotBlank(keyword)) {
            orgCondition.setNameLikeList(Lists.newArrayList(keyword));
        }
        // Status 0 and 1 bring in disabled departments; without this flag no status list is set
        // here.
        if (showDisableDept) {
            orgCondition.setStatusList(Lists.newArrayList(0, 1));
        }
        if (StringUtils.isNotBlank(type)) {
            orgCondition.setTypeList(Lists.newArrayList(type));
        }
        if (CollectionUtils.isNotEmpty(depIds)) {
            orgCondition.setIds(depIds);
        }
        orgCondition.setOrderList(HrmDepartmentUtil.getOrderList(Arrays.asList("DATARANK", "DISPORDER"), tenantKey));
        // Only the first page of 100 matching ids is used, so matches beyond 100 never reach the
        // tree.
        List<Long> ids = hrmCommonDepartmentService.pageIdsByCondidtion(orgCondition, 1, 100).getRecords();
        if (CollectionUtils.isEmpty(ids)) {
            return Lists.newArrayList();
        }
        // Ancestors of the matches are needed to hang each match under its path; stopped ancestors
        // are included only when disabled departments are shown.
        List<Long> pidList = hrmCommonDepartLinkPlusService
                .findPidByCondition(new HrmDepartLinkCondition().setCidList(ids).setContainStopDept(showDisableDept), tenantKey);
        // Matches and ancestors together form the node set; an id can appear in both lists.
        List<Long> allList = new ArrayList<>();
        allList.addAll(ids);
        allList.addAll(pidList);
        // 将所有部门对应信息查出来，给构造简单对象一个前置条件
        HrmComInfoCacheHandler hrmComInfoCacheHandler = I18nContextUtil.getBean(HrmComInfoCacheHandler.class);
        // Cached info for every node, keyed by id, so later steps do not query the database again.
        Map<Long, HrmDepartmentComInfo> deptMap = HrmStreamsUtil.listToMap(hrmComInfoCacheHandler.getCacheList(HrmDepartmentComInfo.class,
                HrmStreamsUtil.listToNonAndDictinct(allList)), HrmDepartmentComInfo::getId);
        // Lists the cached info in allList order; the same objects are renamed in place by the
        // i18n step and then grouped.
        List<HrmDepartmentComInfo> allInfoList = HrmStreamsUtil.listToNonAndDictinct(allList, deptId -> deptMap.get(deptId));
        // 将部门全路径信息查出来
        Map<Long, String> wholePathMap = HrmBrowserUtil.buildBrowserWholePathNameForComInfo(allInfoList, tenantKey, levelConfig);
        // 批量赋值国际化名称
        HrmI18nUtil.batchCovertCommonNameByTableName(allInfoList, I18nLanguageUtil.getLangId(), tenantKey,
                HrmMultiLangType.DEPARTMENT_NAME, HrmDepartmentComInfo::getId, HrmDepartmentComInfo::getName, HrmDepartmentComInfo::setName);
        // Lets findTop walk parent links upward from each match to its highest loaded ancestor.
        Map<Long, HrmDepartmentComInfo> parentInfoMap = HrmStreamsUtil.listToMap(allInfoList, HrmDepartmentComInfo::getId);
        // 将所有部门按pid存map
        Map<Long, List<HrmDepartmentComInfo>> parentGyInfoMap = HrmStreamsUtil.listGroupBy(allInfoList, HrmDepartmentComInfo::getParent);
        // 按全信息配置判断是否禁止勾选
        Set<Long> editSet = null;
        // When enabled, only nodes whose ids also satisfy the edit filter stay checkable, and all
        // other nodes get disabledCheck true; otherwise editSet stays null and the flag is never
        // set.
        if(needDisableChecked) {
            // 将上级部门信息和本身部门信息查出来，供判断使用
            String editSqlWhere = HrmBrowserFilterDataUtil.buildSqlwhereForCombByEditCondition(filterComb, "department");
            HrmOrgCondition editConditon = new HrmOrgCondition().setTenantKey(tenantKey).setIds(allList).setSqlwhere(editSqlWhere).setVirtualIdList(Lists.newArrayList(virtualId));
            if (showDisableDept) {
                editConditon.setStatusList(Lists.newArrayList(0, 1));
            }
            if (StringUtils.isNotBlank(type)) {
                editConditon.setTypeList(Lists.newArrayList(type));
            }
            List<Long> editIds = hrmCommonDepartmentService.queryOrgsByCondidtion(editConditon, HrmConditionResultType.ID.name());
            editSet = new HashSet<>(editIds);
        }
        // 这些是树顶级部门
        List<Long> topList = rootId != null ? Collections.singletonList(rootId) :
                HrmStreamsUtil.listToNonAndDictinct(ids, id -> HrmTreeNodeUtil.findTop(id, parentInfoMap, HrmDepartmentComInfo::getParent, 0));
        // Copied to an effectively final local so the lambdas below can read it.
        Set<Long> finalEditSet = editSet;
        List<HrmCommonSimpleTreeNode> list = new ArrayList<>();
        // The fullName item is added only to top-level nodes, not to their descendants.
        boolean showFullName = hrmConfigSetCache.showFullName(tenantKey);
        // A top id that is missing from the cache map is skipped, so its whole subtree is dropped.
        topList.forEach(id -> {
            HrmDepartmentComInfo departmentComInfo = parentInfoMap.get(id);
            if (departmentComInfo == null) {
                return;
            }
            HrmCommonSimpleTreeNode simpleTreeNode = HrmTreeNodeUtil.toSimpleNode(departmentComInfo, wholePathMap);
            if(showFullName) {
                simpleTreeNode.putInfoItem("fullName", departmentComInfo.getFullname());
            }
            if(finalEditSet != null) {
                simpleTreeNode.setDisabledCheck(!finalEditSet.contains(departmentComInfo.getId()));
            }
            // Builds nested children from the parent-grouped map starting at this top id; every
            // child node gets the same disabledCheck rule as the top node.
            List<HrmCommonSimpleTreeNode> children = HrmTreeNodeUtil.buildChildren(id, parentGyInfoMap, comInfo -> {
                HrmCommonSimpleTreeNode simpleNode = HrmTreeNodeUtil.toSimpleNode(comInfo, wholePathMap);
                if(finalEditSet != null) {
                    simpleNode.setDisabledCheck(!finalEditSet.contains(comInfo.getId()));
                }
                return simpleNode;
            }, HrmDepartmentComInfo::getId, HrmCommonSimpleTreeNode::setChildren, 0);
            simpleTreeNode.setChildren(children);
            list.add(simpleTreeNode);
        });
        // Holds one node per top ancestor that was found, each with its children attached.
        return list;
    }

    /**
     * 按扩展参数中的虚拟分类查询子组织
     * @param extendDto
     * @return
     */
    @Override
    public List<HrmDepartment> queryOrginationChildren(HrmOrganizationExtendDto extendDto) {
        // With no extend map, a missing or non-numeric virtualId, or no top department for that
        // classification, the plain children query on the given ids is used.
        Map<String, Object> extendMap = extendDto.getExtendMap();
        if(extendMap == null){
            return queryOrginationChildren(extendDto.getIds(),extendDto.getTenantKey());
        }else{
            // StringUtils.isNumeric accepts digits only, so values such as "-1" or "1.5" fall back
            // to the plain query.
            String virtualId = extendMap.get("virtualId")==null?null:extendMap.get("virtualId").toString();
            if (StringUtils.isBlank(virtualId)||!StringUtils.isNumeric(virtualId)){
                return queryOrginationChildren(extendDto.getIds(),extendDto.getTenantKey());
            }else{
                // A digit string longer than a long can hold makes Long.valueOf throw
                // NumberFormatException.
                Long virtual = Long.valueOf(virtualId);
                HrmDepartment rootDepartment = hrmCommonDepartmentPlusService.findTopByVirtualId(virtual, extendDto.getTenantKey());
                if (rootDepartment == null) {
                    return queryOrginationChildren(extendDto.getIds(),extendDto.getTenantKey());
                }
                List<Long> orgIds = extendDto.getIds();
                // Only the first requested id is checked, so ids must be non-empty and found in
                // the cache.
                List<HrmDepartmentComInfo> comInfos = comInfoCache.getCacheList(HrmDepartmentComInfo.class, orgIds);
                if (virtual.equals(comInfos.get(0).getVirtualid())) { // 找到的部门就是处于要扩展节点的虚拟化分类下，不需要获取最顶级部门，直接查其子级
                    return queryOrginationChildren(extendDto.getIds(),extendDto.getTenantKey());
                } else {
                    // Otherwise the requested ids are ignored and the children of the
                    // classification's top department are returned. Example: ids [7] in
                    // classification 1 with virtualId 3 whose top is 900 returns the children of
                    // 900.
                    return queryOrginationChildren(Lists.newArrayList(rootDepartment.getId()),extendDto.getTenantKey());
                }
            }
        }
    }
}
