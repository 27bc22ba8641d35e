/*
 * Works out, per tenant and module, whether department-level data isolation is switched on and,
 * for one employee, which departments that employee may reach through a menu, a permission set or
 * a role. Isolation settings come from the cache service, keyed by tenant key plus a module code
 * or app id; the tenant is read from the RPC context unless it is passed in. Each scope lookup
 * reads the employee's cached roles and permission sets and keeps the sets that match the request.
 * It then collects the org entries that the role-org cache holds for each role in those sets. The
 * user-org service turns them into department ids or a SQL where fragment. When a module is off,
 * the checking lookups return a list holding only -1L; an employee with no roles gets an empty
 * list or a "1=2" clause.
 */
package com.zalmevel.common.authority.service;

import com.zalmevel.authority.api.entity.AuthDetach;
import com.zalmevel.authority.api.entity.AuthMenu;
import com.zalmevel.authority.api.entity.AuthPermissionSet;
import com.zalmevel.authority.api.entity.AuthUserOrg;
import com.zalmevel.common.authority.annotation.ModuleType;
import com.zalmevel.common.authority.cache.UserRoleCache;
import com.zalmevel.common.authority.condition.detach.AuthDetachByMenuCondition;
import com.zalmevel.common.authority.condition.detach.AuthDetachByRoleCondition;
import com.zalmevel.common.authority.condition.detach.AuthDetachCondition;
import com.zalmevel.common.authority.mapper.AuthorityCacheMapper;
import com.zalmevel.common.authority.mapper.AuthorityDetachMapper;
import com.zalmevel.common.authority.mapper.AuthorityMapper;
import com.zalmevel.common.authority.service.role.AuthorityUserOrgService;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentPlusService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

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

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Spring bean named "authDetachManager"; its fields are only injected collaborators, so all shared
 * state lives in the cache service, the caches and the mappers.
 */
@Service("authDetachManager")
public class AuthDetachManager {

    @Autowired
    private AuthorityMapper authorityMapper;
    @Autowired
    private AuthorityCacheService authorityCacheService;
    @Autowired
    @Lazy
    private HrmCommonDepartmentService hrmCommonDepartmentService;
    @Autowired
    @Lazy
    private HrmCommonDepartmentPlusService hrmCommonDepartmentPlusService;
    @Autowired
    private ComInfoCache comInfoCache;
    @Autowired
    @Lazy
    private AppDetachManager appDetachManager;
    @Autowired
    private AuthorityUserOrgService authorityUserOrgService;
    @Autowired
    private AuthorityCacheMapper authorityCacheMapper;
    @Autowired
    private AuthorityDetachMapper authorityDetachMapper;

    /**
     * 是否 开启全局分部功能
     */
    public boolean isGlobalDetach() {
        // The global switch is stored as an ordinary detach record under the module code
        // ModuleType.global.name(); only a detachable value of exactly "1" turns it on, and a
        // missing record counts as off.
        AuthDetach detach = getDetach(ModuleType.global.name());
        if (detach != null) {
            return StringUtils.equals(detach.getDetachable(), "1");
        }
        return false;
    }

    /**
     * The tenant comes from TenantRpcContext, so this only works inside a call where the tenant
     * key has been set; it returns null when the tenant has no record for the module.
     */
    public AuthDetach getDetach(@NotBlank String moduleCode) {
        String tenantKey = TenantRpcContext.getTenantKey();
        return authorityCacheService.getDetachCache(tenantKey, moduleCode);
    }

    /**
     * 当前分部 是否启用分部功能
     */
    public boolean isDetachable(@NotBlank String moduleCode) {
        AuthDetach detach = getDetach(moduleCode);
        if (detach != null) {
            return StringUtils.equals(detach.getDetachable(), "1");
        }
        return false;
    }


    public boolean isDetachable(ModuleType moduleCode) {
        AuthDetach detach = getDetach(moduleCode.name());
        if (detach != null) {
            return StringUtils.equals(detach.getDetachable(), "1");
        }
        return false;
    }

    /**
     * Takes the tenant key explicitly instead of reading it from the RPC context, which suits
     * callers such as genDetachSql that are handed a tenant.
     */
    public boolean isDetachable(String tenantKey, ModuleType moduleCode) {
        AuthDetach detach = authorityCacheService.getDetachCache(tenantKey, moduleCode.name());
        if (detach != null) {
            return StringUtils.equals(detach.getDetachable(), "1");
        }
        return false;
    }

    /**
     * The app id is looked up as its decimal string, so app records share the module-code key
     * space; a null appId throws NullPointerException.
     */
    public boolean isDetachable(String tenantKey, Long appId) {
        AuthDetach detach = authorityCacheService.getDetachCache(tenantKey, appId.toString());
        if (detach != null) {
            return StringUtils.equals(detach.getDetachable(), "1");
        }
        return false;
    }

    /**
     * 根据模块 获取对应分部id 如果未启用 则返回空
     */
    public Long getDetachDepartmentId(@NotBlank String moduleCode) {
        // The record is fetched twice, once inside isDetachable and once here; null is returned
        // both when the module is off and when no record exists.
        if (isDetachable(moduleCode)) {
            AuthDetach detach = getDetach(moduleCode);
            return detach.getDepartmentId();
        }
        return null;
    }

    /**
     * 菜单元素请求路由
     */
    public List<Long> getDetachOrgByPermissionCode(String permissionCode, String tenantKey, Long employeeId) {
        // A null or empty permission code yields an empty list, meaning no scope, not the -1L
        // sentinel.
        if (StringUtils.isEmpty(permissionCode)) {
            return new ArrayList<>();
        }
        // Each permission set carrying this code, whatever its menu, adds its scope through the
        // unchecked overload; the HashSet removes duplicate department ids and drops any order.
        List<AuthPermissionSet> permissionSetList = authorityMapper.selectPermissionSetByPermissionCode(permissionCode);
        Set<Long> departments = new HashSet<>();
        permissionSetList.forEach(permissionSet -> {
            List<Long> detachOrgByPermissionSetCode = getDetachOrgByPermissionSetCode(permissionSet.getMenuCode(), permissionSet.getPermissionSetCode(), tenantKey, employeeId);
            departments.addAll(detachOrgByPermissionSetCode);
        });
        return new ArrayList<>(departments);
    }

    public List<Long> getDetachOrgByMenuCode(ModuleType moduleType, String menuCode, String tenantKey, Long employeeId) {
        return getDetachOrgByMenuCode(moduleType.name(), menuCode, tenantKey, employeeId);
    }

    /**
     * When the module is off, this returns a mutable list holding only -1L. Otherwise only the
     * first permission set on the menu whose queryFlag is "1" decides the scope. For example, for
     * sets A(queryFlag 0), B(1) and C(1), only B is used. A menu with no query-flagged set gives
     * an empty list.
     */
    public List<Long> getDetachOrgByMenuCode(String moduleType, String menuCode, String tenantKey, Long employeeId) {
        if (!isDetachable(moduleType)) {
            return new ArrayList<>(Arrays.asList(-1L));
        }
        AuthMenu menuCache = authorityCacheService.getMenuCache(menuCode);
        List<AuthPermissionSet> permissionSetList = menuCache.getPermissionSetList();
        List<AuthPermissionSet> collect = permissionSetList.stream()
                .filter(permissionSet -> StringUtils.equals("1", permissionSet.getQueryFlag())).collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(collect)) {
            AuthPermissionSet authPermissionSet = collect.get(0);
            return getDetachOrgByPermissionSetCode(authPermissionSet.getMenuCode(), authPermissionSet.getPermissionSetCode(), tenantKey, employeeId);
        }
        return new ArrayList<>();
    }

    public List<Long> getDetachOrgByMenuCode(@NotNull AuthDetachByMenuCondition condition) {
        // A ModuleType on the condition wins over the module code and is written back into the
        // caller's condition object.
        if (Objects.isNull(condition.getModuleType()) && StringUtils.isBlank(condition.getModuleCode())) {
            throw new NullPointerException("moduleType and moduleCode is null");
        }
        if (Objects.nonNull(condition.getModuleType())) {
            condition.setModuleCode(condition.getModuleType().name());
        }
        // With checkAllPermission on, the scope is the union over every permission set the
        // employee holds on the menu; otherwise it comes from the menu's query-flagged set alone.
        if (condition.getCheckAllPermission()) {
            if (!isDetachable(condition.getModuleCode())) {
                return new ArrayList<>(Arrays.asList(-1L));
            }
            return getDetachOrgByMenuCode(condition.getTenantKey(), condition.getEmployeeId(), condition.getMenuCode());
        } else {
            return getDetachOrgByMenuCode(condition.getModuleCode(), condition.getMenuCode(), condition.getTenantKey(), condition.getEmployeeId());
        }
    }

    /**
     * Makes no module check of its own; the public caller checks before calling. Role ids from
     * each matching set's by-role set are looked up as strings, because the role-org cache is
     * keyed by String.valueOf(roleId). A role shared by two sets adds its orgs twice, so the list
     * may hold repeats.
     */
    private List<Long> getDetachOrgByMenuCode(String tenantKey, Long employeeId, String menuCode) {
        List<AuthUserOrg> userOrgList = new ArrayList<>();
        UserRoleCache userRoleListCache = authorityCacheService.getUserRoleListCache(tenantKey, employeeId);
        // An employee without roles gets an empty list (no departments), which callers must tell
        // apart from the [-1L] "isolation off" result.
        if (userRoleListCache == null || CollectionUtils.isEmpty(userRoleListCache.getRoleList())) {
            return new ArrayList<>();
        }
        Map<String, List<AuthUserOrg>> userRoleOrgCache = authorityCacheService.getUserRoleOrgCache(tenantKey, employeeId);
        userRoleListCache.getPermissionSetList().stream()
                .filter(permissionSet -> StringUtils.equals(menuCode, permissionSet.getMenuCode()))
                .collect(Collectors.toList())
                .forEach(permissionSet ->
                    Optional.ofNullable(permissionSet.getByRoleSet()).orElse(new HashSet<>()).forEach(roleId -> {
                        List<AuthUserOrg> userOrgs = userRoleOrgCache.get(String.valueOf(roleId));
                        if (CollectionUtils.isNotEmpty(userOrgs)) {
                            userOrgList.addAll(userOrgs);
                        }
                    })
                );
        return authorityUserOrgService.getDepartmentIdList(tenantKey, employeeId, userOrgList);
    }

    /**
     * 普通应用元素请求路由
     */
    public List<Long> getDetachOrgByPermissionSetCode(ModuleType moduleType, String menuCode, String permissionSetCode, String tenantKey, Long employeeId) {
        if (!isDetachable(moduleType)) {
            return new ArrayList<>(Arrays.asList(-1L));
        }
        List<AuthUserOrg> userOrgList = new ArrayList<>();
        UserRoleCache userRoleListCache = authorityCacheService.getUserRoleListCache(tenantKey, employeeId);
        if (userRoleListCache == null || CollectionUtils.isEmpty(userRoleListCache.getRoleList())) {
            return new ArrayList<>();
        }
        // 用户管理范围
        Map<String, List<AuthUserOrg>> userRoleOrgCache = authorityCacheService.getUserRoleOrgCache(tenantKey, employeeId);
        // A permission set matches only when both its menu code and its permission set code equal
        // the arguments.
        userRoleListCache.getPermissionSetList().stream()
                .filter(permissionSet -> StringUtils.equals(menuCode, permissionSet.getMenuCode()) && StringUtils.equals(permissionSetCode, permissionSet.getPermissionSetCode()))
                .collect(Collectors.toList())
                .forEach(permissionSet ->
                    Optional.ofNullable(permissionSet.getByRoleSet()).orElse(new HashSet<>()).forEach(roleId -> {
                        List<AuthUserOrg> userOrgs = userRoleOrgCache.get(String.valueOf(roleId));
                        if (CollectionUtils.isNotEmpty(userOrgs)) {
                            userOrgList.addAll(userOrgs);
                        }
                    })
                );
        return authorityUserOrgService.getDepartmentIdList(tenantKey, employeeId, userOrgList);
    }

    /**
     * 应用菜单元素请求路由（不校验模块是否启用分部）
     */
    public List<Long> getDetachOrgByPermissionSetCode(String menuCode, String permissionSetCode, String tenantKey, Long employeeId) {
        List<AuthUserOrg> userOrgList = new ArrayList<>();
        UserRoleCache userRoleListCache = authorityCacheService.getUserRoleListCache(tenantKey, employeeId);
        if (userRoleListCache == null || CollectionUtils.isEmpty(userRoleListCache.getRoleList())) {
            return new ArrayList<>();
        }
        // 用户管理范围
        Map<String, List<AuthUserOrg>> userRoleOrgCache = authorityCacheService.getUserRoleOrgCache(tenantKey, employeeId);
        userRoleListCache.getPermissionSetList().stream()
                .filter(permissionSet -> StringUtils.equals(menuCode, permissionSet.getMenuCode()) && StringUtils.equals(permissionSetCode, permissionSet.getPermissionSetCode()))
                .collect(Collectors.toList())
                .forEach(permissionSet ->
                        Optional.ofNullable(permissionSet.getByRoleSet()).orElse(new HashSet<>()).forEach(roleId -> {
                            List<AuthUserOrg> userOrgs = userRoleOrgCache.get(String.valueOf(roleId));
                            if (CollectionUtils.isNotEmpty(userOrgs)) {
                                userOrgList.addAll(userOrgs);
                            }
                        })
                );
        return authorityUserOrgService.getDepartmentIdList(tenantKey, employeeId, userOrgList);
    }


    /**
     * 分部数据隔离 sql 生成
     */
    public String genDetachSql(ModuleType moduleType, String scopeName, String menuCode, String permissionSetCode, String tenantKey, Long employeeId) {
        // An empty string means "add no filter". For scopeName "d.dept_id" and departments [3, 7],
        // the result is "d.dept_id in (3,7)". A result containing -1 also gives "", and an empty
        // department list gives "1=2", which matches no rows.
        if (!isDetachable(tenantKey, moduleType)) {
            return "";
        }
        List<Long> departments = getDetachOrgByPermissionSetCode(menuCode, permissionSetCode, tenantKey, employeeId);
        // The builder is started before the sentinel check, but it is used only on the non-empty
        // path.
        StringBuilder sb = new StringBuilder(scopeName).append(" in (");
        if (departments.contains(-1L)) {
            return "";
        }
        if (CollectionUtils.isNotEmpty(departments)) {
            sb.append(departments.stream().map(String::valueOf).collect(Collectors.joining(",")));
            sb.append(")");
            return sb.toString();
        }
        return "1=2";
    }

    /**
     * 获取数据管理范围（用户组织+权限）
     */
    public Map<String, List<Long>> getDetachOrgPermissionSetByMenuCode(String menuCode, String tenantKey, Long employeeId) {
        // Returns a map from permission set code to department ids, built only from sets on the
        // given menu that the employee holds; it makes no module check.
        Map<String, List<Long>> permissionSetMap = new HashMap<>();

        UserRoleCache userRoleListCache = authorityCacheService.getUserRoleListCache(tenantKey, employeeId);
        if (userRoleListCache == null || CollectionUtils.isEmpty(userRoleListCache.getRoleList())) {
            return permissionSetMap;
        }

        Map<String, List<AuthUserOrg>> userRoleOrgCache = authorityCacheService.getUserRoleOrgCache(tenantKey, employeeId);
        List<AuthPermissionSet> permissionSetList = userRoleListCache
                .getPermissionSetList()
                .stream()
                .filter(permissionSet -> StringUtils.equals(menuCode, permissionSet.getMenuCode()))
                .collect(Collectors.toList());
        Set<Long> roleIdSet = new HashSet<>();
        Map<Long, List<Long>> roleToDepartmentMap = new HashMap<>();
        permissionSetList.forEach(permissionSet -> roleIdSet.addAll(Optional.ofNullable(permissionSet.getByRoleSet()).orElse(new HashSet<>())));
        // Each distinct role is resolved through the user-org service once, and the result is
        // reused by every permission set that shares the role.
        roleIdSet.forEach(roleId -> {
            if (!roleToDepartmentMap.keySet().contains(roleId)) {
                List<AuthUserOrg> userOrgs = userRoleOrgCache.get(String.valueOf(roleId));
                roleToDepartmentMap.put(roleId, authorityUserOrgService.getDepartmentIdList(tenantKey, employeeId, userOrgs));
            }
        });
        permissionSetList.forEach(permissionSet -> {
            List<Long> orgList = new ArrayList<>();
            // get never misses here, because every role id of every kept set went into roleIdSet
            // above; the list is not deduplicated when roles overlap.
            Optional.ofNullable(permissionSet.getByRoleSet()).orElse(new HashSet<>()).forEach(roleId -> orgList.addAll(roleToDepartmentMap.get(roleId)));
            // Two sets on the menu with the same permission set code would share one key, and the
            // later one overwrites the earlier.
            permissionSetMap.put(permissionSet.getPermissionSetCode(), orgList);
        });
        return permissionSetMap;
    }


    /**
     * sql where
     */
    public String getDetachSqlWhere(AuthDetachCondition condition) {
        // Builds "menu_permissionSet" keys first, then collects the orgs of every role behind any
        // held set whose key is in that list. For example, with permissionSetCode empty, menuCode
        // "m1" and menuCodeList ["m2"], m2 is handled before m1, and without checkAllPermission
        // each menu adds the key of its first query-flagged set.
        String tenantKey = condition.getTenantKey();
        Long employeeId = condition.getEmployeeId();
        String menuCode = condition.getMenuCode();
        String permissionSetCode = condition.getPermissionSetCode();
        List<String> combinationCodeList = new ArrayList<>();
        if (StringUtils.isEmpty(permissionSetCode)) {
            Boolean checkAllPermission = Optional.ofNullable(condition.getCheckAllPermission()).orElse(Boolean.FALSE);
            // Copied into a new list so that adding menuCode neither changes the caller's list nor
            // fails on the immutable empty list.
            List<String> menuCodeList = new ArrayList<>(Optional.ofNullable(condition.getMenuCodeList()).orElse(Collections.emptyList()));
            if (StringUtils.isNotBlank(menuCode)) {
                menuCodeList.add(menuCode);
            }
            for (String code : menuCodeList) {
                AuthMenu menuCache = authorityCacheService.getMenuCache(code);
                List<AuthPermissionSet> permissionSetList = menuCache.getPermissionSetList();
                if (checkAllPermission) {
                    combinationCodeList.addAll(permissionSetList.stream().map(this::combinationCode).collect(Collectors.toList()));
                } else {
                    AuthPermissionSet authPermissionSet = permissionSetList.stream().filter(permissionSet -> StringUtils.equals("1", permissionSet.getQueryFlag()))
                            .findFirst().orElse(null);
                    if (Objects.nonNull(authPermissionSet)) {
                        combinationCodeList.add(combinationCode(authPermissionSet));
                    }
                }
            }
        } else {
            // An explicit permission set code ignores menuCodeList and checkAllPermission; the key
            // is formed like combinationCode so the later comparison matches.
            combinationCodeList.add(menuCode + "_" + permissionSetCode);
        }
        List<AuthUserOrg> userOrgList = new ArrayList<>();
        UserRoleCache userRoleListCache = authorityCacheService.getUserRoleListCache(tenantKey, employeeId);
        if (userRoleListCache == null || CollectionUtils.isEmpty(userRoleListCache.getRoleList())) {
            // No module check is made in this method; an employee without roles gets " 1=2 " (with
            // surrounding spaces), so the query returns nothing.
            return " 1=2 ";
        }
        // 用户管理范围
        Map<String, List<AuthUserOrg>> userRoleOrgCache = authorityCacheService.getUserRoleOrgCache(tenantKey, employeeId);
        userRoleListCache.getPermissionSetList().stream()
                .filter(permissionSet -> combinationCodeList.contains(combinationCode(permissionSet)))
                .collect(Collectors.toList())
                .forEach(permissionSet -> Optional.ofNullable(permissionSet.getByRoleSet()).orElse(new HashSet<>()).forEach(roleId -> {
                    List<AuthUserOrg> userOrgs = userRoleOrgCache.get(String.valueOf(roleId));
                    if (CollectionUtils.isNotEmpty(userOrgs)) {
                        userOrgList.addAll(userOrgs);
                    }
                }));

        // The condition is handed on so the user-org service can shape the fragment from it
        // together with the gathered orgs.
        return authorityUserOrgService.getDepartmentSqlWhere(condition, userOrgList);
    }

    /**
     * String concatenation turns a null menu or permission set code into the text "null" rather
     * than throwing.
     */
    private String combinationCode(AuthPermissionSet authPermissionSet){
        return authPermissionSet.getMenuCode() + "_" + authPermissionSet.getPermissionSetCode();
    }

    /**
     * 浏览按钮过滤条件
     */
    public String getDetachSqlWhere4Browser(AuthDetachByRoleCondition condition) {
        String tenantKey = condition.getTenantKey();
        Long employeeId = condition.getEmployeeId();
        // Permission sets are matched here by numeric id, not by code, and explicitly given role
        // ids are added to the roles found through them.
        List<Long> permissionSetId = condition.getPermissionSetId();
        List<Long> roleId = condition.getRoleId();
        Set<Long> roleIdSet = new HashSet<>();
        if (CollectionUtils.isNotEmpty(permissionSetId)) {
            UserRoleCache userRoleListCache = authorityCacheService.getUserRoleListCache(tenantKey, employeeId);
            // Only the permission set list is checked here; the employee's role list is not.
            if (Objects.nonNull(userRoleListCache) && CollectionUtils.isNotEmpty(userRoleListCache.getPermissionSetList())) {
                userRoleListCache.getPermissionSetList().stream().filter(permissionSet -> permissionSetId.contains(permissionSet.getId())).forEach(permissionSet -> {
                    Set<Long> roleIds = permissionSet.getByRoleSet();
                    if (roleIds != null) {
                        roleIdSet.addAll(roleIds);
                    }
                });
            }
        }
        if (CollectionUtils.isNotEmpty(roleId)) {
            roleIdSet.addAll(roleId);
        }
        // With neither source giving a role, the fragment blocks every row.
        if (CollectionUtils.isEmpty(roleIdSet)) {
            return " 1=2 ";
        }
        List<AuthUserOrg> userOrgList = new ArrayList<>();
        Map<String, List<AuthUserOrg>> userRoleOrgCache = authorityCacheService.getUserRoleOrgCache(tenantKey, employeeId);
        // An empty role-org cache means no role has any managed org, so nothing can match.
        if (userRoleOrgCache.isEmpty()) {
            return " 1=2 ";
        }
        roleIdSet.forEach(id -> {
            List<AuthUserOrg> authUserOrgList = userRoleOrgCache.get(String.valueOf(id));
            if (CollectionUtils.isNotEmpty(authUserOrgList)) {
                userOrgList.addAll(authUserOrgList);
            }
        });
        if (CollectionUtils.isEmpty(userOrgList)) {
            return " 1=2 ";
        }
        // Reached only with at least one org entry; the condition's alias and field name shape the
        // returned fragment.
        return authorityUserOrgService.getDepartmentSqlWhere(condition, userOrgList);
    }

    public List<Long> getDetachId4Browser(AuthDetachByRoleCondition condition) {
        // The alias "e" and field "id" are written into the caller's condition so the fragment
        // refers to e.id, the alias used in the template below.
        condition.setAlias("e");
        condition.setFieldName("id");
        String detachSqlWhere4Browser = this.getDetachSqlWhere4Browser(condition);
        // The fragment is compared as exact text: " 1=2 " gives an empty list, and " 1=1  and e.id
        // is not null " is treated as unrestricted and returns the fixed-size list [-1L].
        if (detachSqlWhere4Browser.equals(" 1=2 ")) {
            return new ArrayList<>();
        }
        if (detachSqlWhere4Browser.equals(" 1=1  and e.id is not null ")) {
            return Arrays.asList(-1L);
        }
        // The placeholders take, in order, the table with its alias, the escaped tenant key and
        // the where fragment.
        String template = "select e.id from %s where e.tenant_key = '%s' and %s";
        HrmBrowserTypeEnums browserType = condition.getBrowserType();
        // quotes are doubled so the tenant key cannot break out of the SQL literal
        String tenantKey = StringUtils.replace(condition.getTenantKey(), "'", "''");
        String tableName = null;
        // RESOURCE reads the employee table and every other browser type reads the department
        // table; a null browser type throws here. The "{$publicdb}" prefix is left in the SQL text
        // as written.
        if (browserType.equals(HrmBrowserTypeEnums.RESOURCE)) {
            tableName = "{$publicdb}.employee e";
        } else {
            tableName = "{$publicdb}.department e";
        }
        String sql = String.format(template, tableName, tenantKey, detachSqlWhere4Browser);

        // The mapper runs the assembled SQL text and returns the matching ids.
        List<Long> ids = authorityDetachMapper.getDetachId4Browser(sql);
        return ids;
    }

    /**
     * Returns, per menu code, the permission sets the employee holds whose role scope covers
     * departmentId or is unrestricted; menus with no passing set are left out of the map.
     */
    public Map<String, List<MenuPermissionSetDTO>> batchCheckMenuPermissionSet(String tenantKey, Long employeeId, List<String> menuCodeList, Long departmentId) {
        if(CollectionUtils.isEmpty(menuCodeList)) {
            return new HashMap<>();
        }
        UserRoleCache userRoleCache = authorityCacheService.getUserRoleListCache(tenantKey, employeeId);
        if (userRoleCache == null || CollectionUtils.isEmpty(userRoleCache.getPermissionSetList())) {
            return new HashMap<>();
        }
        // Used as a set; duplicate menu codes are merged by the merge function instead of making
        // toMap throw.
        Map<String, Boolean> menuCodeMap = menuCodeList.stream().collect(Collectors.toMap(Function.identity(), item -> true, (a, b) -> a));
        //1、过滤满足条件的权限项
        List<AuthPermissionSet> permissionSetList = userRoleCache.getPermissionSetList().stream()
                .filter(permissionSet -> menuCodeMap.containsKey(permissionSet.getMenuCode())).collect(Collectors.toList());
        //2、获取角色设置
        Set<Long> roleIdSet = new HashSet<>();
        permissionSetList.forEach(permissionSet -> roleIdSet.addAll(Optional.ofNullable(permissionSet.getByRoleSet()).orElse(new HashSet<>())));
        //3、根据角色设置判断管理范围是否满足
        Map<String, List<AuthUserOrg>> userRoleOrgCache = authorityCacheService.getUserRoleOrgCache(tenantKey, employeeId);
        Map<Long, List<Long>> roleToDepartmentMap = new HashMap<>();
        // Each role's department list is computed once and shared by all sets that carry that
        // role.
        roleIdSet.forEach(roleId -> {
            if (!roleToDepartmentMap.keySet().contains(roleId)) {
                List<AuthUserOrg> userOrgs = userRoleOrgCache.get(String.valueOf(roleId));
                roleToDepartmentMap.put(roleId, authorityUserOrgService.getDepartmentIdList(tenantKey, employeeId, userOrgs));
            }
        });
        //4、组装分类好的权限项
        Map<String, List<MenuPermissionSetDTO>> resultMap = new HashMap<>();
        for (AuthPermissionSet authPermissionSet : permissionSetList) {
            // 无角色的权限项不纳入结果
            if(CollectionUtils.isEmpty(authPermissionSet.getByRoleSet())){
                continue;
            }
            Set<Long> departmentIds = new HashSet<>();
            for (Long roleId : authPermissionSet.getByRoleSet()) {
                // The Optional guards against a role with no computed entry, so it adds nothing
                // instead of failing.
                departmentIds.addAll(Optional.ofNullable(roleToDepartmentMap.get(roleId)).orElse(Collections.emptyList()));
            }
            // For example, if r1 gives [5, 9] and r2 gives [-1], a set carrying r1 passes for
            // department 9 but not for 4, while any set carrying r2 passes for every department.
            if (departmentIds.contains(-1L) || departmentIds.contains(departmentId)) {
                List<MenuPermissionSetDTO> list = resultMap.get(authPermissionSet.getMenuCode());
                if (list == null) {
                    list = new ArrayList<>();
                    resultMap.put(authPermissionSet.getMenuCode(), list);
                }
                list.add(new MenuPermissionSetDTO(authPermissionSet.getPermissionSetCode()));
            }
        }
        return resultMap;
    }

    public boolean judgeModuleCode(String tenantKey, String moduleCode) {
        // Every code except exactly ModuleType.global's string is upper-cased before the enum
        // check, so "abc" is checked as "ABC" while the global code keeps its case.
        if (StringUtils.isNotEmpty(moduleCode)
            && !StringUtils.equals(moduleCode, ModuleType.global.toString())) {
            moduleCode = moduleCode.toUpperCase();
        }
        // EnumUtils.isValidEnum is case-sensitive and returns false for null, so a null code falls
        // through to the database lookup.
        if (EnumUtils.isValidEnum(ModuleType.class, moduleCode)) {
            return true;
        }
        // Falls back to the tenant's stored detach record for the possibly upper-cased code, read
        // through the mapper rather than the cache service.
        AuthDetach detachByCode = authorityCacheMapper.getAuthDetachByModuleCode(tenantKey, moduleCode);
        return Objects.nonNull(detachByCode);
    }

}
