/*
 * Builds SQL condition fragments that limit which departments and employees a user may see, based
 * on the user's application scope items. getDepartmentSql groups the view items by key and returns
 * " 1=1 " when any of its full-access checks passes. Otherwise it calls handleData, which sorts
 * the items into id sets and security-range maps, and then turns those into fragments on the
 * aliases appdetach_dept and appdetach_emp. getEmployeeSql runs the same collection but writes the
 * fragments against the caller's alias. Within one call, a shared counter gives each nested
 * subquery its own alias, app_0, app_1 and so on.
 */
package com.zalmevel.common.authority.service.appdetach.sql;

import com.zalmevel.authority.api.entity.AuthUserRole;
import com.zalmevel.authority.api.entity.appdetach.AuthAppDetachItem;
import com.zalmevel.authority.api.entity.appdetach.AuthAppDetachUserItemInfo;
import com.zalmevel.authority.api.enums.appdetach.AuthAppDetachScopeOption;
import com.zalmevel.common.authority.condition.appdetach.AuthAppDetachSqlCondition;
import com.zalmevel.common.authority.condition.appdetach.AuthAppDetachSubQueryCondition;
import com.zalmevel.common.authority.constant.AppDetachConstant;
import com.zalmevel.common.authority.mapper.AuthorityUserRoleMapper;
import com.zalmevel.common.authority.service.AuthorityCacheService;
import com.zalmevel.common.authority.service.appdetach.AuthAppDetachBaseSqlService;
import com.zalmevel.common.authority.util.AuthoritySqlUtil;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.domain.organization.HrmCommonRange;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmExtraOrganization;
import com.zalmevel.common.hrm.domain.organization.HrmExtraOrganizationCondition;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.dto.req.QueryEmployeeByPositionLevelReq;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.extra.HrmCommonExtraOrganizationService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 应用分权范围的SQL子查询组装
 */
@Service("authAppDetachSubquery")
public class AuthAppDetachSubquery extends AuthAppDetachBaseSqlService {

    private static final Logger log = LoggerFactory.getLogger(AuthAppDetachSubquery.class);

    /**
     * Looks up cached employee and department records by id; it resolves the viewing user and the
     * departments behind the quick scopes.
     */
    @Autowired
    private ComInfoCache comInfoCache;
    @Autowired
    private HrmCommonExtraOrganizationService hrmCommonExtraOrganizationService;
    @Autowired
    private HrmCommonEmployeeService hrmCommonEmployeeService;
    /**
     * Loads role members by resource type and member level for CUSTOM_SCOPE-role items.
     */
    @Autowired
    protected AuthorityUserRoleMapper authorityUserRoleMapper;
    @Autowired
    private AuthorityCacheService authorityCacheService;

    /**
     * Selects the department of each inside, not permanently deleted employee of one tenant that
     * matches an employee condition; the first %s is the tenant key and the second is the
     * condition. getDepartmentSql wraps it so that any department holding a matching employee
     * becomes visible. {$publicdb} stays in the returned text as written.
     */
    private static final String EMPLOYEE_SQL_TEMPLATE = "select appdetach_emp.department from {$publicdb}.employee appdetach_emp where appdetach_emp.tenant_key = '%s' and appdetach_emp.PERMANENTLY_DELETE = 0 and appdetach_emp.TYPE = 'inside' and (%s)";
    // 按分部查询部门id
    private static final String sub = " select id from {$publicdb}.department %s where tenant_key = '%s' and status = '1' and (%s)";
    /**
     * The two %s are alias and condition; it returns cid values of depart_link rows whose pid
     * matches, and serves every id set that stands for the organisations below a given one.
     */
    private static final String subLink = " select cid from {$publicdb}.depart_link %s where (%s)";

    /**
     * 通道下的用户id
     */
    private final static String channelLink = " select employee from {$publicdb}.channel_user_link %s where tenant_key = '%s' and (%s) ";


    /**
     * 根据权限项组装部门的SQL条件
     */
    public String getDepartmentSql(AuthAppDetachSubQueryCondition condition) {
        // The tenant and employee here come from the condition; handleData later reads the tenant
        // from the cached employee record instead.
        String tenantKey = condition.getTenantKey();
        Long employeeId = condition.getEmployeeId();
        AuthAppDetachUserItemInfo userItemInfo = condition.getUserItemInfo();
        boolean isSecLevelSupport = condition.isSecLevelSupport();
        // With onlyOrg set, handleData ignores role, user, group and position items, and buildOrg
        // puts department and subcompany ids into the plain sets rather than the security-level
        // maps.
        boolean onlyOrg = condition.isOnlyOrg();
        // 处理权限项，最终组装的SQL
        StringBuilder deptBuilder = new StringBuilder();
        StringBuilder employeeBuilder = new StringBuilder();
        // 可查询全部（部门，分部，角色，用户，用户组，岗位)
        boolean canViewAll = false;
        // An empty view list skips all of this, so both builders stay empty and the method returns
        // an empty string.
        if (CollectionUtils.isNotEmpty(userItemInfo.getViewItemList())) {
            List<AuthAppDetachItem> viewItemList = userItemInfo.getViewItemList();
            // 转换角色项
            viewItemList = transformRoleItem(tenantKey, viewItemList, isSecLevelSupport);
            // 按权限项key分组
            Map<String, List<AuthAppDetachItem>> itemMap = viewItemList.stream().collect(Collectors.groupingBy(item -> getItemKey(item)));
            List<AuthAppDetachItem> allItemList = itemMap.get(AuthAppDetachScopeOption.ALL_SCOPE.name());
            if (CollectionUtils.isNotEmpty(allItemList)) {
                canViewAll = true;
            }
            // 缓存中找不到人员时可查看全部
            HrmEmployeeComInfo employeeComInfo = comInfoCache.getCacheById(HrmEmployeeComInfo.class, employeeId);
            if (employeeComInfo == null) {
                canViewAll = true;
            }
            // 仅有默认权限时可查看全部
            if (itemMap.containsKey(AuthAppDetachScopeOption.DEFAULT.name()) && itemMap.size() == 1) {
                canViewAll = true;
            }
            // 不支持安全级别且自定义范围包含全部时可查看全部
            if(!isSecLevelSupport && CollectionUtils.isNotEmpty(itemMap.get("CUSTOM_SCOPE-all"))) {
                canViewAll = true;
            }
            if (!canViewAll) {
                // key: secLevelMin-secLevelMax value:{ownSet}
                Set<Long> ownDept = new HashSet<>();
                Map<String,Set<Long>> ownDeptMap = new HashMap<>();

                Set<Long> ownSubcompany = new HashSet<>();
                Map<String,Set<Long>> ownSubcompanyMap = new HashMap<>();

                Set<Long> subOrg = new HashSet<>();
                Map<String,Set<Long>> subOrgMap = new HashMap<>();

                Set<Long> employeeIds = new HashSet<>();
                // 通道ids
                Set<Long> channelIds = new HashSet<>();

                // Fills every set and map above in place; nothing is returned.
                this.handleData(employeeComInfo,isSecLevelSupport,itemMap,ownDept,ownDeptMap,ownSubcompany,ownSubcompanyMap,subOrg,subOrgMap,employeeIds,channelIds, onlyOrg);

                // 组装部门SQL
                if (CollectionUtils.isNotEmpty(ownDept)) {
                    // Departments granted directly match on appdetach_dept.id; each fragment is
                    // added to the builder through AuthoritySqlUtil.orSql.
                    String format = String.format(" (%s) ", AuthoritySqlUtil.getOrInIdSql("appdetach_dept", "id", new ArrayList<>(ownDept)));
                    AuthoritySqlUtil.orSql(deptBuilder, format);
                }
                // A one-element array lets the forEach lambdas below increase a shared counter,
                // because a plain local used inside a lambda must be effectively final; each
                // subquery then gets its own alias.
                Integer[] index = {0};

                // 组装分部SQL
                if (CollectionUtils.isNotEmpty(ownSubcompany)) {

                    // For a whole subcompany, every department whose subcompanyid is in the set
                    // matches.
                    String format = String.format(" (%s) ", AuthoritySqlUtil.getOrInIdSql("appdetach_dept", "subcompanyid", new ArrayList<>(ownSubcompany)));
                    AuthoritySqlUtil.orSql(deptBuilder, format);
                }
                if (CollectionUtils.isNotEmpty(subOrg)) {
                    String alias = "app_" +
                            (index[0]++);
                    // Matches departments that appear as cid in depart_link under any pid in
                    // subOrg, giving for example "appdetach_dept.id in ( select cid from ... app_0
                    // where (...))".
                    String format = String.format(" (appdetach_dept.id in (%s)) ", String.format(subLink, alias, AuthoritySqlUtil.getOrInIdSql(alias, "pid", new ArrayList<>(subOrg))));
                    AuthoritySqlUtil.orSql(deptBuilder, format);
                }

                // 组装人员SQL，按安全级别分组的部门
                if (!ownDeptMap.isEmpty()) {
                    // For key "10-50", split gives 10 and 50, so employees of these departments
                    // match only when their sec_level lies between those bounds.
                    ownDeptMap.forEach((key, value) -> {
                        String[] split = key.split("-");
                        String projectSql = AuthoritySqlUtil.getGeAndLeSql("appdetach_emp", "sec_level", Integer.valueOf(split[0]), Integer.valueOf(split[1]));
                        String format = String.format("((%s) and %s)",
                                AuthoritySqlUtil.getOrInIdSql("appdetach_emp", "department", new ArrayList<>(value)),
                                projectSql
                        );
                        AuthoritySqlUtil.orSql(employeeBuilder, format);
                    });
                }
                if (!ownSubcompanyMap.isEmpty()) {
                    ownSubcompanyMap.forEach((key,value) -> {
                        String[] split = key.split("-");
                        String alias = "app_" + (index[0]++);
                        // Each range gets a new alias, so two ranges produce subqueries on app_1
                        // and app_2 that do not clash.
                        String departmentSql = String.format(sub, alias,tenantKey, AuthoritySqlUtil.getOrInIdSql(alias, "subcompanyid", new ArrayList<>(value)));
                        String allSub = String.format(" appdetach_emp.department in (%s) ", departmentSql);
                        String projectSql = AuthoritySqlUtil.getGeAndLeSql("appdetach_emp", "sec_level", Integer.valueOf(split[0]), Integer.valueOf(split[1]));
                        String format = String.format("((%s) and %s) ",
                                allSub,
                                projectSql
                        );
                        AuthoritySqlUtil.orSql(employeeBuilder, format);
                    });
                }
                if (!subOrgMap.isEmpty()) {
                    // The subordinate organisations for each security range go through
                    // depart_link, combined with the same sec_level bounds.
                    subOrgMap.forEach((key, value) -> {
                        String[] split = key.split("-");
                        String alias = "app_" + (index[0]++);
                        String projectSql = AuthoritySqlUtil.getGeAndLeSql("appdetach_emp", "sec_level", Integer.valueOf(split[0]), Integer.valueOf(split[1]));
                        String format = String.format(" (%s.department in (%s) and %s) ",
                                "appdetach_emp",
                                String.format(subLink, alias, AuthoritySqlUtil.getOrInIdSql(alias, "pid", new ArrayList<>(value))),
                                projectSql
                        );
                        AuthoritySqlUtil.orSql(employeeBuilder, format);
                    });
                }
                if (CollectionUtils.isNotEmpty(channelIds)) {
                    String alias = "app_" +
                            (index[0]++);
                    // Members of the collected channels or groups are found in channel_user_link
                    // by channel id.
                    String allUser = String.format(channelLink, alias, tenantKey, AuthoritySqlUtil.getOrInIdSql(alias, "channel", new ArrayList<>(channelIds)));

                    allUser = String.format("(%s.id in (%s))", "appdetach_emp", allUser);

                    AuthoritySqlUtil.orSql(employeeBuilder, allUser);
                }
                if (CollectionUtils.isNotEmpty(employeeIds)) {
                    // Explicit employee ids from role, user, position and part-time lookups all
                    // end up here.
                    String format = String.format("(%s)", AuthoritySqlUtil.getOrInIdSql("appdetach_emp", "id", new ArrayList<>(employeeIds)));
                    AuthoritySqlUtil.orSql(employeeBuilder, format);
                }
            }
        }
        // Full access wins over any fragment already built, because nothing has been added to the
        // builders on that path.
        if (canViewAll) {
            return " 1=1 ";
        }
        // Employee conditions become a department condition: a department is visible if any inside
        // employee matching employeeBuilder belongs to it. The result is added next to the direct
        // department fragments.
        if (!employeeBuilder.toString().equals("")) {
            String departmentSqlFromEmp = String.format(EMPLOYEE_SQL_TEMPLATE, tenantKey, employeeBuilder);
            AuthoritySqlUtil.orSql(deptBuilder, String.format("(%s.id in (%s))", "appdetach_dept", departmentSqlFromEmp));
        }
        // This can be empty when no item produced an id.
        return deptBuilder.toString();
    }


    /**
     * Wraps the separate arguments in a condition object; onlyOrg is not set here, so the
     * condition keeps its initial value.
     */
    public String getDepartmentSql(String tenantKey, Long employeeId, boolean isSecLevelSupport, AuthAppDetachUserItemInfo userItemInfo,boolean isViewFriend,String friendSupplyType) {
        return this.getDepartmentSql(new AuthAppDetachSubQueryCondition()
                .setTenantKey(tenantKey)
                .setEmployeeId(employeeId)
                .setSecLevelSupport(isSecLevelSupport)
                .setUserItemInfo(userItemInfo)
                .setViewFriend(isViewFriend)
                .setFriendSupplyType(friendSupplyType)
        );
    }

    /**
     * Builds an employee filter on the caller's alias. onlyOrg is false, so every item type
     * counts, and there is no full-access check, so employeeComInfo must be non-null for
     * handleData.
     */
    @Override
    protected String getEmployeeSql(AuthAppDetachSqlCondition condition, HrmEmployeeComInfo employeeComInfo, Map<String, List<AuthAppDetachItem>> itemMap) {
        String tenantKey = condition.getTenantKey();
        boolean isSecLevelSupport = condition.isSecLevelSupport();
        String mainAlias = condition.getAlias();

        Set<Long> ownDept = new HashSet<>();
        Map<String, Set<Long>> ownDeptMap = new HashMap<>();

        Set<Long> ownSubcompany = new HashSet<>();
        Map<String, Set<Long>> ownSubcompanyMap = new HashMap<>();

        Set<Long> subOrg = new HashSet<>();
        Map<String, Set<Long>> subOrgMap = new HashMap<>();

        Set<Long> employeeIds = new HashSet<>();
        // 通道ids
        Set<Long> channelIds = new HashSet<>();

        // The same collection step as in getDepartmentSql, with onlyOrg fixed to false.
        this.handleData(employeeComInfo,isSecLevelSupport,itemMap,ownDept,ownDeptMap,ownSubcompany,ownSubcompanyMap,subOrg,subOrgMap,employeeIds,channelIds, false);
        StringBuilder employeeSql = new StringBuilder("");
        // Numbers the subquery aliases within this call only, so app_0 may appear again in a
        // different call.
        Integer[] index={0};
        if (CollectionUtils.isNotEmpty(ownDept)) {
            // Employees match when their department is one of the directly granted ones.
            AuthoritySqlUtil.orSql(employeeSql, String.format(" (%s) ", AuthoritySqlUtil.getOrInIdSql(mainAlias, "department", new ArrayList<>(ownDept))));
        }
        if (CollectionUtils.isNotEmpty(ownSubcompany)) {
            String alias = "app_" +
                    (index[0]++);
            // Employees match when their department is an active department of a granted
            // subcompany.
            AuthoritySqlUtil.orSql(employeeSql, String.format(" (%s.department in (%s)) ", mainAlias,String.format(sub,alias,tenantKey, AuthoritySqlUtil.getOrInIdSql(alias, "subcompanyid", new ArrayList<>(ownSubcompany))) ));
        }
        if (CollectionUtils.isNotEmpty(subOrg)) {
            String alias = "app_" +
                    (index[0]++);
            // Employees match when their department lies under a collected organisation in
            // depart_link.
            AuthoritySqlUtil.orSql(employeeSql, String.format(" (%s.department in (%s)) ", mainAlias,  String.format(subLink, alias, AuthoritySqlUtil.getOrInIdSql(alias, "pid", new ArrayList<>(subOrg)))));
        }

        if (CollectionUtils.isNotEmpty(channelIds)) {
            String alias = "app_" +
                    (index[0]++);

            // The same query as channelLink, written inline, finds the employees of the collected
            // channels.
            AuthoritySqlUtil.orSql(employeeSql, String.format(" (%s.id in (%s)) ", mainAlias,  String.format(" select employee from {$publicdb}.channel_user_link %s where tenant_key = '%s' and (%s) ", alias,tenantKey, AuthoritySqlUtil.getOrInIdSql(alias, "channel", new ArrayList<>(channelIds)))));

        }
        if (CollectionUtils.isNotEmpty(employeeIds)) {
            AuthoritySqlUtil.orSql(employeeSql, String.format(" (%s) ", AuthoritySqlUtil.getOrInIdSql(mainAlias, "id", new ArrayList<>(employeeIds))));
        }
        // 自定义全部范围按安全级别区间限制
        if(isSecLevelSupport&&CollectionUtils.isNotEmpty(itemMap.get("CUSTOM_SCOPE-all"))) {
            List<AuthAppDetachItem> authAppDetachItems = itemMap.get("CUSTOM_SCOPE-all");
            Integer min = authAppDetachItems.stream().map(AuthAppDetachItem::getMinSecurityLevel).filter(Objects::nonNull).min(Integer::compare).orElse(0);
            Integer max = authAppDetachItems.stream().map(AuthAppDetachItem::getMaxSecurityLevel).filter(Objects::nonNull).max(Integer::compare).orElse(255);
            AuthoritySqlUtil.orSql(employeeSql, String.format(" (%s) ",AuthoritySqlUtil.getGeAndLeSql(mainAlias,"sec_level",min,max)));

        }
        // 通过安全级别查其他范围
        if (!ownDeptMap.isEmpty()) {
            // A range key such as "0-255" becomes sec_level bounds on the caller's alias, joined
            // with the department list.
            ownDeptMap.forEach((key,value) -> {
                String[] split = key.split("-");
                String projectSql = AuthoritySqlUtil.getGeAndLeSql(mainAlias, "sec_level", Integer.valueOf(split[0]), Integer.valueOf(split[1]));
                String format = String.format(" ((%s) and %s) ",
                        AuthoritySqlUtil.getOrInIdSql(mainAlias, "department", new ArrayList<>(value)),
                        projectSql
                );
                AuthoritySqlUtil.orSql(employeeSql, format);
            });
        }
        if (!ownSubcompanyMap.isEmpty()) {
            ownSubcompanyMap.forEach((key,value) -> {
                String alias = "app_" +
                        (index[0]++);
                String[] split = key.split("-");
                String projectSql = AuthoritySqlUtil.getGeAndLeSql(mainAlias,"sec_level", Integer.valueOf(split[0]), Integer.valueOf(split[1]));
                // The outer String.format has no placeholders, so it returns the sub query
                // unchanged.
                String format = String.format(" ((%s.department in (%s)) and %s) ", mainAlias,String.format(String.format(sub,alias,tenantKey,AuthoritySqlUtil.getOrInIdSql(alias, "subcompanyid", new ArrayList<>(value)))), projectSql);
                AuthoritySqlUtil.orSql(employeeSql, format);
            });
        }
        if (!subOrgMap.isEmpty()) {
            subOrgMap.forEach((key,value) -> {
                String alias = "app_" +
                        (index[0]++);

                String[] split = key.split("-");
                String projectSql = AuthoritySqlUtil.getGeAndLeSql(mainAlias, "sec_level", Integer.valueOf(split[0]), Integer.valueOf(split[1]));
                String format = String.format(" ((%s.department in (%s)) and %s) ", mainAlias, String.format(subLink, alias, AuthoritySqlUtil.getOrInIdSql(alias, "pid", new ArrayList<>(value))), projectSql);
                AuthoritySqlUtil.orSql(employeeSql, format);
            });
        }
        // The result is empty when no item produced an id, and it is left to the caller to decide
        // how an empty filter is used.
        return employeeSql.toString();
    }

    /**
     * 处理权限项，结果收集到传入的集合中
     */
    private void handleData(HrmEmployeeComInfo employeeComInfo, boolean isSecLevelSupport,
                            Map<String, List<AuthAppDetachItem>> itemMap, Set<Long> ownDept,
                            Map<String, Set<Long>> ownDeptMap,
                            Set<Long> ownSubcompany,
                            Map<String, Set<Long>> ownSubcompanyMap,
                            Set<Long> subOrg,
                            Map<String, Set<Long>> subOrgMap,
                            Set<Long> employeeIds, Set<Long> channelIds,boolean onlyOrg) {
        // The tenant comes from the employee record; a null employeeComInfo would fail here, and
        // both callers guard against that.
        Long employeeId = employeeComInfo.getId();
        String tenantKey = employeeComInfo.getTenant_key();
        if (CollectionUtils.isNotEmpty(itemMap.get(AppDetachConstant.QUICK_DEPT_SCOPE))) {
            List<AuthAppDetachItem> quickList = itemMap.get(AppDetachConstant.QUICK_DEPT_SCOPE);
            Long department = employeeComInfo.getDepartment();
            List<Long> postDept = new ArrayList<>();
            // The extra-organisation query runs only when some quick scope also covers the user's
            // post departments.
            boolean includePost = quickList.stream().anyMatch(item -> {
                String scopeOption = item.getScopeOption();
                return scopeOption.equals("DEPT_AND_POST") ||
                        scopeOption.equals("DEPT_AND_POST_SUB") ||
                        scopeOption.equals("DEPT_AND_POST_INCLUDE_SUB") ||
                        scopeOption.equals("SUBCOMPANY_AND_POST") ||
                        scopeOption.equals("SUBCOMPANY_AND_POST_SUB") ||
                        scopeOption.equals("SUBCOMPANY_AND_POST_INCLUDE_SUB");
            });
            if (includePost) {
                HrmExtraOrganizationCondition condition = new HrmExtraOrganizationCondition();
                condition.setEmployeeIdList(Arrays.asList(employeeId));
                List<HrmExtraOrganization> organizationList = hrmCommonExtraOrganizationService.queryByCondition(condition, tenantKey);
                if (CollectionUtils.isNotEmpty(organizationList)) {
                    // Post departments are the non-null department ids of the employee's extra
                    // organisation records.
                    postDept = organizationList.stream().map(HrmExtraOrganization::getDepartmentId).filter(Objects::nonNull).collect(Collectors.toList());
                }
            }
            Map<Long,Long> subCompanyMap = new HashMap<>();
            // The lookup covers the own department and the post departments, so the subcompany
            // cases below can map each of them to its subcompany.
            List<Object> ids = new ArrayList<>(postDept);
            ids.add(department);
            List<HrmDepartmentComInfo> departmentComInfoList = comInfoCache.getCacheList(HrmDepartmentComInfo.class, ids);
            if (CollectionUtils.isNotEmpty(departmentComInfoList)) {
                departmentComInfoList.forEach(dept -> {
                    subCompanyMap.put(dept.getId(),dept.getSubcompanyid());
                });
            }
            // Without an own department, every quick scope is skipped, including the post-based
            // ones.
            if (Objects.nonNull(department)) {
                List<Long> finalPostDept = postDept;
                quickList.forEach(item -> {
                    String scopeOption = item.getScopeOption();
                    // Plain options add ids to the own set; *_SUB options add them only to subOrg,
                    // meaning organisations below; *_INCLUDE_SUB options do both. An option not
                    // listed here adds nothing.
                    switch (scopeOption) {
                        case "ORIGINAL_DEPT_SCOPE":
                            ownDept.add(department);
                            break;
                        case "ORIGINAL_DEPT_SUB_SCOPE":
                            subOrg.add(department);
                            break;
                        case "ORIGINAL_DEPT_INCLUDE_SUB_SCOPE":
                            ownDept.add(department);
                            subOrg.add(department);
                            break;
                        case "DEPT_AND_POST":
                            ownDept.add(department);
                            ownDept.addAll(finalPostDept);
                            break;
                        case "DEPT_AND_POST_SUB":
                            subOrg.add(department);
                            subOrg.addAll(finalPostDept);
                            break;
                        case "DEPT_AND_POST_INCLUDE_SUB":
                            ownDept.add(department);
                            subOrg.add(department);
                            ownDept.addAll(finalPostDept);
                            subOrg.addAll(finalPostDept);
                            break;
                        case "ORIGINAL_SUBCOMPANY_SCOPE":
                            // The subcompany cases use the own department's subcompany, and add
                            // nothing if that department was not found in the cache.
                            if (Objects.nonNull(subCompanyMap.get(department))) {
                                ownSubcompany.add(subCompanyMap.get(department));
                            }
                            break;
                        case "ORIGINAL_SUBCOMPANY_SUB_SCOPE":
                            if (Objects.nonNull(subCompanyMap.get(department))) {
                                subOrg.add(subCompanyMap.get(department));
                            }
                            break;
                        case "ORIGINAL_SUBCOMPANY_INCLUDE_SUB_SCOPE":
                            if (Objects.nonNull(subCompanyMap.get(department))) {
                                ownSubcompany.add(subCompanyMap.get(department));
                                subOrg.add(subCompanyMap.get(department));
                            }
                            break;
                        case "SUBCOMPANY_AND_POST":
                            // Uses every cached department in the map, the own one and the post
                            // ones, adding each non-null subcompany.
                            subCompanyMap.forEach((k, v) -> {
                                if (Objects.nonNull(v)) {
                                    ownSubcompany.add(v);
                                }
                            });
                            break;
                        case "SUBCOMPANY_AND_POST_SUB":
                            subCompanyMap.forEach((k, v) -> {
                                if (Objects.nonNull(v)) {
                                    subOrg.add(v);
                                }
                            });
                            break;
                        case "SUBCOMPANY_AND_POST_INCLUDE_SUB":
                            subCompanyMap.forEach((k, v) -> {
                                if (Objects.nonNull(v)) {
                                    ownSubcompany.add(v);
                                    subOrg.add(v);
                                }
                            });

                            break;
                    }
                });
            }
        }

        // Role members are loaded by resource type; with security levels on, CHANNEL and JOBTITLE
        // members count as well as RESOURCE.
        if (!onlyOrg&&CollectionUtils.isNotEmpty(itemMap.get("CUSTOM_SCOPE-role"))) {
            List<AuthAppDetachItem> authAppDetachItems = itemMap.get("CUSTOM_SCOPE-role");
            authAppDetachItems.forEach(item -> {
                List<AuthUserRole> userRoleList = null;
                if (isSecLevelSupport) {
                    userRoleList = authorityUserRoleMapper.selectByResourceType(tenantKey,
                            item.getObjectValue(), Arrays.asList("RESOURCE", "CHANNEL", "JOBTITLE")
                            , getMemberLevelsByRoleAttr(item.getRoleAttr()));
                } else {
                    userRoleList = authorityUserRoleMapper.selectByResourceType(tenantKey, item.getObjectValue(),
                            Arrays.asList("RESOURCE"),
                            getMemberLevelsByRoleAttr(item.getRoleAttr()));
                }
                if (CollectionUtils.isNotEmpty(userRoleList)) {
                    Map<String, List<AuthUserRole>> userRoleMap = userRoleList.stream().collect(Collectors.groupingBy(AuthUserRole::getResourceType));
                    userRoleMap.forEach((k,v) -> {
                        // userId holds an employee id for RESOURCE rows and a channel id for
                        // CHANNEL rows.
                        List<Long> ids = v.stream().map(AuthUserRole::getUserId).collect(Collectors.toList());
                        switch (k) {
                            case "RESOURCE":
                                employeeIds.addAll(ids);
                                break;
                            case "CHANNEL":
                                channelIds.addAll(ids);
                                break;
                            case "JOBTITLE":
                                // Each JOBTITLE row is turned into employee ids by the authority
                                // cache service.
                                v.forEach(userRole -> employeeIds.addAll(authorityCacheService.getEmployeeIdByUserRole(userRole)));
                                break;
                        }

                    });
                }
            });
        }
        // 用户id
        if (!onlyOrg&&CollectionUtils.isNotEmpty(itemMap.get("CUSTOM_SCOPE-user"))) {
            // The object value of a user item is the employee id itself.
            employeeIds.addAll(itemMap.get("CUSTOM_SCOPE-user").stream().map(AuthAppDetachItem::getObjectValue).collect(Collectors.toSet()));
        }
        // 部门相关
        if (CollectionUtils.isNotEmpty(itemMap.get("CUSTOM_SCOPE-dept"))) {
            List<AuthAppDetachItem> deptList = itemMap.get("CUSTOM_SCOPE-dept");
            buildOrg(deptList, tenantKey, isSecLevelSupport, employeeIds, ownDept, subOrg, ownDeptMap, subOrgMap, onlyOrg);

        }
        // 分部相关
        if (CollectionUtils.isNotEmpty(itemMap.get("CUSTOM_SCOPE-subcompany"))) {
            List<AuthAppDetachItem> deptList = itemMap.get("CUSTOM_SCOPE-subcompany");
            // Subcompany items fill the subcompany set and map but share subOrg and subOrgMap with
            // department items, so both end up in the same depart_link lookup.
            buildOrg(deptList, tenantKey, isSecLevelSupport, employeeIds, ownSubcompany, subOrg, ownSubcompanyMap, subOrgMap, onlyOrg);
        }
        // 用户组
        if (!onlyOrg&&CollectionUtils.isNotEmpty(itemMap.get("CUSTOM_SCOPE-group"))) {
            // Group object values are stored as channel ids and matched through channel_user_link.
            List<Long> ids = itemMap.get("CUSTOM_SCOPE-group").stream().map(AuthAppDetachItem::getObjectValue).collect(Collectors.toList());
            channelIds.addAll(ids);
        }
        // 岗位
        if (!onlyOrg&&CollectionUtils.isNotEmpty(itemMap.get("CUSTOM_SCOPE-position"))) {
            // Each position item may trigger one or two employee queries, one of them only when
            // its post flag is set.
            for (AuthAppDetachItem item : itemMap.get("CUSTOM_SCOPE-position")) {
                employeeIds.addAll(getEmpIdsByPosition(tenantKey, item));
            }
        }
    }

    /**
     * 获取部门项的key
     */
    private String getDepartmentItemKey(AuthAppDetachItem item, boolean isSecLevelSupport) {
        // Items with the same key share both flags and the same range; for subordinate true, post
        // false and levels 10 and null, the key is "true:false10-255". buildOrg relies on this
        // when it reads the flags and levels from the first item of a group.
        if (isSecLevelSupport) {
            return item.getDepartmentAttr().isSubordinateFlag() + ":" + item.getDepartmentAttr().isPostFlag() + Optional.ofNullable(item.getMinSecurityLevel()).orElse(0) + "-" + Optional.ofNullable(item.getMaxSecurityLevel()).orElse(255);
        }
        return item.getDepartmentAttr().isSubordinateFlag() + ":" + item.getDepartmentAttr().isPostFlag();
    }

    /**
     * 根据权限项组装
     */
    private void buildOrg(List<AuthAppDetachItem> itemList, String tenantKey,
                          boolean isSecLevelSupport,
                          Set<Long> employeeIds, Set<Long> ownOrg, Set<Long> subOrg,
                          Map<String, Set<Long>> ownMap,
                          Map<String, Set<Long>> subOrgMap, boolean onlyOrg) {
        // 按下级标记:兼职标记(及安全级别)分组
        Map<String, List<AuthAppDetachItem>> deptItemMap = itemList.stream().collect(Collectors.groupingBy(item -> getDepartmentItemKey(item, isSecLevelSupport)));
        // Every group shares one set of flags and one range, so a single query and a single range
        // key serve all its ids.
        for (List<AuthAppDetachItem> list : deptItemMap.values()) {
            if (CollectionUtils.isEmpty(list)) {
                continue;
            }
            // The first item stands for the whole group, because getDepartmentItemKey made the
            // flags and levels equal within it.
            AuthAppDetachItem authAppDetachItem = list.get(0);
            boolean subordinateFlag = authAppDetachItem.getDepartmentAttr().isSubordinateFlag();
            boolean postFlag = authAppDetachItem.getDepartmentAttr().isPostFlag();
            List<Long> ids = list.stream().map(AuthAppDetachItem::getObjectValue).collect(Collectors.toList());
            Integer min = Optional.ofNullable(authAppDetachItem.getMinSecurityLevel()).orElse(0);
            Integer max = Optional.ofNullable(authAppDetachItem.getMaxSecurityLevel()).orElse(255);
            // 需要包含兼职人员
            if (postFlag && !onlyOrg) {
                HrmOrgEmpCondition depHrmOrgEmpCondition = new HrmOrgEmpCondition();
                depHrmOrgEmpCondition.setTenantKey(tenantKey);
                depHrmOrgEmpCondition.setDepartmentIds(new ArrayList<>(ids));
                depHrmOrgEmpCondition.setContainOtherDepartment(true);
                depHrmOrgEmpCondition.setOnlyOtherDepartment(true);
                if (isSecLevelSupport) {
                    HrmCommonRange<Integer> commonRange = new HrmCommonRange<>();
                    commonRange.setFrom(min);
                    commonRange.setTo(max);
                    depHrmOrgEmpCondition.setSecLevelRange(commonRange);
                }
                List<Long> postEmployeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(depHrmOrgEmpCondition, HrmConditionResultType.ID.name());
                if (CollectionUtils.isNotEmpty(postEmployeeIds)) {
                    employeeIds.addAll(postEmployeeIds);
                }
            }
            // With security levels on, the ids go under key "min-max", for example "0-255" when
            // neither bound is set. A subordinate flag puts the same ids under that key in
            // subOrgMap too.
            if (isSecLevelSupport && !onlyOrg) {
                String key = min + "-" + max;
                Set<Long> deptIds = ownMap.get(key);
                if (Objects.isNull(deptIds)) {
                    deptIds = new HashSet<>();
                    ownMap.put(key, deptIds);
                }
                deptIds.addAll(ids);
                if (subordinateFlag) {
                    Set<Long> orgIds = subOrgMap.get(key);
                    if (Objects.isNull(orgIds)) {
                        orgIds = new HashSet<>();
                        subOrgMap.put(key, orgIds);
                    }
                    orgIds.addAll(ids);
                }
            } else {
                ownOrg.addAll(ids);
                if (subordinateFlag) {
                    subOrg.addAll(ids);
                }
            }
        }
    }

    /**
     * Lists employees holding the item's position. Level 2 limits them to a branch, level 3 to a
     * department, and any other level adds no limit. A null result becomes an empty list so
     * part-time holders can be added; duplicates are absorbed by the caller's set.
     */
    private List<Long> getEmpIdsByPosition(String tenantKey, AuthAppDetachItem item) {
        QueryEmployeeByPositionLevelReq req = new QueryEmployeeByPositionLevelReq();
        req.setContain(Boolean.TRUE);
        //岗位id
        req.setPositionId(item.getObjectValue());
        // 分部级别
        if (item.getPositionAttr().getLevel() == 2) {
            req.setBranchIds(Arrays.asList(item.getPositionAttr().getTargetId()));
        }
        // 部门级别
        if (item.getPositionAttr().getLevel() == 3) {
            req.setDepartmentIds(Arrays.asList(item.getPositionAttr().getTargetId()));
        }
        // 主岗位人员id
        List<Long> employeeIds = hrmCommonEmployeeService.queryEmployeeByPositionAndDept(req, tenantKey);
        if (employeeIds == null) {
            employeeIds = new ArrayList<>();
        }
        // 兼职岗位人员id
        if (item.getPositionAttr().isPostFlag()) {
            List<Long> employeeIdsExtra = hrmCommonEmployeeService.queryEmployeeByExtraPositionAndDept(req, tenantKey);
            if (employeeIdsExtra != null && !employeeIdsExtra.isEmpty()) {
                employeeIds.addAll(employeeIdsExtra);
            }
        }
        return employeeIds;

    }

}
