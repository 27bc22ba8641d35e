/*
 * Builds SQL filter fragments and ID lists that limit which employees and departments one employee
 * may see inside a tenant under the app detach rules. The employee, department and
 * department-include builders all start the same way: a special-case check for the
 * TENANT_KEY_WEAVER tenant, then an admin or feature-off bypass that returns an empty string, then
 * the user's cached view and exclude rules, keeping only rules for the requested module. The
 * filtered rules go to one of two groups of SQL builder services, chosen by the tenant's
 * appDetachToSqlWhere config flag. An empty fragment means no restriction, and each list method
 * turns that into the [-1] list, an empty list or its input unchanged. Friend supply IDs from a
 * remote service can widen what is visible, and the scope helpers expand rule types into
 * department and employee ID sets.
 */
package com.zalmevel.common.authority.service;

import com.zalmevel.authority.api.entity.AuthAppDetachDetail;
import com.zalmevel.authority.api.entity.AuthAppDetachSetting;
import com.zalmevel.authority.api.entity.appdetach.AuthAppDetachItem;
import com.zalmevel.authority.api.entity.appdetach.AuthAppDetachUserItemInfo;
import com.zalmevel.authority.api.req.appdetach.AuthAppDetachViewRequest;
import com.zalmevel.authority.api.rest.RemoteAppDetachService;
import com.zalmevel.common.authority.cache.secondev.AuthSecondevCache;
import com.zalmevel.common.authority.condition.appdetach.AuthAppDetachDeptCondition;
import com.zalmevel.common.authority.condition.appdetach.AuthAppDetachGenSqlCondition;
import com.zalmevel.common.authority.condition.appdetach.AuthAppDetachSqlCondition;
import com.zalmevel.common.authority.condition.appdetach.AuthAppDetachSubQueryCondition;
import com.zalmevel.common.authority.condition.appdetach.AuthAppDetachViewCondition;
import com.zalmevel.common.authority.enums.appdetach.AppDetachFunctionCode;
import com.zalmevel.common.authority.enums.appdetach.AppDetachModuleCode;
import com.zalmevel.common.authority.enums.secondev.ConfigCodeEnum;
import com.zalmevel.common.authority.mapper.AuthorityAppDetachMapper;
import com.zalmevel.common.authority.mapper.AuthorityMapper;
import com.zalmevel.common.authority.service.appdetach.AuthAppDetachCacheService;
import com.zalmevel.common.authority.service.appdetach.AuthAppDetachDeptService;
import com.zalmevel.common.authority.service.appdetach.sql.AuthAppDetachOrSqlService;
import com.zalmevel.common.authority.service.appdetach.sql.AuthAppDetachSubquery;
import com.zalmevel.common.authority.service.appdetach.sql.AuthAppDetachUnionSqlService;
import com.zalmevel.common.authority.service.share.AuthorityShareSettingService;
import com.zalmevel.common.authority.util.AuthoritySqlUtil;
import com.zalmevel.common.authority.util.BitMapUtil;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationCodition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import com.zalmevel.common.hrm.dto.friend.param.HrmRfAppDetachSupplyParam;
import com.zalmevel.common.hrm.dto.friend.result.HrmRfAppDetachSupplyResult;
import com.zalmevel.common.hrm.remote.friend.HrmRemoteFriendService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeePlusService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.util.EmployeeBrowserThreadVar;
import com.zalmevel.common.hrm.util.HrmMultiDataBaseUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.roaringbitmap.longlong.Roaring64NavigableMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * @Description 应用隔离
 */
@Service("appDetachManager")
@AopClass
public class AppDetachManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(AppDetachManager.class);

    /**
     * Tenant that gets an extra check before the general rules: if the caller has no cached
     * employee record, no restriction applies; if the caller's type is "external", the employee
     * filter allows only their own ID and the department filters allow only ID -1.
     */
    private static final String TENANT_KEY_WEAVER = "t7akvdnf84";

    /**
     * 全部部门
     */
    private static final List<Long> ALL_DEPT_LIST = Arrays.asList(-1L);

    /**
     * 查询人员sql模板
     */
    private static final String EMPLOYEE_SQL_TEMPLATE = "select %s from {$publicdb}.employee appdetach_emp where appdetach_emp.tenant_key = '%s' " +
            "and appdetach_emp.PERMANENTLY_DELETE = 0 and appdetach_emp.TYPE = 'inside' and (((%s) and %s) or %s)";

    /**
     * 查询人员轻量sql模板
     */
    private static final String EMPLOYEE_SQL_TEMPLATE_LITE = "select %s from {$publicdb}.employee appdetach_emp where appdetach_emp.tenant_key = '%s' " +
            "and appdetach_emp.PERMANENTLY_DELETE = 0 and appdetach_emp.TYPE = 'inside' and (%s or %s)";

    /**
     * 查询部门sql模板
     */
    private static final String DEPARTMENT_SQL_TEMPLATE = "select appdetach_dept.id from {$publicdb}.department appdetach_dept where appdetach_dept.tenant_key = '%s' and (%s)";

    @Autowired
    private ComInfoCache comInfoCache;
    @Autowired
    private HrmConfigSetCache hrmConfigSetCache;
    /**
     * The HRM services are injected as lazy proxies, so Spring resolves the real beans on first
     * use rather than while this one is being created.
     */
    @Autowired
    @Lazy
    private HrmCommonDepartmentService hrmCommonDepartmentService;
    @Autowired
    @Lazy
    private HrmCommonEmployeePlusService hrmCommonEmployeePlusService;
    @Autowired
    @Lazy
    private HrmCommonEmployeeService hrmCommonEmployeeService;
    /**
     * Supplies the admin check used by every builder's bypass and the role member lookup used by
     * detachCustom.
     */
    @Autowired
    private AuthorityService authorityService;
    @Autowired
    private AuthorityMapper authorityMapper;
    /**
     * Source of the per-user view and exclude rule lists, the function-disable flags and the
     * serialized bitmaps for micro search.
     */
    @Autowired
    private AuthAppDetachCacheService authAppDetachCacheService;

    /**
     * Builds the view-rule employee condition when the appDetachToSqlWhere config is off; the
     * exclude-rule condition always comes from the union service below.
     */
    @Autowired
    @Qualifier("authAppDetachOrSqlService")
    private AuthAppDetachOrSqlService authAppDetachOrSqlService;

    @Autowired
    @Qualifier("authAppDetachUnionSqlService")
    private AuthAppDetachUnionSqlService authAppDetachUnionSqlService;

    @Autowired
    private AuthAppDetachDeptService authAppDetachDeptService;

    @Autowired
    private AuthorityShareSettingService authorityShareSettingService;

    /**
     * Remote check used by isView for a single target; any exception from it is logged and the
     * target stays visible.
     */
    @RpcReference
    private RemoteAppDetachService remoteAppDetachService;

    /**
     * Remote source of friend supply IDs; getFriendList catches its failures and returns an empty
     * list.
     */
    @RpcReference
    private HrmRemoteFriendService hrmRemoteFriendService;

    @Autowired
    private AuthorityAppDetachMapper authorityAppDetachMapper;

    /**
     * Replaces the OR-based employee builder and the department service when the tenant enables
     * appDetachToSqlWhere.
     */
    @Autowired
    @Qualifier("authAppDetachSubquery")
    private AuthAppDetachSubquery authAppDetachSubquery;

    /**
     * Per-tenant config switches read here: appDetachToSqlWhere picks the SQL builders, and
     * hideInvisibleAppDetach turns the deprecated exclude-list methods into empty results.
     */
    @Autowired
    private AuthSecondevCache authSecondevCache;

    /**
     * 功能禁用
     *
     * @param tenantKey
     * @param functionCode 功能编码
     * @return true 功能禁用，false 功能未禁用
     */
    public Boolean checkFunctionDisable(String tenantKey, AppDetachFunctionCode functionCode) {
        // Looks up the flag by the enum constant's name, so the constant names must match the
        // codes stored by the cache service.
        return checkFunctionDisable(tenantKey, functionCode.name());
    }

    /**
     * 功能禁用
     *
     * @param tenantKey
     * @param functionCode 功能编码
     * @return true 功能禁用，false 功能未禁用
     */
    public Boolean checkFunctionDisable(String tenantKey, String functionCode) {
        // A null from the cache, meaning no entry for this function, counts as not disabled; only
        // an explicit TRUE returns true.
        Boolean functionDisable = authAppDetachCacheService.getFunctionDisable(tenantKey, functionCode);
        return Objects.nonNull(functionDisable) && functionDisable;
    }

    /*
     * 获取用户可见的人员全量数据
     */
    public List<Long> getVisibleEmployeeId(String tenantKey, Long employeeId) {
        // The fragment is built on e.id and handed to the mapper as a where clause; an admin or a
        // tenant without detach gets an empty fragment.
        String sqlWhere = genAppDetachSql(tenantKey, employeeId, "e");
        return authorityMapper.selectVisibleEmployeeId(tenantKey, sqlWhere);
    }

    /**
     * 按人员、按人员轻量化、按角色 构造可见id筛选框内表达式，返回sql
     *
     * @param tenantKey  租户key
     * @param employeeId 当前员工id
     * @param alias      表别名
     * @return
     */
    public String genAppDetachSql(String tenantKey, Long employeeId, String alias) {
        // Defaults the filtered column to id, so the fragment reads like " e.id in (...)".
        return genAppDetachSql(tenantKey, employeeId, alias, "id");
    }

    public String genAppDetachSql(String tenantKey, Long employeeId, String alias, String fieldName) {
        // Friends are left out here, so the OR branch of the generated SQL admits only the
        // caller's own ID.
        return genEmployeeSql(new AuthAppDetachGenSqlCondition()
                .setTenantKey(tenantKey)
                .setEmployeeId(employeeId)
                .setAlias(alias)
                .setFieldName(fieldName)
                .setViewFriend(false));
    }

    /**
     * 按人员、按人员轻量化、按角色 构造可见id筛选框内表达式，返回sql
     *
     * @param condition 查询条件
     * @return sql
     */
    public String genEmployeeSql(AuthAppDetachGenSqlCondition condition) {
        // 租户标识
        String tenantKey = condition.getTenantKey();
        // 当前人员ID
        Long employeeId = condition.getEmployeeId();

        // equalsIgnoreCase makes this check independent of the tenant key's letter case.
        if (TENANT_KEY_WEAVER.equalsIgnoreCase(tenantKey)) {
            // A missing cache record gives an empty fragment, meaning no restriction, before the
            // admin and rule checks run.
            HrmEmployeeComInfo employeeComInfo = comInfoCache.getCacheById(HrmEmployeeComInfo.class, employeeId);
            if (employeeComInfo == null) {
                return "";
            }
            // An external employee gets " alias.id in (ownId)" and bypasses all rules, so they
            // only ever see themselves.
            if ("external".equals(employeeComInfo.getType())) {
                // 只能查看自己
                return getInSql(condition.getAlias(), condition.getFieldName(), String.valueOf(employeeId));
            }
        }

        // 管理员和没开启应用隔离，忽略不隔离
        if (checkAdminAndDisable(tenantKey, employeeId)) {
            // Admins and tenants whose detach setting is off or absent get no filter at all.
            return "";
        }

        // Time is measured from rule loading to SQL assembly, and a warning is logged only above
        // 100 ms.
        long start = System.currentTimeMillis();
        AuthAppDetachUserItemInfo userItemInfo = authAppDetachCacheService.getUserItemInfo(tenantKey, employeeId);
        // A null module code means ALL, so only rules with a blank module code or the module code
        // "ALL" are kept. For example, a rule tagged with another module drops out.
        AppDetachModuleCode moduleCode = Optional.ofNullable(condition.getModuleCode()).orElse(AppDetachModuleCode.ALL);
        // 过滤可见的规则列表
        List<AuthAppDetachItem> viewItemList = userItemInfo.getViewItemList().stream().filter(item -> StringUtils.isBlank(item.getModuleCode()) || StringUtils.equals(moduleCode.name(), item.getModuleCode())).collect(Collectors.toList());
        // 过滤要排除的规则列表
        List<AuthAppDetachItem> excludeItemList = userItemInfo.getExcludeItemList().stream().filter(item -> StringUtils.isBlank(item.getModuleCode()) || StringUtils.equals(moduleCode.name(), item.getModuleCode())).collect(Collectors.toList());
        // With no matching view rules and no exclude rules the user is unrestricted. With exclude
        // rules only, the view part becomes " 1=2 " and the OR branch still admits the caller.
        if (CollectionUtils.isEmpty(viewItemList) && CollectionUtils.isEmpty(excludeItemList)) {
            return "";
        }
        // getEmployeeSql reads both lists from userItemInfo, so these setters must run before it
        // or the module filter would not apply.
        userItemInfo.setViewItemList(viewItemList);
        userItemInfo.setExcludeItemList(excludeItemList);
        // 获取租户分级设置
        boolean isSecLevelSupport = hrmConfigSetCache.isSeclevelSupport(tenantKey);
        // 获取人员sql
        String employeeSql = getEmployeeSql(condition, isSecLevelSupport, userItemInfo);
        long elapsedTime = System.currentTimeMillis() - start;
        if (elapsedTime > 100) {
            // getAppDetachBy is logged to show which detach settings produced the slow query.
            LOGGER.warn("[AppDetachManager] invoke to genAppDetachSql slowly. tenantKey: {}, employeeId:{}, appDetachIds:{}, elapsedTime: {}ms", tenantKey, employeeId, userItemInfo.getAppDetachBy(), elapsedTime);
        }
        // The subquery selects appdetach_emp.id, so the filtered column has to hold employee IDs.
        return getInSql(condition.getAlias(), condition.getFieldName(), employeeSql);
    }

    /**
     * With alias "e" and field "id", the SQL "select x" becomes " e.id in (select x)". With no
     * alias the field stands alone, as " id in (select x) ", and a null field turns into "",
     * giving "  in (...)".
     */
    private String getInSql(String alias, String fieldName, String sql) {
        if (StringUtils.isEmpty(alias)) {
            return String.format(" %s in (%s) ", Optional.ofNullable(fieldName).orElse(""), sql);
        }
        return String.format(" %s.%s in (%s)", alias, fieldName, sql);
    }

    /**
     * 获取人员sql
     *
     * @param condition
     * @param isSecLevelSupport
     * @param userItemInfo
     * @return
     */
    private String getEmployeeSql(AuthAppDetachGenSqlCondition condition
            , boolean isSecLevelSupport
            , AuthAppDetachUserItemInfo userItemInfo) {
        // Assembles the full employee subquery: visible by view rules and not excluded, or in the
        // caller-and-friends OR list.
        String tenantKey = condition.getTenantKey();
        Long employeeId = condition.getEmployeeId();
        // 查询用户可见人员SQL 且从ids端分级
        String viewEmployeeSql = getViewEmployeeSql(tenantKey, employeeId, isSecLevelSupport, userItemInfo.getViewItemList());
        // 好友供给可见人员SQL
        String orEmployeeSql = getOrEmployeeSql(tenantKey, employeeId, condition.isViewFriend(), condition.getFriendSupplyType());

        // The exclude branch uses the longer template, giving "(((view) and exclude) or self)".
        // For example, view " 1=1 " and exclude "appdetach_emp.id not in (9)" admit everyone
        // except 9, plus the caller.
        if (!userItemInfo.getExcludeItemList().isEmpty()) {
            // 用户不可见人员SQL
            String notInEmployeeSql = getNotInEmployeeSql(tenantKey, employeeId, isSecLevelSupport, userItemInfo.getExcludeItemList());
            // 组装完整SQL
            return String.format(EMPLOYEE_SQL_TEMPLATE, "appdetach_emp.id", tenantKey, viewEmployeeSql, notInEmployeeSql, orEmployeeSql);
        }
        // Without exclude rules the lighter template gives "(view or self)", which skips the
        // exclude clause.
        return String.format(EMPLOYEE_SQL_TEMPLATE_LITE, "appdetach_emp.id", tenantKey, viewEmployeeSql, orEmployeeSql);
    }

    /**
     * An empty rule list returns " 1=2 " so the view part matches no one, and the OR branch alone
     * decides visibility.
     */
    private String getViewEmployeeSql(String tenantKey, Long employeeId, boolean isSecLevelSupport, List<AuthAppDetachItem> itemList) {
        // 查询用户可见人员SQL 且从ids端分级
        if (CollectionUtils.isEmpty(itemList)) {
            return " 1=2 ";
        }
        // The alias must match the employee table alias used by both templates, appdetach_emp, or
        // the built condition would point at the wrong table.
        AuthAppDetachSqlCondition condition = new AuthAppDetachSqlCondition()
                .setTenantKey(tenantKey)
                .setEmployeeId(employeeId)
                .setSecLevelSupport(isSecLevelSupport)
                .setAlias("appdetach_emp")
                .setExcludeDeptPost(false)
                .setItemList(itemList);
        String viewEmployeeSql;
        // The config switch chooses the subquery builder over the OR-based builder, and both
        // return either a condition, "-1" or an empty string.
        if (authSecondevCache.enableConfig(tenantKey, ConfigCodeEnum.appDetachToSqlWhere.name())) {
            viewEmployeeSql = authAppDetachSubquery.getEmployeeSql(condition);
        } else {
            viewEmployeeSql = authAppDetachOrSqlService.getEmployeeSql(condition);
        }
        // "-1" 表示全部人员可见
        if ("-1".equals(viewEmployeeSql)) {
            return " 1=1 ";
        }
        // An empty result means no employee matched the rules, so the view part becomes always
        // false.
        return StringUtils.isEmpty(viewEmployeeSql) ? " 1=2 " : viewEmployeeSql;
    }

    /**
     * Returns the condition to AND with the view part: " 1=1 " when there is nothing to exclude, "
     * 1=2 " when the builder returns "-1", meaning everyone is excluded, otherwise a NOT IN on the
     * union subquery.
     */
    private String getNotInEmployeeSql(String tenantKey, Long employeeId, boolean isSecLevelSupport, List<AuthAppDetachItem> itemList) {
        // 用户不可见人员SQL
        if (CollectionUtils.isEmpty(itemList)) {
            return " 1=1 ";
        }
        // No alias is set here, unlike the view builder, because the result is wrapped in
        // "appdetach_emp.id not in (...)" below.
        String excludeEmployeeSql = authAppDetachUnionSqlService.getEmployeeSql(new AuthAppDetachSqlCondition()
                .setTenantKey(tenantKey)
                .setEmployeeId(employeeId)
                .setSecLevelSupport(isSecLevelSupport)
                .setExcludeDeptPost(false)
                .setItemList(itemList)
        );
        if (StringUtils.isEmpty(excludeEmployeeSql)) {
            return " 1=1 ";
        }
        // For example, a union result of "select id from x" becomes " appdetach_emp.id not in
        // (select id from x)".
        return "-1".equals(excludeEmployeeSql) ? " 1=2 " : " appdetach_emp.id not in (" + excludeEmployeeSql + ")";
    }

    /**
     * The set always holds the caller's own ID, so the OR branch always admits the caller; the
     * HashSet drops a friend ID that equals the caller's.
     */
    private String getOrEmployeeSql(String tenantKey, Long employeeId, boolean isViewFriend, String friendSupplyType) {
        Set<Long> employeeIds = new HashSet<>();
        // 当前用户可以查看自己
        employeeIds.add(employeeId);
        // 获取用户好友列表并添加到可查看的人员ID集合中
        if (isViewFriend) {
            // Friend IDs are added only on request; getFriendList returns an empty list when the
            // tenant has friends off or the remote call fails.
            employeeIds.addAll(getFriendList(tenantKey, employeeId, friendSupplyType));
        }
        // 构建OR条件SQL，用于后续查询
        return AuthoritySqlUtil.getOrInIdSql("appdetach_emp", "id", new ArrayList<>(employeeIds));
    }

    /**
     * 这里是员工可见部门(包括兼职部门)  不是可见员工的部门
     * 按人员、按人员轻量化、按角色 构造可见部门筛选框内表达式，返回sql
     *
     * @param tenantKey
     * @param employeeId
     * @return
     */
    public String genAppDetachSqlByDepartment(String tenantKey, Long employeeId, String alias) {
        // Targets departments the caller may see by rule, not the departments of employees the
        // caller may see; genDeptIncludeSql covers the latter.
        return genAppDetachSqlByDepartment(tenantKey, employeeId, alias, "id");
    }

    public String genAppDetachSqlByDepartment(String tenantKey, Long employeeId, String alias, String fieldName) {
        // Friends are off, which has no effect on this builder since it never reads the friend
        // settings.
        return genDepartmentSql(new AuthAppDetachGenSqlCondition()
                .setTenantKey(tenantKey)
                .setEmployeeId(employeeId)
                .setAlias(alias)
                .setFieldName(fieldName)
                .setViewFriend(false));
    }

    /**
     * Only view rules are used here; exclude rules and the caller's own ID play no part in
     * department visibility.
     */
    public String genDepartmentSql(AuthAppDetachGenSqlCondition condition) {
        String tenantKey = condition.getTenantKey();
        Long employeeId = condition.getEmployeeId();

        if (TENANT_KEY_WEAVER.equalsIgnoreCase(tenantKey)) {
            HrmEmployeeComInfo employeeComInfo = comInfoCache.getCacheById(HrmEmployeeComInfo.class, employeeId);
            if (employeeComInfo == null) {
                return "";
            }
            if ("external".equals(employeeComInfo.getType())) {
                // External employees of that tenant are limited to department ID -1.
                return getInSql(condition.getAlias(), condition.getFieldName(), "-1");
            }
        }

        // 管理员和没开启应用隔离，忽略不隔离
        if (checkAdminAndDisable(tenantKey, employeeId)) {
            return "";
        }

        // Unlike the employee builder, an empty view list after module filtering means no
        // restriction, even if exclude rules exist.
        AuthAppDetachUserItemInfo userItemInfo = authAppDetachCacheService.getUserItemInfo(tenantKey, employeeId);
        AppDetachModuleCode moduleCode = Optional.ofNullable(condition.getModuleCode()).orElse(AppDetachModuleCode.ALL);
        // 过滤可见的规则列表
        List<AuthAppDetachItem> viewItem = userItemInfo.getViewItemList().stream().filter(item -> StringUtils.isBlank(item.getModuleCode()) || StringUtils.equals(moduleCode.name(), item.getModuleCode())).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(viewItem)) {
            return "";
        }
        // 租户分级开关
        boolean isSecLevelSupport = hrmConfigSetCache.isSeclevelSupport(tenantKey);

        String departmentSql;
        if (authSecondevCache.enableConfig(tenantKey, ConfigCodeEnum.appDetachToSqlWhere.name())) {
            // A fresh info object carries only the filtered view items, so the subquery builder
            // never sees exclude rules.
            AuthAppDetachUserItemInfo authAppDetachUserItemInfo = new AuthAppDetachUserItemInfo();
            authAppDetachUserItemInfo.setViewItemList(viewItem);
            departmentSql = authAppDetachSubquery.getDepartmentSql(new AuthAppDetachSubQueryCondition()
                    .setTenantKey(tenantKey)
                    .setEmployeeId(employeeId)
                    .setSecLevelSupport(isSecLevelSupport)
                    .setOnlyOrg(true)
                    .setUserItemInfo(authAppDetachUserItemInfo));
            // The subquery builder signals all departments with " 1=1 ", which becomes no filter.
            if (departmentSql.equals(" 1=1 ")) {
                return "";
            }
        } else {
            // Returns concrete department IDs for the view rules, with -1 in the list meaning
            // every department.
            List<Long> viewDeptIds = authAppDetachDeptService.getDeptIdListByCondition(AuthAppDetachDeptCondition.builder()
                    .tenantKey(tenantKey)
                    .employeeId(employeeId)
                    .isSecLevelSupport(isSecLevelSupport)
                    .itemList(viewItem)
                    .build());
            // 包含-1表示全部部门可见
            if (viewDeptIds.contains(-1L)){
                // Any -1 in the list, even next to real IDs, removes the restriction.
                return "";
            }
            // For example, IDs [4, 7] give an OR-IN condition on appdetach_dept.id; the exact text
            // comes from AuthoritySqlUtil.
            departmentSql = AuthoritySqlUtil.getOrInIdSql("appdetach_dept", "id", viewDeptIds);
        }
        // The condition is wrapped as "select appdetach_dept.id from department where tenant_key =
        // ... and (cond)", and then in " alias.field in (...)".
        String viewDeptSql = String.format(DEPARTMENT_SQL_TEMPLATE, condition.getTenantKey(), departmentSql);
        return getInSql(condition.getAlias(), condition.getFieldName(), viewDeptSql);
    }


    /**
     * 按人员、按人员轻量化、按角色 构造可见部门筛选框数(包含员工的子部门)表达式，返回sql
     *
     * @param tenantKey
     * @param employeeId
     * @return
     */
    public String genDeptIncludeSql(String tenantKey, Long employeeId, String alias) {
        // Builds a department filter that covers departments reached through the rules, the
        // departments of visible employees, and the pid side of the department link rows.
        return genDeptIncludeSql(tenantKey, employeeId, alias, "id");
    }

    public String genDeptIncludeSql(String tenantKey, Long employeeId, String alias, String fieldName) {
        // Friends are off, so the employee part of the department lookup admits only the caller
        // beyond the rules.
        return genDeptIncludeSql(new AuthAppDetachGenSqlCondition()
                .setTenantKey(tenantKey)
                .setEmployeeId(employeeId)
                .setAlias(alias)
                .setFieldName(fieldName)
                .setViewFriend(false));
    }

    /**
     * 按人员、按人员轻量化、按角色 构造可见部门筛选框数(包含员工的子部门)表达式，返回sql
     *
     * @param condition
     * @return
     */
    public String genDeptIncludeSql(AuthAppDetachGenSqlCondition condition) {
        // Follows the same guards and module filtering as genEmployeeSql, and keeps the exclude
        // rules because visible employees feed the result.
        String tenantKey = condition.getTenantKey();
        Long employeeId = condition.getEmployeeId();

        if (TENANT_KEY_WEAVER.equalsIgnoreCase(tenantKey)) {
            HrmEmployeeComInfo employeeComInfo = comInfoCache.getCacheById(HrmEmployeeComInfo.class, employeeId);
            if (employeeComInfo == null) {
                return "";
            }
            if ("external".equals(employeeComInfo.getType())) {
                return getInSql(condition.getAlias(), condition.getFieldName(), "-1");
            }
        }

        // 管理员和没开启应用隔离，忽略不隔离
        if (checkAdminAndDisable(tenantKey, employeeId)) {
            return "";
        }

        // The warning threshold here is 300 ms, higher than the 100 ms used for employee SQL.
        long start = System.currentTimeMillis();
        AuthAppDetachUserItemInfo userItemInfo = authAppDetachCacheService.getUserItemInfo(tenantKey, employeeId);
        AppDetachModuleCode moduleCode = Optional.ofNullable(condition.getModuleCode()).orElse(AppDetachModuleCode.ALL);

        // 过滤可见的规则列表
        List<AuthAppDetachItem> viewItemList = userItemInfo.getViewItemList().stream().filter(item -> StringUtils.isBlank(item.getModuleCode()) || StringUtils.equals(moduleCode.name(), item.getModuleCode())).collect(Collectors.toList());
        // 过滤要排除的规则列表
        List<AuthAppDetachItem> excludeItemList = userItemInfo.getExcludeItemList().stream().filter(item -> StringUtils.isBlank(item.getModuleCode()) || StringUtils.equals(moduleCode.name(), item.getModuleCode())).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(viewItemList) && CollectionUtils.isEmpty(excludeItemList)) {
            return "";
        }
        // getInDepartmentSql reads both filtered lists from this object, so these setters must run
        // before it.
        userItemInfo.setViewItemList(viewItemList);
        userItemInfo.setExcludeItemList(excludeItemList);

        // 特殊分级
        boolean isSecLevelSupport = hrmConfigSetCache.isSeclevelSupport(tenantKey);
        // 获取返回的SQL
        String inDepartmentSql = getInDepartmentSql(tenantKey, employeeId, isSecLevelSupport, userItemInfo, condition.isViewFriend(), condition.getFriendSupplyType());
        // " 1=1 " from getInDepartmentSql means every department is visible, which becomes an
        // empty fragment.
        if (" 1=1 ".equals(inDepartmentSql)) {
            return "";
        }
        String deptIncludeSql = String.format(DEPARTMENT_SQL_TEMPLATE, tenantKey, inDepartmentSql);

        // Adds the pid of every department link row whose cid is among the visible departments,
        // using the table named by HrmMultiDataBaseUtil.
        String deptLinkSql = String.format(" select pid from %s where cid in (%s) ", HrmMultiDataBaseUtil.formDepartLink(), deptIncludeSql);
        long elapsedTime = System.currentTimeMillis() - start;
        if (elapsedTime > 300) {
            LOGGER.warn("[AppDetachManager] invoke to genDeptIncludeSql slowly. tenantKey: {}, employeeId:{}, appDetachIds:{}, elapsedTime: {}ms", tenantKey, employeeId, userItemInfo.getAppDetachBy(), elapsedTime);
        }
        // UNION ALL keeps duplicates, which do no harm inside the outer IN. The result column is
        // named id by the first branch, so the wrapper selects id.
        String inSql = String.format(" select id from (%s union all %s) app_detach_tt ", deptIncludeSql, deptLinkSql);
        return getInSql(condition.getAlias(), condition.getFieldName(), inSql);
    }

    /**
     * Produces a condition on appdetach_dept.id: department IDs from the view rules, joined with
     * the departments of employees visible under view, exclude and self rules.
     */
    private String getInDepartmentSql(String tenantKey, Long employeeId, boolean isSecLevelSupport, AuthAppDetachUserItemInfo userItemInfo, boolean isViewFriend, String friendSupplyType) {
        // With appDetachToSqlWhere on, the subquery builder handles everything, including friends,
        // and the code below is skipped.
        if (authSecondevCache.enableConfig(tenantKey, ConfigCodeEnum.appDetachToSqlWhere.name())) {
            return authAppDetachSubquery.getDepartmentSql(tenantKey, employeeId, isSecLevelSupport, userItemInfo, isViewFriend, friendSupplyType);
        }
        Set<Long> viewDeptIds = new HashSet<>();
        if (CollectionUtils.isNotEmpty(userItemInfo.getViewItemList())) {
            AuthAppDetachDeptCondition condition = AuthAppDetachDeptCondition.builder()
                    .tenantKey(tenantKey)
                    .employeeId(employeeId)
                    .isSecLevelSupport(isSecLevelSupport)
                    .itemList(userItemInfo.getViewItemList())
                    .build();
            List<Long> deptIdList = authAppDetachDeptService.getDeptIdListByCondition(condition);
            // Reference comparison: only the exact ALL_LIST instance returned by the department
            // service means all departments; an equal list built elsewhere does not count.
            if (deptIdList == AuthAppDetachDeptService.ALL_LIST) {
                return " 1=1 ";
            }
            if (CollectionUtils.isNotEmpty(deptIdList)) {
                viewDeptIds.addAll(deptIdList);
            }
        }
        // The same view and exclude parts as in genEmployeeSql are built here to find which
        // employees' departments to add.
        String viewEmployeeSql = getViewEmployeeSql(tenantKey, employeeId, isSecLevelSupport, userItemInfo.getViewItemList());
        String notInEmployeeSql = getNotInEmployeeSql(tenantKey, employeeId, isSecLevelSupport, userItemInfo.getExcludeItemList());
        // If every employee is visible and none excluded, every employee's department counts, so
        // the result is unrestricted.
        if (" 1=1 ".equals(viewEmployeeSql) && " 1=1 ".equals(notInEmployeeSql)) {
            return " 1=1 ";
        }
        String orEmployeeSql = getOrEmployeeSql(tenantKey, employeeId, isViewFriend, friendSupplyType);
        // Reuses the full employee template but selects appdetach_emp.department as id, giving the
        // departments of visible employees, the caller's included.
        String departmentSqlFromEmp = String.format(EMPLOYEE_SQL_TEMPLATE, "appdetach_emp.department as id", tenantKey, viewEmployeeSql, notInEmployeeSql, orEmployeeSql);
        String departSqlWhere = String.format(" d.id in (%s)", departmentSqlFromEmp);
        // The condition is applied with alias d, so the mapper returns the matching department IDs
        // as a concrete list.
        List<Long> departmentIdFromEmp = authorityMapper.selectAppDetachDepartment(tenantKey, departSqlWhere);
        if (CollectionUtils.isNotEmpty(departmentIdFromEmp)) {
            viewDeptIds.addAll(departmentIdFromEmp);
        }
        // No IDs from either source gives " 1=2 ", which matches no department instead of falling
        // back to no filter.
        return viewDeptIds.isEmpty() ? " 1=2 " : AuthoritySqlUtil.getOrInIdSql("appdetach_dept", "id", new ArrayList<>(viewDeptIds));
    }

    /**
     * The || short-circuits, so admins skip the database read of the detach setting.
     */
    private boolean checkAdminAndDisable(String tenantKey, Long employeeId) {
        boolean isAdmin = authorityService.isAdminByE10(employeeId, tenantKey);
        return isAdmin || !isOpenAppDetach(tenantKey);
    }

    /**
     * 查询人员是不是可以看到对应人员
     *
     * @param tenantKey
     * @param employeeId
     * @param targetIds
     * @return
     */
    public List<Long> getViewIdsByTargetIds(String tenantKey, Long employeeId, List<Long> targetIds) {
        // Friends are off, so only rule results and the caller's own ID count.
        return getViewIdsByTargetIds(new AuthAppDetachViewCondition()
                .setTenantKey(tenantKey)
                .setEmployeeId(employeeId)
                .setTargetEmpIds(targetIds)
                .setViewFriend(false));
    }

    /**
     * 查询人员是不是可以看到对应人员
     *
     * @param condition
     * @return
     */
    public List<Long> getViewIdsByTargetIds(AuthAppDetachViewCondition condition) {
        // A null or empty target list is returned as is.
        if (CollectionUtils.isEmpty(condition.getTargetEmpIds())) {
            return condition.getTargetEmpIds();
        }

        if (TENANT_KEY_WEAVER.equalsIgnoreCase(condition.getTenantKey())) {
            HrmEmployeeComInfo employeeComInfo = comInfoCache.getCacheById(HrmEmployeeComInfo.class, condition.getEmployeeId());
            if (employeeComInfo == null) {
                // An unknown caller in that tenant sees every target.
                return condition.getTargetEmpIds();
            }
            if ("external".equals(employeeComInfo.getType())) {
                // 只能查看自己
                return Arrays.asList(condition.getEmployeeId());
            }
        }

        // A single target goes to the remote isView check instead of running a SQL query. For
        // example, targets [42] return [42] or an empty list.
        if (condition.getTargetEmpIds().size() == 1) {
            return isView(condition) ? condition.getTargetEmpIds() : new ArrayList<>();
        }
        String tenantKey = condition.getTenantKey();
        Long employeeId = condition.getEmployeeId();
        // 获取返回的SQL
        String employeeSql = genEmployeeSql(new AuthAppDetachGenSqlCondition()
                .setTenantKey(tenantKey)
                .setEmployeeId(employeeId)
                .setAlias("e")
                .setFieldName("id")
                .setViewFriend(true)
                .setFriendSupplyType(condition.getFriendSupplyType()));

        // 可见人员id
        if (StringUtils.isEmpty(employeeSql)) {
            // An empty fragment means no restriction, so every target is visible.
            return condition.getTargetEmpIds();
        }

        // Loads every visible ID in the tenant, then filters the targets in memory.
        List<Long> viewIds = authorityMapper.selectVisibleEmployeeId(tenantKey, employeeSql);
        if (CollectionUtils.isEmpty(viewIds)) {
            return new ArrayList<>();
        }
        // Keeps target order and duplicates. For example, targets [3, 5, 7] and visible [5, 9]
        // give [5].
        return intersect(condition.getTargetEmpIds(), viewIds);
    }

    /**
     * 查询人员是不是可以看到对应人员
     *
     * @return
     */
    public boolean isView(AuthAppDetachViewCondition condition) {
        // An empty or null target list is treated as visible.
        if (CollectionUtils.isEmpty(condition.getTargetEmpIds())) {
            return true;
        }
        String tenantKey = condition.getTenantKey();
        Long employeeId = condition.getEmployeeId();
        // Only the first target ID is checked; any others are ignored.
        Long targetEmpId = condition.getTargetEmpIds().get(0);
        AuthAppDetachViewRequest request = new AuthAppDetachViewRequest();
        request.setTenantKey(tenantKey);
        request.setEmployeeId(employeeId);
        request.setTargetEmpId(condition.getTargetEmpIds().get(0));
        // Defaults to visible, so a failed remote call or a result with a false status leaves the
        // target visible.
        boolean isView = true;
        try {
            WeaResult<Boolean> isViewRes = remoteAppDetachService.isView(request);
            if (isViewRes.isStatus()) {
                isView = isViewRes.getData();
            }
        } catch (Exception e) {
            LOGGER.error("[isView] fails to invoke remoteAppDetachService#isView. request:" + request, e);
        }
        // The friend list is fetched only when the remote check says no and friends are requested.
        if (!isView && condition.isViewFriend()) {
            List<Long> friendList = getFriendList(tenantKey, employeeId, condition.getFriendSupplyType());
            isView = friendList.contains(targetEmpId);
        }
        return isView;
    }

    /**
     * 查询应用隔离部门ID集合
     *
     * @param tenantKey
     * @param employeeId
     * @return
     */
    public List<Long> getViewOptionDeptIds(@NotEmpty String tenantKey, @NotNull Long employeeId) {
        // 获取返回的SQL
        String sqlWhere = genAppDetachSqlByDepartment(tenantKey, employeeId, "d");
        // An unrestricted user gets the [-1] list; it is a shared fixed-size list, so callers must
        // not add to it or remove from it.
        if (StringUtils.isEmpty(sqlWhere)) {
            return ALL_DEPT_LIST;
        }
        // 查看应用隔离的部门ID集合
        return authorityMapper.selectAppDetachDepartment(tenantKey, sqlWhere);
    }

    /**
     * 查询应用可见部门ID集合
     *
     * @param tenantKey
     * @param employeeId
     * @return
     */
    public List<Long> getViewDeptIds(@NotEmpty String tenantKey, @NotNull Long employeeId) {
        // 获取返回的SQL
        String sqlWhere = genDeptIncludeSql(tenantKey, employeeId, "d");
        // Same [-1] convention as getViewOptionDeptIds, but the filter also covers departments of
        // visible employees and the linked pid departments.
        if (StringUtils.isEmpty(sqlWhere)) {
            return ALL_DEPT_LIST;
        }

        // 查看应用隔离的部门ID集合
        return authorityMapper.selectAppDetachDepartment(tenantKey, sqlWhere);
    }

    /**
     * 查询当前可见部门
     *
     * @param tenantKey
     * @param employeeId
     * @return
     */
    public List<Long> genAppDetachDepartment(String tenantKey, Long employeeId) {
        // 获取返回的SQL
        String sqlWhere = genAppDetachSqlByDepartment(tenantKey, employeeId, "d");
        // Unlike getViewOptionDeptIds, an unrestricted user gets an empty list here, not [-1].
        if (StringUtils.isEmpty(sqlWhere)) {
            return new ArrayList<>();
        }
        // 查看应用隔离的部门ID集合
        return authorityMapper.selectAppDetachDepartment(tenantKey, sqlWhere);
    }

    /**
     * 微搜初始化用户列表属性&部门属性赋值
     *
     * @param tenantKey
     * @param employeeId
     * @param useCache
     * @return
     */
    public Map<Boolean, List<Long>> getEmployeeIdToMicroSearch(String tenantKey, Long employeeId, boolean useCache) {
        // Returns at most one entry: true maps to visible IDs, false to invisible ones, and an
        // empty map means no restriction or nothing cached.
        Map<Boolean, List<Long>> map = new HashMap<>();
        if (useCache) {
            // The cached values are serialized 64-bit roaring bitmaps keyed the same way as the
            // computed map.
            Map<Boolean, byte[]> employeeIdMap = authAppDetachCacheService.getEmployeeIdToMicroSearchCache(tenantKey, employeeId);
            if (!employeeIdMap.isEmpty()) {
                employeeIdMap.forEach((key, value) -> {
                    Roaring64NavigableMap roaring64NavigableMap = BitMapUtil.deserialize(value);
                    map.put(key, BitMapUtil.convertToList(roaring64NavigableMap));
                });
            }
        } else {
            // 获取返回的SQL
            String sqlWhere = genAppDetachSql(tenantKey, employeeId, "e");
            // A blank fragment means the user is unrestricted, so an empty map is returned and
            // nothing is queried.
            if (StringUtils.isBlank(sqlWhere)) {
                return map;
            }
            List<Long> canViewIds = authorityMapper.selectVisibleEmployeeId(tenantKey, sqlWhere);
            List<Long> allIds = hrmCommonEmployeeService.getAllEmployee(tenantKey);

            // 存入较小的列表，key为true表示可见人员，false表示不可见人员
            if (allIds.size() - canViewIds.size() > canViewIds.size()) {
                allIds.removeAll(canViewIds);
                map.put(false, allIds);
            } else {
                map.put(true, canViewIds);
            }
        }
        return map;
    }

    /**
     * 获取不可见的员工列表
     *
     * @param tenantKey
     * @param employeeId
     * @return
     */
    @Deprecated
    public List<Long> genAppDetachExcludeEmployeeList(String tenantKey, Long employeeId) {
        return genAppDetachExcludeEmployeeList(new AuthAppDetachViewCondition()
                .setTenantKey(tenantKey).setEmployeeId(employeeId));
    }

    /**
     * 获取不可见的员工列表
     *
     * @param condition
     * @return
     */
    @Deprecated
    public List<Long> genAppDetachExcludeEmployeeList(AuthAppDetachViewCondition condition) {
        String tenantKey = condition.getTenantKey();
        Long employeeId = condition.getEmployeeId();

        // With the tenant's hideInvisibleAppDetach config on, no exclusion list is produced.
        if (authSecondevCache.enableConfig(tenantKey, ConfigCodeEnum.hideInvisibleAppDetach.name())) {
            return new ArrayList<>();
        }

        List<Long> appDetachEmployeeList = new ArrayList<>();
        // 获取返回的SQL
        String sqlWhere = genAppDetachSql(tenantKey, employeeId, "e");
        // The thread flag set by the employee browser also skips the query. Otherwise the mapper
        // result has the caller's own ID removed; remove gets a Long object, so it removes by
        // value, not by index.
        if (StringUtils.isEmpty(sqlWhere) || browserDetachVisableOrgs()) {
            return appDetachEmployeeList;
        }
        // 查询应用隔离的人员ID集合
        appDetachEmployeeList = authorityMapper.selectAppDetachEmployeeList(tenantKey, sqlWhere);
        // 排除自己
        appDetachEmployeeList.remove(employeeId);
        // 排除好友
        if (condition.isViewFriend()) {
            // Friend supply IDs are filtered out through a map lookup, so friends are not in the
            // returned exclusion list.
            List<Long> friendList = getFriendList(tenantKey, employeeId, condition.getFriendSupplyType());
            if (!friendList.isEmpty()) {
                Map<Long, Boolean> friendMap = friendList.stream()
                        .collect(Collectors.toMap(Function.identity(), item -> Boolean.TRUE));
                appDetachEmployeeList = appDetachEmployeeList.stream()
                        .filter(empId -> !Boolean.TRUE.equals(friendMap.get(empId)))
                        .collect(Collectors.toList());
            }
        }
        return appDetachEmployeeList;
    }

    /**
     * 获取不可见的部门列表
     *
     * @param tenantKey
     * @param employeeId
     * @return
     */
    @Deprecated
    public List<Long> genAppDetachExcludeDepartment(String tenantKey, Long employeeId) {

        // Like the employee variant, the hideInvisibleAppDetach config returns an empty list at
        // once.
        if (authSecondevCache.enableConfig(tenantKey, ConfigCodeEnum.hideInvisibleAppDetach.name())) {
            return new ArrayList<>();
        }

        List<Long> department = new ArrayList<>();
        // 获取返回的SQL
        String sqlWhere = genAppDetachSqlByDepartment(tenantKey, employeeId, "d");
        // An unrestricted user or the browser thread flag gives an empty list.
        if (StringUtils.isEmpty(sqlWhere) || browserDetachVisableOrgs()) {
            return new ArrayList<>();
        }
        HrmEmployeeComInfo employeeComInfo = comInfoCache.getCacheById(HrmEmployeeComInfo.class, employeeId);
        department = authorityMapper.selectAppDetachExcludeDepartment(tenantKey, sqlWhere);

        return department;
    }

    /**
     * 获取不可见的分部列表
     *
     * @param tenantKey
     * @param employeeId
     * @return
     */
    @Deprecated
    public List<Long> genAppDetachExcludeDepartmentLevel(String tenantKey, Long employeeId) {

        if (authSecondevCache.enableConfig(tenantKey, ConfigCodeEnum.hideInvisibleAppDetach.name())) {
            return new ArrayList<>();
        }

        // 获取返回的SQL
        String sqlWhere = genAppDetachSqlByDepartment(tenantKey, employeeId, "d");
        if (StringUtils.isEmpty(sqlWhere) || browserDetachVisableOrgs()) {
            return new ArrayList<>();
        }
        // Removes IDs that the level query also returns, keeping only excluded departments outside
        // that set.
        List<Long> departmentList = authorityMapper.selectAppDetachExcludeDepartment(tenantKey, sqlWhere);
        List<Long> departmentLevelList = authorityMapper.selectAppDetachDepartmentLevel(tenantKey, sqlWhere);
        departmentList.removeAll(departmentLevelList);

        return departmentList;
    }

    /**
     * 获取不可见的按资源可见的分部列表
     *
     * @param tenantKey
     * @param employeeId
     * @return
     */
    @Deprecated
    public List<Long> genAppDetachExcludeDepartmentLevelByResource(String tenantKey, Long employeeId) {

        if (authSecondevCache.enableConfig(tenantKey, ConfigCodeEnum.hideInvisibleAppDetach.name())) {
            return new ArrayList<>();
        }

        // 获取返回的SQL
        String sqlWhere = genAppDetachSql(tenantKey, employeeId, "e");
        if (StringUtils.isEmpty(sqlWhere) || browserDetachVisableOrgs()) {
            return new ArrayList<>();
        }
        // The exclusion here is based on the employee fragment; the department fragment below then
        // removes departments the caller may see directly.
        List<Long> resourceDepartmentList = authorityMapper.selectAppDetachExcludeDepartmentLevelByResource(tenantKey, sqlWhere);

        String departmentSqlwhere = genAppDetachSqlByDepartment(tenantKey, employeeId, "d");
        // When the caller has no department restriction, the employee-based list is returned as
        // is.
        if (StringUtils.isNotEmpty(departmentSqlwhere)) {
            List<Long> departmentList = authorityMapper.selectAppDetachDepartment(tenantKey, departmentSqlwhere);
            List<Long> departmentLevel = authorityMapper.selectAppDetachDepartmentLevel(tenantKey, departmentSqlwhere);
            resourceDepartmentList.removeAll(departmentLevel);
            resourceDepartmentList.removeAll(departmentList);
        }

        return resourceDepartmentList;
    }

    /**
     * 按分部可见的分部列表
     *
     * @param tenantKey
     * @param employeeId
     * @return
     */
    @Deprecated
    public List<Long> selectAppDetachDepartmentLevel(String tenantKey, Long employeeId) {

        if (authSecondevCache.enableConfig(tenantKey, ConfigCodeEnum.hideInvisibleAppDetach.name())) {
            return new ArrayList<>();
        }

        String sqlWhere = genAppDetachSqlByDepartment(tenantKey, employeeId, "d");
        if (StringUtils.isEmpty(sqlWhere) || browserDetachVisableOrgs()) {
            return new ArrayList<>();
        }
        // Level entries that also appear among the visible departments are removed, leaving only
        // the others.
        List<Long> departmentLevel = authorityMapper.selectAppDetachDepartmentLevel(tenantKey, sqlWhere);
        List<Long> department = authorityMapper.selectAppDetachDepartment(tenantKey, sqlWhere);
        departmentLevel.removeAll(department);

        return departmentLevel;
    }

    /**
     * 计算规则可见范围
     *
     * @param employeeComInfo
     * @param viewScopeOption
     * @return
     */
    public Map<String, Set<Long>> getEmployeeIdByDetachScope(String tenantKey, HrmEmployeeComInfo employeeComInfo, List<AuthAppDetachDetail> viewScopeOption) {
        // Turns each scope option into department IDs, or all employees for ALL_SCOPE, and then
        // adds every employee of the collected departments. The result map has two keys,
        // "employee" and "department".
        Long employeeId = employeeComInfo.getId();
        Map<String, Set<Long>> resultMap = new HashMap<>();
        // 部门
        Set<Long> departmentIdList = new HashSet<>();
        // 员工
        Set<Long> employeeIdSet = new HashSet<>();

        viewScopeOption.forEach(option -> {
            switch (option.getAppDetachType()) {
                case "ORIGINAL_DEPT_SCOPE":
                    // Scopes that use the employee's own department are skipped when that
                    // department is null.
                    if (employeeComInfo.getDepartment() != null) {
                        departmentIdList.add(employeeComInfo.getDepartment());
                    }
                    break;
                case "ORIGINAL_DEPT_SUB_SCOPE":
                    if (employeeComInfo.getDepartment() != null) {
                        List<Long> allChild = hrmCommonDepartmentService.getAllChild(tenantKey, employeeComInfo.getDepartment());
                        if (CollectionUtils.isNotEmpty(allChild)) {
                            departmentIdList.addAll(allChild);
                        }
                    }
                    break;
                case "ORIGINAL_DEPT_INCLUDE_SUB_SCOPE":
                    if (employeeComInfo.getDepartment() != null) {
                        List<Long> departmentList = hrmCommonDepartmentService.getAllChild(tenantKey, employeeComInfo.getDepartment());
                        // The employee's own department is added after its children, so this scope
                        // covers the department and its whole subtree.
                        departmentList.add(employeeComInfo.getDepartment());
                        if (CollectionUtils.isNotEmpty(departmentList)) {
                            departmentIdList.addAll(departmentList);
                        }
                    }
                    break;
                case "ORIGINAL_SUBCOMPANY_SCOPE":
                    // originalSubcompany returns the employee's subcompany itself plus all its
                    // departments.
                    List<Long> departmentIdListTemp = originalSubcompany(tenantKey, employeeId, false);
                    if (CollectionUtils.isNotEmpty(departmentIdListTemp)) {
                        departmentIdList.addAll(departmentIdListTemp);
                    }
                    break;
                case "ORIGINAL_SUBCOMPANY_SUB_SCOPE":
                    // originalSubcompanySub covers child subcompanies and their departments, not
                    // the employee's own subcompany.
                    List<Long> allDepartmentList = originalSubcompanySub(tenantKey, employeeId, false);
                    if (CollectionUtils.isNotEmpty(allDepartmentList)) {
                        departmentIdList.addAll(allDepartmentList);
                    }
                    break;
                case "ORIGINAL_SUBCOMPANY_INCLUDE_SUB_SCOPE":
                    // Joining both lists covers the subcompany, its departments, its child
                    // subcompanies and their departments.
                    List<Long> departmentListTemp = originalSubcompany(tenantKey, employeeId, false);
                    List<Long> allDepartmentListTemp = originalSubcompanySub(tenantKey, employeeId, false);
                    departmentListTemp.addAll(allDepartmentListTemp);
                    if (CollectionUtils.isNotEmpty(departmentListTemp)) {
                        departmentIdList.addAll(departmentListTemp);
                    }
                    break;
                case "ALL_SCOPE":
                    // A condition with only the tenant key selects employees across the tenant;
                    // the null second argument is passed through.
                    List<Long> all = hrmCommonEmployeeService.queryEmpsByCondidtion(new HrmOrgEmpCondition().setTenantKey(tenantKey), null);
                    employeeIdSet.addAll(all);
                    break;
                default:
                    break;
            }
        });
        // 根据查出的部门在查一下子员工
        if (CollectionUtils.isNotEmpty(departmentIdList)) {
            // Departments from all options are expanded to their employees in one query after the
            // loop.
            List<Long> idList = hrmCommonEmployeeService.queryEmpsByCondidtion(new HrmOrgEmpCondition().setTenantKey(tenantKey).setDepartmentIds(new ArrayList<>(departmentIdList)), null);
            employeeIdSet.addAll(idList);
        }
        resultMap.put("employee", employeeIdSet);
        resultMap.put("department", departmentIdList);
        return resultMap;
    }

    /**
     * 应用隔离可见范围
     *
     * @param employeeComInfo
     * @param viewScopeOption
     * @return
     */
    private Map<String, Set<Long>> detachViewScopeOption(String tenantKey, HrmEmployeeComInfo employeeComInfo, List<AuthAppDetachDetail> viewScopeOption, List<AuthAppDetachDetail> viewScope) {
        // Like getEmployeeIdByDetachScope, but without ALL_SCOPE, with CUSTOM_SCOPE resolved from
        // viewScope, and with departments not expanded to employees.
        Long employeeId = employeeComInfo.getId();
        Map<String, Set<Long>> resultMap = new HashMap<>();
        // 部门
        Set<Long> departmentIdList = new HashSet<>();
        // 员工
        Set<Long> employeeIdSet = new HashSet<>();

        viewScopeOption.forEach(option -> {
            switch (option.getAppDetachType()) {
                case "ORIGINAL_DEPT_SCOPE":
                    if (employeeComInfo.getDepartment() != null) {
                        departmentIdList.add(employeeComInfo.getDepartment());
                    }
                    break;
                case "ORIGINAL_DEPT_SUB_SCOPE":

                    List<Long> allChild = hrmCommonDepartmentService.getAllChild(tenantKey, employeeComInfo.getDepartment());
                    if (CollectionUtils.isNotEmpty(allChild)) {
                        departmentIdList.addAll(allChild);
                    }
                    break;
                case "ORIGINAL_DEPT_INCLUDE_SUB_SCOPE":
                    List<Long> departmentList = hrmCommonDepartmentService.getAllChild(tenantKey, employeeComInfo.getDepartment());
                    departmentList.add(employeeComInfo.getDepartment());
                    if (CollectionUtils.isNotEmpty(departmentList)) {
                        departmentIdList.addAll(departmentList);
                    }
                    break;
                case "ORIGINAL_SUBCOMPANY_SCOPE":
                    List<Long> departmentIdListTemp = originalSubcompany(tenantKey, employeeId, false);
                    if (CollectionUtils.isNotEmpty(departmentIdListTemp)) {
                        departmentIdList.addAll(departmentIdListTemp);
                    }
                    break;
                case "ORIGINAL_SUBCOMPANY_SUB_SCOPE":
                    List<Long> allDepartmentList = originalSubcompanySub(tenantKey, employeeId, false);
                    if (CollectionUtils.isNotEmpty(allDepartmentList)) {
                        departmentIdList.addAll(allDepartmentList);
                    }
                    break;
                case "ORIGINAL_SUBCOMPANY_INCLUDE_SUB_SCOPE":
                    List<Long> departmentListTemp = originalSubcompany(tenantKey, employeeId, false);
                    List<Long> allDepartmentListTemp = originalSubcompanySub(tenantKey, employeeId, false);
                    departmentListTemp.addAll(allDepartmentListTemp);
                    if (CollectionUtils.isNotEmpty(departmentListTemp)) {
                        departmentIdList.addAll(departmentListTemp);
                    }
                    break;
                case "CUSTOM_SCOPE":
                    // The custom entries are resolved once per CUSTOM_SCOPE option, and both keys
                    // in detachCustom's result are always set, so these get calls return sets.
                    Map<String, Set<Long>> customMap = detachCustom(viewScope);
                    departmentIdList.addAll(customMap.get("department"));
                    employeeIdSet.addAll(customMap.get("employee"));
                    break;
                default:
                    break;
            }
        });
        resultMap.put("department", departmentIdList);
        resultMap.put("employee", employeeIdSet);
        return resultMap;
    }

    /**
     * Maps each custom detail to IDs by type: user and dept add the value directly, while
     * subcompany, group, role and position are expanded through the HRM and authority services.
     */
    private Map<String, Set<Long>> detachCustom(List<AuthAppDetachDetail> detachDetailList) {
        Map<String, Set<Long>> resultMap = new HashMap<>();
        Set<Long> departmentIdSet = new HashSet<>();
        Set<Long> employeeIdSet = new HashSet<>();

        detachDetailList.forEach(detachDetail -> {
            switch (detachDetail.getAppDetachType()) {
                case "user":
                    if (detachDetail.getAppDetachValue() != null) {
                        employeeIdSet.add(detachDetail.getAppDetachValue());
                    }
                    break;
                case "subcompany":
                    // Adds the subcompany and all its departments; a null value gives an empty
                    // list.
                    List<Long> subcompanyChild = getSubcompanyChild(detachDetail.getTenantKey(), detachDetail.getAppDetachValue(), false);
                    departmentIdSet.addAll(subcompanyChild);
                    //获取的集合中添加外部兼职人员
                    List<Long> subEmpIds = hrmCommonEmployeeService.queryEmpIdsByOtherDept(detachDetail.getAppDetachValue(), detachDetail.getTenantKey());
                    if (CollectionUtils.isNotEmpty(subEmpIds)) {
                        employeeIdSet.addAll(subEmpIds);
                    }
                    break;
                case "dept":
                    if (detachDetail.getAppDetachValue() != null) {
                        departmentIdSet.add(detachDetail.getAppDetachValue());
                    }
                    break;
                case "group":
                    List<Long> empByChannelId = hrmCommonEmployeeService.getEmpByChannelId(detachDetail.getTenantKey(),detachDetail.getAppDetachValue());
                    if (CollectionUtils.isNotEmpty(empByChannelId)){
                        employeeIdSet.addAll(empByChannelId);
                    }
                    break;
                case "role":
                    List<Long> roleAllUser = authorityService.getRoleAllUser(detachDetail.getAppDetachValue(), detachDetail.getTenantKey());
                    if (CollectionUtils.isNotEmpty(roleAllUser)) {
                        employeeIdSet.addAll(roleAllUser);
                    }
                    break;
                case "position":

                    // Employees holding the position as their main post are joined with those
                    // holding it as a concurrent post.
                    List<Long> employeeIdListByPosn = hrmCommonEmployeeService.getEmpByPosnId(detachDetail.getTenantKey(), detachDetail.getAppDetachValue());

                    List<Long> usersByConcurrentPost = hrmCommonEmployeeService.getUsersByConcurrentPost(detachDetail.getAppDetachValue(), detachDetail.getTenantKey(), false);
                    employeeIdListByPosn.addAll(usersByConcurrentPost);
                    if (CollectionUtils.isNotEmpty(employeeIdListByPosn)) {
                        employeeIdSet.addAll(employeeIdListByPosn);
                    }
                    break;
                default:
                    break;
            }
        });
        resultMap.put("department", departmentIdSet);
        resultMap.put("employee", employeeIdSet);
        return resultMap;
    }


    /**
     * 获取分部下的部门id(包含本分部)
     *
     * @param tenantKey
     * @param employeeId
     * @return
     */
    public List<Long> originalSubcompany(String tenantKey, Long employeeId, boolean constainDisableOrg) {
        // 获取用户所在的分部信息
        Long subcompanyIdByEmployeeId = hrmCommonEmployeePlusService.getSubcompanyIdByEmployeeId(employeeId, tenantKey);

        // Delegates with the employee's subcompany ID; a null subcompany gives an empty list.
        return getSubcompanyChild(tenantKey, subcompanyIdByEmployeeId, constainDisableOrg);

    }


    /**
     * Returns the subcompany ID first, then its departments. For example, subcompany 10 with
     * departments 11 and 12 gives [10, 11, 12]; a null ID gives [].
     */
    public List<Long> getSubcompanyChild(String tenantKey, Long subcompanyId, boolean constainDisableOrg) {
        List<Long> departmentIdList = new ArrayList<>();
        if (subcompanyId != null) {
            // 先加入分部本身
            departmentIdList.add(subcompanyId);
            // 获取当前分部下的所有部门
            List<HrmDepartmentComInfo> departmentChildsBySubcmpanyId = hrmCommonDepartmentService.findOrgRelationByCondtion(new HrmOrgRelationCodition()
                    .setIds(Arrays.asList(subcompanyId))
                    .setConstainDisableOrg(constainDisableOrg)
                    .setTenantKey(tenantKey)
                    .setQueryType(HrmOrgRelationQueryType.org_all_child_department));
            // 下级部门设置进去
            if (CollectionUtils.isNotEmpty(departmentChildsBySubcmpanyId)) {
                departmentIdList.addAll(departmentChildsBySubcmpanyId.stream().map(HrmDepartmentComInfo::getId).collect(Collectors.toList()));
            }
        }
        return departmentIdList;
    }


    /**
     * 获取下级分部 和下级分部对应的部门
     *
     * @param tenantKey
     * @param employeeId
     * @return
     */
    public List<Long> originalSubcompanySub(String tenantKey, Long employeeId, boolean constainDisableOrg) {
        // 获取用户所在的分部信息
        Long subcompanyId = hrmCommonEmployeePlusService.getSubcompanyIdByEmployeeId(employeeId, tenantKey);
        // The employee's own subcompany is not in the result; only its child subcompanies and
        // their departments are. For example, child subcompanies 20 and 30 with departments 21 and
        // 31 give [20, 30, 21, 31].
        if (subcompanyId != null) {
            // 获取某分部下所有分部数据
            List<HrmDepartmentComInfo> childsSubcompany = hrmCommonDepartmentService.findOrgRelationByCondtion(new HrmOrgRelationCodition()
                    .setIds(Arrays.asList(subcompanyId))
                    .setConstainDisableOrg(constainDisableOrg)
                    .setTenantKey(tenantKey)
                    .setQueryType(HrmOrgRelationQueryType.org_all_child_subcompany));
            if (CollectionUtils.isNotEmpty(childsSubcompany)) {
                // 下属分部
                List<Long> subcompangIds = childsSubcompany.stream().map(HrmDepartmentComInfo::getId).collect(Collectors.toList());
                // 所有部门(包含分部)
                List<Long> allDepartmentList = new ArrayList<>(subcompangIds);
                // 通过下级分部ID集合 获取对应的子部门
                subcompangIds.forEach(subcompanyIdTemp -> {
                    // One relation query runs per child subcompany, so the cost grows with the
                    // number of children.
                    List<HrmDepartmentComInfo> departmentChildsBySubcmpanyId = hrmCommonDepartmentService.findOrgRelationByCondtion(new HrmOrgRelationCodition()
                            .setIds(Arrays.asList(subcompanyIdTemp))
                            .setConstainDisableOrg(constainDisableOrg)
                            .setTenantKey(tenantKey)
                            .setQueryType(HrmOrgRelationQueryType.org_all_child_department));
                    List<Long> departmentListBySubScope = departmentChildsBySubcmpanyId.stream().map(HrmDepartmentComInfo::getId).collect(Collectors.toList());
                    allDepartmentList.addAll(departmentListBySubScope);
                });
                return allDepartmentList;
            }
        }
        return new ArrayList<>();
    }

    /**
     * 是否需要考虑附加规则
     *
     * @return true:不考虑附加规则
     */
    private boolean browserDetachVisableOrgs() {
        // Reads a thread-local Boolean; null counts as false, so the skip applies only when the
        // current thread has set it to TRUE.
        return EmployeeBrowserThreadVar.detachVisableOrgs.get() != null && EmployeeBrowserThreadVar.detachVisableOrgs.get();
    }

    /**
     * 是否启用应用隔离功能
     *
     * @param tenantKey 租户标识
     * @return true 启用 false 未启用
     */
    public boolean isOpenAppDetach(String tenantKey) {
        // No setting row for the tenant means detach is off.
        AuthAppDetachSetting appDetachSetting = authorityAppDetachMapper.selectAppDetachSetting(tenantKey);
        if (appDetachSetting == null) {
            return false;
        }
        return appDetachSetting.getAppDetachable();
    }

    /**
     * 当前人员在应用隔离共享设置允许的流程中(创建、查询等)屏蔽条件中
     *
     * @param tenantKey
     * @param employeeId
     * @return true：屏蔽和条件
     */
    public boolean isDisableAll(String tenantKey, Long employeeId) {
        // Delegates directly to the share setting service.
        return authorityShareSettingService.isDisableAll(tenantKey, employeeId);
    }

    /**
     * Filters mainList against a hash map of slaveList, so the check takes linear time and keeps
     * mainList's order and duplicates.
     */
    private List<Long> intersect(List<Long> mainList, List<Long> slaveList) {
        if (CollectionUtils.isEmpty(mainList)) {
            return mainList;
        }
        Map<Long, Boolean> slaveMap = new HashMap<Long, Boolean>();
        slaveList.forEach(item -> slaveMap.put(item, true));
        return mainList.stream().filter(item -> Objects.nonNull(slaveMap.get(item))).collect(Collectors.toList());
    }

    /**
     * Returns an empty list when the tenant does not support friends or the remote call throws;
     * otherwise it returns the supply ID list from the result.
     */
    private List<Long> getFriendList(String tenantKey, Long employeeId, String supplyType) {
        if (!hrmConfigSetCache.isSupportFriend(tenantKey)) {
            return Collections.emptyList();
        }
        try {
            HrmRfAppDetachSupplyParam param = new HrmRfAppDetachSupplyParam()
                    .setBuildSupplyEmpDepartment(false)
                    .setSupplyType(supplyType);
            HrmRfAppDetachSupplyResult result = hrmRemoteFriendService.getAppDetachSupply(tenantKey, employeeId,
                    param);
            return result.getSupplyEmpIdList();
        } catch (Exception e) {
            LOGGER.error("[getFriendList] fails to invoke getAppDetachSupply. tenantKey: " + tenantKey
                    + ", employeeId:" + employeeId, e);
            return Collections.emptyList();
        }
    }
}
