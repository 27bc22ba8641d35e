/*
 * Caches authority data: permissions, permission sets, menus, roles, per-employee role lists,
 * permission codes and role-organisation maps, and per-tenant module detach settings. Each getter
 * is wrapped by WeaverCache and loads from AuthorityCacheMapper or a remote service only on a
 * miss, and each matching evict method drops the entry with the same module, key and index. Nested
 * loads and cascading evictions call AopContext.currentProxy(), so the inner call passes through
 * the cache aspect; Spring throws from currentProxy unless the proxy is exposed. A cached menu
 * embeds its permission sets, which embed permissions, so evicting a permission walks up to its
 * sets and then to menus and roles. getUserRoles works out an employee's role grants from the
 * organisation tree, and checkIncludeAppDetach expands detach details and grants into employee
 * ids.
 */
package com.zalmevel.common.authority.service;

import com.zalmevel.authority.api.entity.AuthAppDetachDetail;
import com.zalmevel.authority.api.entity.AuthDetach;
import com.zalmevel.authority.api.entity.AuthMenu;
import com.zalmevel.authority.api.entity.AuthPermission;
import com.zalmevel.authority.api.entity.AuthPermissionSet;
import com.zalmevel.authority.api.entity.AuthPermissionSetRel;
import com.zalmevel.authority.api.entity.AuthRole;
import com.zalmevel.authority.api.entity.AuthUserOrg;
import com.zalmevel.authority.api.entity.AuthUserRole;
import com.zalmevel.authority.api.entity.RolePermissionSet;
import com.zalmevel.authority.api.rest.RemoteAuthDetachService;
import com.zalmevel.authority.api.rest.RemoteAuthorityCacheService;
import com.zalmevel.common.authority.annotation.ModuleType;
import com.zalmevel.common.authority.cache.UserRoleCache;
import com.zalmevel.common.authority.entity.UserAppDetach;
import com.zalmevel.common.authority.mapper.AuthorityCacheMapper;
import com.zalmevel.common.authority.mapper.AuthorityUserRoleMapper;
import com.zalmevel.common.authority.service.permission.AuthorityPermissionCacheService;
import com.zalmevel.common.authority.service.role.AuthorityRoleCacheService;
import com.zalmevel.common.authority.service.role.AuthorityUserRoleCacheService;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCache;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheEvict;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.domain.organization.HrmCommonRange;
import com.zalmevel.common.hrm.domain.organization.HrmExtraOrganization;
import com.zalmevel.common.hrm.domain.organization.HrmExtraOrganizationCondition;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationCodition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import com.zalmevel.common.hrm.entity.channel.HrmChannel;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeePlusService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.HrmCommonGroupService;
import com.zalmevel.common.hrm.service.extra.HrmCommonExtraOrganizationService;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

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
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.framework.AopContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * 授权系统缓存服务
 *
 */
@Service
@RefreshScope
@AopClass
public class AuthorityCacheService {
    private static final Logger logger = LoggerFactory.getLogger(AuthorityCacheService.class);
    /**
     * Database source for every cache loader here: permissions, sets, menus, roles, grants and
     * role-organisation rows.
     */
    @Autowired
    private AuthorityCacheMapper authorityCacheMapper;
    @Autowired
    private ComInfoCache comInfoCache;
    @Autowired
    @Lazy
    private HrmCommonEmployeePlusService hrmCommonEmployeePlusService;
    @Autowired
    @Lazy
    private HrmCommonEmployeeService hrmCommonEmployeeService;
    @Autowired
    @Lazy
    private HrmCommonExtraOrganizationService hrmCommonExtraOrganizationService;
    @Autowired
    @Lazy
    private HrmCommonGroupService hrmCommonGroupService;
    @Autowired
    @Lazy
    private HrmCommonDepartmentService hrmCommonDepartmentService;
    @Autowired
    @Lazy
    private AppDetachManager appDetachManager;

    /**
     * Remote source for an employee's role list and for the permission sets their roles grant.
     */
    @RpcReference
    private RemoteAuthorityCacheService remoteAuthorityCacheService;

    /**
     * Receives the full role-cache clear from removeAllRoleCache.
     */
    @Autowired
    private AuthorityRoleCacheService authorityRoleCacheService;
    /**
     * Clears per-employee role caches when a user's role list or all role lists are evicted.
     */
    @Autowired
    private AuthorityUserRoleCacheService authorityUserRoleCacheService;

    /**
     * Maps a menu code and permission-set code to the permission codes getUserPermissionCacheV3
     * unions.
     */
    @Autowired
    private AuthorityPermissionCacheService authorityPermissionCacheService;

    /**
     * Used only for detach administrators, whose grants are limited to their own RESOURCE rows.
     */
    @Autowired
    private AuthorityUserRoleMapper authorityUserRoleMapper;

    /**
     * Converts a post-flagged RESOURCE grant's user id into the employee behind it.
     */
    @Autowired
    private HrmCommonUtil hrmCommonUtil;

    /**
     * Remote lookup of a tenant's detach setting for one module code, wrapped by getAuthDetach.
     */
    @RpcReference
    private RemoteAuthDetachService remoteAuthDetachService;

    /**
     * Module codes that borrow the tenant's global detach setting when they have none of their
     * own. They are compared after upper-casing in getDetachCache.
     */
    private static final List<String> NEED_COMPATIBLE_CODE = Arrays.asList(ModuleType.MENU_DECENTRALIZATION.name(),
            ModuleType.APPMANAGE.name(), ModuleType.PAGEMANAGER.name());

    // 角色成员变化变更队列
    public static final String UPDATE_ROLE_QUEUE = "UPDATE_ROLE_QUEUE";

    /**
     * 获取权限
     *
     * @param permissionCode 权限编码
     * @return 权限
     */
    @WeaverCache(cacheModule = "AUTHORITY",
            cacheKey = "PERMISSION",
            index = "#permissionCode",
            depict = "接口权限缓存",
            ignoreIndexCase = true)
    public AuthPermission getPermissionCache(String permissionCode) {
        // Runs only on a cache miss. The index ignores case, so "Abc" and "abc" share one
        // PERMISSION entry.
        return authorityCacheMapper.selectPermissionByCode(permissionCode);
    }

    /**
     * 删除权限缓存
     */
    @WeaverCacheEvict(cacheModule = "AUTHORITY",
            cacheKey = "PERMISSION",
            index = "#permissionCode",
            ignoreIndexCase = true)
    public void removePermissionCache(String permissionCode) {
        // Cached permission sets hold copies of their permissions, so every set that contains this
        // code is evicted too. Those evictions in turn reach menus and roles.
        List<AuthPermissionSetRel> authPermissionSetRels = authorityCacheMapper.selectPermissionSetRelByPermissionCode(permissionCode);
        if (CollectionUtils.isNotEmpty(authPermissionSetRels)) {
            // Called through the proxy so the evict annotation on removePermissionSetCache fires.
            // A plain this-call would skip the aspect and leave the set cached.
            authPermissionSetRels.forEach(authPermissionSetRel -> ((AuthorityCacheService) AopContext.currentProxy()).removePermissionSetCache(authPermissionSetRel.getMenuCode(), authPermissionSetRel.getPermissionSetCode()));
        }
    }


    /**
     * 获取权限项
     *
     * @param menuCode          菜单编码
     * @param permissionSetCode 权限项编码
     * @return 权限项
     */
    @WeaverCache(cacheModule = "AUTHORITY",
            cacheKey = "PERMISSION_SET",
            index = "#menuCode + ':' + #permissionSetCode",
            depict = "权限项缓存",
            ignoreIndexCase = true,
            firstCacheMaxSize = 1000,
            forceFirstCache = true,
            firstCacheDeepClone = true)
    public AuthPermissionSet getPermissionSetCache(String menuCode, String permissionSetCode) {
        // An unknown menu and set pair yields null with no further queries.
        AuthPermissionSet authPermissionSet = authorityCacheMapper.selectPermissionSetByCode(menuCode, permissionSetCode);
        if (authPermissionSet == null) {
            return null;
        }
        // The relations are read with the codes stored on the loaded row rather than the raw
        // arguments.
        List<AuthPermissionSetRel> authPermissionSetRels = authorityCacheMapper.selectPermissionSetRelByCode(authPermissionSet.getMenuCode(), authPermissionSet.getPermissionSetCode());
        List<AuthPermission> permissionList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(authPermissionSetRels)) {
            authPermissionSetRels.forEach(authPermissionSetRel -> {
                // Each permission is read through the proxy, so it comes from, or fills, the
                // PERMISSION cache instead of querying again.
                AuthPermission permissionCache = ((AuthorityCacheService) AopContext.currentProxy()).getPermissionCache(authPermissionSetRel.getPermissionCode());
                if (permissionCache != null) {
                    permissionList.add(permissionCache);
                } else {
                    // A relation whose permission no longer resolves is skipped with a warning.
                    // The set is still cached with the permissions that did resolve.
                    logger.warn("获取权限缓存异常permissionCache, permissionCode: " + authPermissionSetRel.getPermissionCode());
                }
            });
        }
        // The list is always attached, and it is empty when the set has no relations. Callers can
        // iterate it without a null check.
        authPermissionSet.setAuthPermissionList(permissionList);
        return authPermissionSet;
    }

    /**
     * 删除权限项缓存
     */
    @WeaverCacheEvict(cacheModule = "AUTHORITY",
            cacheKey = "PERMISSION_SET",
            index = "#menuCode + ':' + #permissionSetCode",
            ignoreIndexCase = true)
    public void removePermissionSetCache(String menuCode, String permissionSetCode) {
        // The owning menu is evicted under both its code and its route, since menu entries can be
        // keyed by either string. Without both calls, one key would keep serving the old set.
        AuthMenu authMenu = authorityCacheMapper.selectMenuByCode(menuCode);
        if (authMenu != null) {
            ((AuthorityCacheService) AopContext.currentProxy()).removeMenuCache(authMenu.getMenuCode());
            ((AuthorityCacheService) AopContext.currentProxy()).removeMenuCache(authMenu.getMenuRoute());
        }

        // Every role that grants this set, looked up by menu and set code, is passed to
        // removeRoleCache through the proxy.
        List<RolePermissionSet> rolePermissionSets = authorityCacheMapper.selectRolePermissionSetByPermissionSet(menuCode, permissionSetCode);
        if (CollectionUtils.isNotEmpty(rolePermissionSets)) {
            rolePermissionSets.forEach(rolePermissionSet -> ((AuthorityCacheService) AopContext.currentProxy()).removeRoleCache(rolePermissionSet.getTenantKey(), rolePermissionSet.getRoleId()));
        }
    }


    /**
     * 获取菜单
     *
     * @param menu 菜单编码/路由
     * @return 菜单
     */
    @WeaverCache(cacheModule = "AUTHORITY",
            cacheKey = "MENU",
            index = "#menu",
            depict = "菜单缓存",
            ignoreIndexCase = true,
            firstCacheMaxSize = 1000,
            forceFirstCache = true,
            firstCacheDeepClone = true)
    public AuthMenu getMenuCache(String menu) {
        // The argument is passed straight to the code lookup. A miss returns null and queries
        // nothing else.
        AuthMenu authMenu = authorityCacheMapper.selectMenuByCode(menu);
        if (authMenu == null) {
            return null;
        }
        // The menu's sets are listed by the stored menu code, then each is fetched through the
        // PERMISSION_SET cache.
        List<AuthPermissionSet> permissionSetList = authorityCacheMapper.selectPermissionSetByMenuCode(authMenu.getMenuCode());
        List<AuthPermissionSet> permissionSetCacheList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(permissionSetList)) {
            // Going through the proxy means the nested sets and their permissions are reused from
            // cache across menus.
            permissionSetList.forEach(permissionSet -> permissionSetCacheList.add(((AuthorityCacheService) AopContext.currentProxy()).getPermissionSetCache(permissionSet.getMenuCode(), permissionSet.getPermissionSetCode())));
        }
        // The menu always carries a list, which is empty when it has no permission sets.
        authMenu.setPermissionSetList(permissionSetCacheList);
        return authMenu;
    }

    /**
     * 删除菜单缓存
     */
    @WeaverCacheEvict(cacheModule = "AUTHORITY",
            cacheKey = "MENU",
            index = "#menu",
            ignoreIndexCase = true)
    public void removeMenuCache(String menu) {
    }

    /**
     * 获取角色缓存
     */
    @WeaverCache(cacheModule = "AUTHORITY",
            cacheKey = "ROLE",
            index = "#tenantKey + ':' + #roleId",
            depict = "角色缓存",
            expireTime = 10 * 60 * 60, // 10小时
            ignoreIndexCase = true,
            objectZip = true,
            keyVersion = "v4")
    public AuthRole getRoleCache(String tenantKey, Long roleId) {
        // A missing role returns null, and the grant rows are not queried.
        AuthRole role = authorityCacheMapper.selectRoleById(tenantKey, roleId);
        if (role == null) {
            return null;
        }

        // Every grant row for the role is attached. The entry is compressed and expires after
        // 10*60*60 = 36000 seconds, which is ten hours.
        List<AuthUserRole> authUserRoles = authorityCacheMapper.selectUserRoleByRole(tenantKey, roleId);
        role.setUserRoleList(authUserRoles);

        return role;
    }


    /**
     * 获取用户角色缓存
     *
     * @param tenantKey  租户
     * @param employeeId 员工id
     * @return 用户角色
     */
    @WeaverCache(cacheModule = "AUTHORITY",
            cacheKey = "USER_ROLE",
            index = "#tenantKey + ':' + #employeeId",
            depict = "用户角色缓存",
            ignoreIndexCase = true,
            expireTime = 24 * 60 * 60,// 1天
            objectZip = true,
            keyVersion = "v3")
    public UserRoleCache getUserRoleListCache(String tenantKey, Long employeeId) {
        // Called directly on this, so the private helper adds no second cache layer. The result is
        // kept for 24*60*60 = 86400 seconds, which is one day.
        return this.getUserRoleList(tenantKey, employeeId);
    }

    private UserRoleCache getUserRoleList(String tenantKey, Long employeeId) {
        // The role list is built remotely. This service only caches it under USER_ROLE with key
        // version v3.
        return remoteAuthorityCacheService.getUserRoleListCacheV2(tenantKey, employeeId);
    }

    /**
     * 默认返回空列表
     *
     * @deprecated use {@link AuthorityCacheService#getUserPermissionCacheV3}
     */
    @Deprecated
    public List<AuthPermission> getUserPermissionCache(String tenantKey, Long employeeId) {
        // Always returns an immutable empty list, whatever the arguments.
        return Collections.emptyList();
    }

    /**
     * 获取用户接口权限缓存
     *
     * @param tenantKey  租户
     * @param employeeId 员工ID
     * @return 接口权限列表
     */
    @WeaverCache(cacheModule = "AUTHORITY",
            cacheKey = "USER_PERMISSION",
            index = "#tenantKey + ':' + #employeeId",
            depict = "用户角色接口缓存",
            expireTime = 10 * 60 * 60,// 10小时
            ignoreIndexCase = true,
            objectZip = true,
            keyVersion = "v3")
    public List<String> getUserPermissionCacheV3(String tenantKey, Long employeeId) {
        // The remote service returns the permission sets that the employee's roles grant.
        List<AuthPermissionSet> rolePermissionSet = remoteAuthorityCacheService.getRolePermissionSet(tenantKey, employeeId);
        if (CollectionUtils.isEmpty(rolePermissionSet)) {
            // An employee with no granted sets gets a new mutable empty list, and that result is
            // cached as well.
            return new ArrayList<>();
        }
        // The HashSet merges codes shared by several sets. For example, sets {p1,p2} and {p2,p3}
        // give three codes, not four.
        Set<String> permissionCodes = new HashSet<>();
        rolePermissionSet.forEach(item -> {
            // Each set is resolved to its permission codes by the permission cache service. An
            // empty or null result adds nothing.
            List<String> permissionCodeList = authorityPermissionCacheService.getPermissionCode(item.getMenuCode(), item.getPermissionSetCode());
            if (CollectionUtils.isNotEmpty(permissionCodeList)) {
                permissionCodes.addAll(permissionCodeList);
            }
        });

        // The order comes from the HashSet, so callers should not rely on it.
        return new ArrayList<>(permissionCodes);
    }

    /**
     * 删除用户接口权限缓存
     *
     * @param tenantKey  租户
     * @param employeeId 员工ID
     */
    @WeaverCacheEvict(cacheModule = "AUTHORITY",
            cacheKey = "USER_PERMISSION",
            index = "#tenantKey + ':' + #employeeId",
            ignoreIndexCase = true,
            keyVersion = "v3")
    public void removeUserPermissionCache(String tenantKey, Long employeeId) {

    }

    /**
     * 删除用户角色列表缓存
     */
    @WeaverCacheEvict(cacheModule = "AUTHORITY",
            cacheKey = "USER_ROLE",
            index = "#tenantKey + ':' + #employeeId",
            ignoreIndexCase = true,
            keyVersion = "v3")
    public void removeUserRoleListCache(String tenantKey, Long employeeId) {
        // 清理用户角色机构信息缓存
        ((AuthorityCacheService) AopContext.currentProxy()).removeUserRoleOrgCache(tenantKey, employeeId);
        // 清理用户接口权限缓存
        ((AuthorityCacheService) AopContext.currentProxy()).removeUserPermissionCache(tenantKey, employeeId);
        // 清理用户角色缓存
        authorityUserRoleCacheService.removeRoleCacheByEmpId(tenantKey, employeeId);
    }

    /**
     * 获取用户角色机构缓存
     */
    @WeaverCache(cacheModule = "AUTHORITY",
            cacheKey = "USER_ROLE_ORG",
            index = "#tenantKey + ':' + #employeeId",
            depict = "用户角色机构缓存",
            expireTime = 10 * 60 * 60, // 10小时
            ignoreIndexCase = true,
            keyVersion = "v2")
    public Map<String, List<AuthUserOrg>> getUserRoleOrgCache(String tenantKey, Long employeeId) {
        // The grants are computed on every cache miss by walking the employee's organisation, as
        // described in getUserRoles.
        List<AuthUserRole> authUserRoles = this.getUserRoles(tenantKey, employeeId);
        // Role-organisation rows are selected for exactly those grant rows.
        List<AuthUserOrg> userOrgList = authorityCacheMapper.selectUserRoleOrgByEmployee(tenantKey, authUserRoles);
        // No rows yields an empty mutable map, so cached lookups never return null here.
        if (CollectionUtils.isEmpty(userOrgList)) {
            return new HashMap<>();
        }
        // Rows are grouped by role id as a String. For example, role ids 5, 5 and 7 give {"5":[two
        // rows], "7":[one row]}, and a null role id groups under "null".
        Map<String, List<AuthUserOrg>> roleGroup = userOrgList.stream().collect(Collectors.groupingBy((userOrg) -> String.valueOf(userOrg.getRoleId())));
        return roleGroup;
    }

    /**
     * 删除用户角色机构缓存
     */
    @WeaverCacheEvict(cacheModule = "AUTHORITY",
            cacheKey = "USER_ROLE_ORG",
            index = "#tenantKey + ':' + #employeeId",
            ignoreIndexCase = true,
            keyVersion = "v2")
    public void removeUserRoleOrgCache(String tenantKey, Long employeeId) {
    }

    /**
     * 已废弃，空实现
     *
     * @param tenantKey  租户key
     * @param employeeId 用户id
     * @see #removeUserRoleListCache
     */
    @Deprecated
    public void removeUserRoleListCacheV2(String tenantKey, Long employeeId) {

    }

    /**
     * app 分权分级信息，已废弃，始终返回null
     *
     * @param tenantKey  租户
     * @param employeeId 员工id
     * @return null
     */
    @Deprecated
    public UserAppDetach getAppDetachCache(String tenantKey, Long employeeId) {
        // Always returns null.
        return null;
    }

    /**
     * 已废弃，空实现
     */
    @Deprecated
    public void removeAppDetachCache(String tenantKey) {
    }

    /**
     * 已废弃，空实现
     */
    @Deprecated
    public void removeAppDetachCacheByEmployeeId(String tenantKey, Long employeeId) {
    }

    /**
     * 获取租户app模块分权分级详情
     */
    @WeaverCache(cacheModule = "AUTHORITY",
            cacheKey = "DETACH",
            index = "#tenantKey + ':' + #moduleType",
            depict = "用户角色机构缓存",
            expireTime = 10 * 60 * 60, // 10小时
            ignoreIndexCase = true,
            keyVersion = "v2",
            forceFirstCache = true,
            firstCacheMaxSize = 100)
    public AuthDetach getDetachCache(String tenantKey, String moduleType) {
        // The result is never null. It is the module's own setting, a borrowed global one, or a
        // default.
        AuthDetach authDetach = null;
        // Every module code except the global name is upper-cased, so "appmanage" becomes
        // "APPMANAGE". The global name is kept exactly as defined. A null moduleType throws here.
        if (!moduleType.equals(ModuleType.global.name())) {
            moduleType = moduleType.toUpperCase();
        }
        // Remote failures come back as null rather than as an exception, which lets the fallbacks
        // below run.
        authDetach = getAuthDetach(tenantKey, moduleType);
        // Only the three codes in NEED_COMPATIBLE_CODE fall back to the tenant's global setting.
        // Other modules go straight to the default.
        if (Objects.isNull(authDetach) && NEED_COMPATIBLE_CODE.contains(moduleType)) {
            authDetach = getAuthDetach(tenantKey, ModuleType.global.name());
            if (Objects.nonNull(authDetach)) {
                // The borrowed global row is relabelled: its id is cleared and it carries the
                // requested module code. It therefore does not look like the stored global record.
                authDetach.setId(null);
                authDetach.setModuleCode(moduleType);
            }
        }
        // With no setting found, a default with detachable "0" is returned for the tenant and
        // module.
        if (Objects.isNull(authDetach)) {
            authDetach = new AuthDetach();
            authDetach.setTenantKey(tenantKey);
            authDetach.setDetachable("0");
            authDetach.setModuleCode(moduleType);
        }
        return authDetach;
    }

    private AuthDetach getAuthDetach(String tenantKey, String moduleType) {
        AuthDetach authDetach = null;
        try {
            // The sentinel context is set on the same thread right before the remote call.
            WeaverSentinelContext.setDowngradeType(false);
            // An exception from the call, including a null result being dereferenced, ends in the
            // catch below.
            WeaResult<AuthDetach> weaResult = remoteAuthDetachService.getAuthDetach(tenantKey, moduleType);
            authDetach = weaResult.getData();
        } catch (Exception e) {
            // Any failure is logged and turned into null, so getDetachCache falls back to the
            // global setting or the default. A failed lookup can therefore be cached as the
            // default for up to ten hours.
            logger.error("getDetachCache error", e);
        }
        return authDetach;
    }

    /**
     * 删除租户app模块分权分级缓存
     */
    @WeaverCacheEvict(cacheModule = "AUTHORITY",
            cacheKey = "DETACH",
            index = "#tenantKey + ':' + #moduleType",
            ignoreIndexCase = true,
            keyVersion = "v2",
            forceFirstCache = true)
    public void removeDetachCache(String tenantKey, String moduleType) {

    }

    /**
     * 全清权限缓存
     */
    @WeaverCacheEvict(cacheModule = "AUTHORITY",
            cacheKey = "PERMISSION",
            ignoreIndexCase = true,
            allEntries = true)
    public void removeAllPermissionCache() {
    }

    /**
     * 全清权限项缓存
     */
    @WeaverCacheEvict(cacheModule = "AUTHORITY",
            cacheKey = "PERMISSION_SET",
            ignoreIndexCase = true,
            allEntries = true)
    public void removeAllPermissionSetCache() {
    }

    /**
     * 已废弃，空实现
     */
    @Deprecated
    public void removeAllMenuCache() {

    }

    /**
     * 全清角色缓存
     */
    @Deprecated
    public void removeAllRoleCache() {
        // The whole role clear is delegated to AuthorityRoleCacheService. No annotation here
        // evicts the ROLE key.
        authorityRoleCacheService.removeAllRoleCache();
    }

    /**
     * 全清用户角色列表缓存
     */
    @WeaverCacheEvict(cacheModule = "AUTHORITY",
            cacheKey = "USER_ROLE",
            ignoreIndexCase = true,
            allEntries = true,
            keyVersion = "v3")
    public void removeAllUserRoleListCache() {
        // Per-employee role caches in the delegate are cleared first, then every user
        // permission-code entry through the proxy so that its evict annotation runs.
        authorityUserRoleCacheService.removeAllRoleCacheByEmpId();
        // 全清角色接口权限
        ((AuthorityCacheService) AopContext.currentProxy()).removeAllUserPermissionCache();
        // A full clear is logged with the caller's stack so the code path that triggered it can be
        // traced.
        logger.info("removeAllUserRoleListCache stack info.");
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        // Stops at 20 frames, or at the whole stack when it is shorter, to keep the log bounded.
        int size = Math.min(stackTraceElements.length, 20);
        for (int i = 0; i < size; i++) {
            logger.info(stackTraceElements[i].toString());
        }
    }

    /**
     * 全清角色机构缓存
     */
    @WeaverCacheEvict(cacheModule = "AUTHORITY",
            cacheKey = "USER_ROLE_ORG",
            ignoreIndexCase = true,
            allEntries = true,
            keyVersion = "v2")
    public void removeAllUserRoleOrgCache() {
    }

    /**
     * 全清业务模块分权分级缓存
     */
    @WeaverCacheEvict(cacheModule = "AUTHORITY",
            cacheKey = "DETACH",
            ignoreIndexCase = true,
            allEntries = true,
            keyVersion = "v2",
            forceFirstCache = true)
    public void removeAllDetachCache() {
    }

    /**
     * 全清用户接口权限缓存
     *
     */
    @WeaverCacheEvict(cacheModule = "AUTHORITY",
            cacheKey = "USER_PERMISSION",
            ignoreIndexCase = true,
            allEntries = true,
            keyVersion = "v3")
    public void removeAllUserPermissionCache() {

    }

    /**
     * 清理全部缓存，当前为空实现
     */
    public void removeAllCache() {
    }


    /**
     * 检验员工在app中是否有分权分级
     *
     * @param tenantKey        租户key
     * @param employeeId       员工id
     * @param detachDetailList 分权分级明细
     * @return Boolean
     */
    public boolean checkIncludeAppDetach(final String tenantKey, final Long employeeId, final List<AuthAppDetachDetail> detachDetailList) {
        // A null or empty detail list means the employee is not covered.
        if (CollectionUtils.isEmpty(detachDetailList)) {
            return false;
        }
        // Details are checked in order, and the first match returns true. The member lookups for
        // later details are skipped once a match is found.
        for (AuthAppDetachDetail detachDetail : detachDetailList) {
            // Switching on a String throws when the type is null. Unknown types reach default and
            // are ignored.
            switch (detachDetail.getAppDetachType()) {
                case "user":
                    // Direct match against the single user id stored on the detail.
                    if (employeeId.equals(detachDetail.getAppDetachValue())) {
                        return true;
                    }
                    break;
                case "subcompany":
                    // The employee counts if they belong to the subcompany, including lower levels
                    // per the true flag, or if they are listed through the other-department query
                    // for the same id.
                    List<Long> employeeIdList = hrmCommonEmployeePlusService.findListBySubcompanyId(detachDetail.getAppDetachValue(), true, tenantKey);
                    // 第三方分部
                    List<Long> subEmpIds = hrmCommonEmployeeService.queryEmpIdsByOtherDept(detachDetail.getAppDetachValue(), tenantKey);
                    if (employeeIdList.contains(employeeId) ||
                            subEmpIds.contains(employeeId)) {
                        return true;
                    }
                    break;
                case "dept":
                    // Department members plus those returned by the other-department query both
                    // count.
                    List<Long> employeeIdListByDept = hrmCommonEmployeeService.getEmpByDeptId(tenantKey, detachDetail.getAppDetachValue());
                    // 对第三方部门进行判断
                    List<Long> empIds = hrmCommonEmployeeService.queryEmpIdsByOtherDept(detachDetail.getAppDetachValue(), tenantKey);
                    if (employeeIdListByDept.contains(employeeId) ||
                            empIds.contains(employeeId)) {
                        return true;
                    }
                    break;
                case "group":
                    // The HRM service decides group membership directly, so no member list is
                    // loaded here.
                    Boolean isExists = hrmCommonGroupService.ifExistsInGroup(employeeId, detachDetail.getAppDetachValue(), tenantKey);
                    if (isExists) {
                        return true;
                    }
                    break;
                case "role":
                    // 查询角色中详情
                    Set<Long> employeeIdSet = new HashSet<>();
                    // The role is read through the proxy from the ROLE cache. A missing role
                    // becomes an empty AuthRole, so it matches nobody.
                    AuthRole roleInfo = Optional.ofNullable(((AuthorityCacheService) AopContext.currentProxy()).getRoleCache(tenantKey, detachDetail.getAppDetachValue())).orElse(new AuthRole());
                    List<AuthUserRole> userRoleList = roleInfo.getUserRoleList();
                    if (CollectionUtils.isNotEmpty(userRoleList)) {
                        userRoleList.forEach(userRole -> {
                            // Each grant is expanded into employee ids, which can cost several HRM
                            // queries per grant. The set removes overlaps between grants.
                            List<Long> employeeIdByUserRole = getEmployeeIdByUserRole(userRole);
                            employeeIdSet.addAll(employeeIdByUserRole);
                        });
                    }
                    if (employeeIdSet.contains(employeeId)) {
                        return true;
                    }
                    break;
                case "position":
                    // Holders of the position and holders of it as a concurrent post both count.
                    List<Long> employeeIdListByPosn = hrmCommonEmployeeService.getEmpByPosnId(tenantKey, detachDetail.getAppDetachValue());
                    // 对兼任岗位进行判断
                    List<Long> usersByConcurrentPost = hrmCommonEmployeeService.getUsersByConcurrentPost(detachDetail.getAppDetachValue(), tenantKey, false);
                    if (employeeIdListByPosn.contains(employeeId) ||
                            usersByConcurrentPost.contains(employeeId)) {
                        return true;
                    }
                    break;
                case "all":
                    // "all" covers every employee, with no lookup.
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    public List<Long> getEmployeeIdByUserRole(AuthUserRole authUserRole) {
        // Turns one grant row into the employee ids it covers, based on its resource type. Unknown
        // types yield an empty list.
        List<Long> ids = new ArrayList<>();
        switch (authUserRole.getResourceType()) {
            case "RESOURCE":
                // ignoreConvertFlag means the stored user id is used as-is, even when the post
                // flag is set.
                if (authUserRole.isIgnoreConvertFlag()) {
                    ids.add(authUserRole.getUserId());
                } else {
                    if (authUserRole.isPostFlag()) {
                        // With the post flag and no ignore flag, the user id is treated as a post
                        // and converted to its employee id.
                        SimpleEmployee simpleEmployee = hrmCommonUtil.getSimpleEmployee(authUserRole.getUserId());
                        ids.add(simpleEmployee.getEmployeeId());
                    } else {
                        ids.add(authUserRole.getUserId());
                    }
                }
                break;
            case "SUBCOMPANY":
                // 包含下级
                List<Long> subcompanyIds = appDetachManager.getSubcompanyChild(authUserRole.getTenantKey(), authUserRole.getUserId(), false);
                // 包含下级
                if (authUserRole.isIncludeFlag()) {
                    // includeFlag adds every child of the id to the same list. The query below
                    // then covers the subcompany's departments and the children together.
                    List<Long> departmentServiceAllChild = hrmCommonDepartmentService.getAllChild(authUserRole.getTenantKey(), authUserRole.getUserId());
                    subcompanyIds.addAll(departmentServiceAllChild);
                }
                // Employees in those units within the grant's security-level range are listed.
                // Other-department members are included only when the post flag is set and
                // conversion is not ignored.
                List<Long> idList = hrmCommonEmployeeService.queryEmpsByCondidtion(new HrmOrgEmpCondition()
                        .setTenantKey(authUserRole.getTenantKey()).setDepartmentIds(subcompanyIds)
                        .setContainOtherDepartment(authUserRole.isPostFlag() && !authUserRole.isIgnoreConvertFlag())
                        .setSecLevelRange(new HrmCommonRange().setFrom(authUserRole.getSecLevelFrom()).setTo(authUserRole.getSecLevelTo())), null);
                // With both post and ignore flags, extra-organisation ids for the same units are
                // added unconverted, alongside the employee ids.
                if (authUserRole.isPostFlag() && authUserRole.isIgnoreConvertFlag()) {
                    List<HrmExtraOrganization> hrmExtraOrganizations = hrmCommonExtraOrganizationService.queryByCondition(new HrmExtraOrganizationCondition().setDepartmentList(subcompanyIds), authUserRole.getTenantKey());
                    if (CollectionUtils.isNotEmpty(hrmExtraOrganizations)) {
                        ids.addAll(hrmExtraOrganizations.stream().map(HrmExtraOrganization::getId).collect(Collectors.toList()));
                    }
                }
                ids.addAll(idList);
                break;
            case "DEPARTMENT":
                // The department itself is always included, and its children are added only with
                // includeFlag.
                List<Long> departmentIds = new ArrayList<>();
                departmentIds.add(authUserRole.getUserId());
                // 包含下级
                if (authUserRole.isIncludeFlag()) {
                    List<Long> departmentAllChild = hrmCommonDepartmentService.getAllChild(authUserRole.getTenantKey(), authUserRole.getUserId());
                    if (CollectionUtils.isNotEmpty(departmentAllChild)) {
                        departmentIds.addAll(departmentAllChild);
                    }
                }
                // Same filtering as the SUBCOMPANY branch: security-level range, plus
                // other-department members only for post without ignore.
                List<Long> dIds = hrmCommonEmployeeService.queryEmpsByCondidtion(new HrmOrgEmpCondition()
                        .setTenantKey(authUserRole.getTenantKey()).setDepartmentIds(departmentIds)
                        .setContainOtherDepartment(authUserRole.isPostFlag() && !authUserRole.isIgnoreConvertFlag())
                        .setSecLevelRange(new HrmCommonRange().setFrom(authUserRole.getSecLevelFrom()).setTo(authUserRole.getSecLevelTo())), null);
                // Post plus ignore flags add the unconverted extra-organisation ids for these
                // departments.
                if (authUserRole.isPostFlag() && authUserRole.isIgnoreConvertFlag()) {
                    List<HrmExtraOrganization> hrmExtraOrganizations = hrmCommonExtraOrganizationService.queryByCondition(new HrmExtraOrganizationCondition().setDepartmentList(departmentIds), authUserRole.getTenantKey());
                    if (CollectionUtils.isNotEmpty(hrmExtraOrganizations)) {
                        ids.addAll(hrmExtraOrganizations.stream().map(HrmExtraOrganization::getId).collect(Collectors.toList()));
                    }
                }
                ids.addAll(dIds);
                break;
            case "JOBTITLE":
                // The position's regular holders are added in every case. The post flags only
                // decide what is added beside them.
                List<Long> employeeIdListByPosn = hrmCommonEmployeeService.getEmpByPosnId(authUserRole.getTenantKey(), authUserRole.getUserId());
                // Post without ignore adds concurrent-post holders. Post with ignore adds the
                // extra-organisation ids for the position instead.
                if (authUserRole.isPostFlag() && !authUserRole.isIgnoreConvertFlag()) {
                    List<Long> usersByConcurrentPost = hrmCommonEmployeeService.getUsersByConcurrentPost(authUserRole.getUserId(), authUserRole.getTenantKey(), false);
                    ids.addAll(Optional.ofNullable(usersByConcurrentPost).orElse(new ArrayList<>()));
                } else if (authUserRole.isPostFlag() && authUserRole.isIgnoreConvertFlag()) {
                    List<HrmExtraOrganization> hrmExtraOrganizations = hrmCommonExtraOrganizationService.queryByCondition(new HrmExtraOrganizationCondition().setPositionList(Arrays.asList(authUserRole.getUserId())), authUserRole.getTenantKey());
                    if (CollectionUtils.isNotEmpty(hrmExtraOrganizations)) {
                        ids.addAll(hrmExtraOrganizations.stream().map(HrmExtraOrganization::getId).collect(Collectors.toList()));
                    }
                }
                // A null holder list is treated as empty.
                ids.addAll(Optional.ofNullable(employeeIdListByPosn).orElse(new ArrayList<>()));
                break;
            case "CHANNEL":
                // Channel members are added only when the list is non-empty.
                List<Long> empByChannelId = hrmCommonEmployeeService.getEmpByChannelId(authUserRole.getTenantKey(), authUserRole.getUserId());
                if (CollectionUtils.isNotEmpty(empByChannelId)) {
                    ids.addAll(empByChannelId);
                }
                break;
            case "ALL":
                // "ALL" lists every employee of the tenant within the grant's security-level
                // range, with no unit filter.
                List<Long> aIds = hrmCommonEmployeeService.queryEmpsByCondidtion(new HrmOrgEmpCondition()
                        .setTenantKey(authUserRole.getTenantKey())
                        .setSecLevelRange(new HrmCommonRange().setFrom(authUserRole.getSecLevelFrom()).setTo(authUserRole.getSecLevelTo())), null);
                ids.addAll(aIds);
                break;
            default:
                break;
        }
        // Ids are appended branch by branch without removing duplicates. Callers that need
        // uniqueness collect them into a set.
        return ids;
    }

    /**
     * Returns only extra-organisation ids for a grant, with no employee conversion. Only
     * post-flagged grants produce anything.
     */
    public List<Long> getExtEmployeeIdByUserRole(AuthUserRole authUserRole) {
        List<Long> ids = new ArrayList<>();
        // Grants without the post flag return an empty list straight away.
        if (!authUserRole.isPostFlag()) {
            return ids;
        }
        switch (authUserRole.getResourceType()) {
            case "RESOURCE":
                // For RESOURCE, the stored user id is itself the extra-organisation id.
                ids.add(authUserRole.getUserId());
                break;
            case "SUBCOMPANY":
                // 包含下级
                List<Long> subcompanyIds = appDetachManager.getSubcompanyChild(authUserRole.getTenantKey(), authUserRole.getUserId(), false);
                // 包含下级
                if (authUserRole.isIncludeFlag()) {
                    // includeFlag adds the id's child departments before the extra-organisation
                    // query.
                    List<Long> departmentServiceAllChild = hrmCommonDepartmentService.getAllChild(authUserRole.getTenantKey(), authUserRole.getUserId());
                    subcompanyIds.addAll(departmentServiceAllChild);
                }
                // Extra-organisation records under those units are mapped to their ids.
                List<HrmExtraOrganization> extraOrganizationBySub = hrmCommonExtraOrganizationService.queryByCondition(new HrmExtraOrganizationCondition().setDepartmentList(subcompanyIds), authUserRole.getTenantKey());
                if (CollectionUtils.isNotEmpty(extraOrganizationBySub)) {
                    ids.addAll(extraOrganizationBySub.stream().map(HrmExtraOrganization::getId).collect(Collectors.toList()));
                }
                break;
            case "DEPARTMENT":
                List<Long> departmentIds = new ArrayList<>();
                // The department itself is always queried, and its children are added only with
                // includeFlag.
                departmentIds.add(authUserRole.getUserId());
                // 包含下级
                if (authUserRole.isIncludeFlag()) {
                    List<Long> departmentAllChild = hrmCommonDepartmentService.getAllChild(authUserRole.getTenantKey(), authUserRole.getUserId());
                    if (CollectionUtils.isNotEmpty(departmentAllChild)) {
                        departmentIds.addAll(departmentAllChild);
                    }
                }
                // Extra-organisation ids within the department list are collected.
                List<HrmExtraOrganization> extraOrganizationByDep = hrmCommonExtraOrganizationService.queryByCondition(new HrmExtraOrganizationCondition().setDepartmentList(departmentIds), authUserRole.getTenantKey());
                if (CollectionUtils.isNotEmpty(extraOrganizationByDep)) {
                    ids.addAll(extraOrganizationByDep.stream().map(HrmExtraOrganization::getId).collect(Collectors.toList()));
                }
                break;
            case "JOBTITLE":
                // A single-element position list selects the extra-organisation records for that
                // position.
                List<HrmExtraOrganization> extraOrganizationByJob = hrmCommonExtraOrganizationService.queryByCondition(new HrmExtraOrganizationCondition().setPositionList(Arrays.asList(authUserRole.getUserId())), authUserRole.getTenantKey());
                if (CollectionUtils.isNotEmpty(extraOrganizationByJob)) {
                    ids.addAll(extraOrganizationByJob.stream().map(HrmExtraOrganization::getId).collect(Collectors.toList()));
                }
                break;
            // CHANNEL, ALL and unknown types yield nothing from this method.
            default:
                break;
        }
        return ids;
    }

    /**
     * 查询用户的角色授权型别
     */
    public List<AuthUserRole> getUserRoles(String tenantKey, Long employeeId) {
        // The employee record comes from ComInfoCache, not from the HRM services.
        HrmEmployeeComInfo employeeComInfo = comInfoCache.getCacheById(HrmEmployeeComInfo.class, employeeId);
        // A missing or "external" employee has no grants.
        if (employeeComInfo == null || "external".equals(employeeComInfo.getType())) {
            return new ArrayList<>();
        }
        // Detach administrators ("1") get only their own RESOURCE grants, with no organisation
        // inheritance. A null mapper result becomes an empty list.
        if ("1".equals(employeeComInfo.getDetachadmin())) {
            return Optional.ofNullable(authorityUserRoleMapper.selectByTypeAndUserId(tenantKey, "RESOURCE", employeeId)).orElseGet(() -> new ArrayList<>());
        }

        // A null department skips both the ancestor walk and the direct-department query.
        Long departmentId = employeeComInfo.getDepartment();
        // 上级部门
        Set<Long> departmentLeveList = new HashSet<>();
        if (departmentId != null) {
            // All super departments are fetched. Removing the department itself leaves only its
            // ancestors.
            List<HrmDepartmentComInfo> orgRelationByCondtion = hrmCommonDepartmentService.findOrgRelationByCondtion(
                    new HrmOrgRelationCodition().setIds(Arrays.asList(departmentId))
                            .setTenantKey(tenantKey)
                            .setQueryType(HrmOrgRelationQueryType.org_allSuper_department)
            );
            departmentLeveList.addAll(orgRelationByCondtion.stream().map(HrmDepartmentComInfo::getId).collect(Collectors.toSet()));
            departmentLeveList.remove(departmentId);
        }

        // 会签部门
        List<Long> postDepartmentList = Optional.ofNullable(hrmCommonEmployeeService.getConcurrentDepartment(tenantKey, employeeId)).orElse(new ArrayList<>());
        Set<Long> postDepartmentLevelList = new HashSet<>();
        // 会签部门分部
        List<Long> postSubcompanyList = new ArrayList<>();
        // For each concurrent department, its ancestors are collected, minus the department
        // itself, along with the subcompany that owns it.
        postDepartmentList.forEach(postDepartmentLevelId -> {
            List<HrmDepartmentComInfo> orgRelationByCondtion = hrmCommonDepartmentService.findOrgRelationByCondtion(
                    new HrmOrgRelationCodition().setIds(Arrays.asList(postDepartmentLevelId))
                            .setTenantKey(tenantKey)
                            .setQueryType(HrmOrgRelationQueryType.org_allSuper_department)
            );
            postDepartmentLevelList.addAll(orgRelationByCondtion.stream().map(HrmDepartmentComInfo::getId).collect(Collectors.toSet()));
            postDepartmentLevelList.remove(postDepartmentLevelId);

            // A concurrent department missing from ComInfoCache, or one with no subcompany, adds
            // nothing to postSubcompanyList.
            HrmDepartmentComInfo postDepartment = comInfoCache.getCacheById(HrmDepartmentComInfo.class, postDepartmentLevelId);
            if (postDepartment != null) {
                HrmDepartmentComInfo postDepartmentSubcompanyId = postDepartment.findSubcompanyId();
                if (postDepartmentSubcompanyId != null) {
                    postSubcompanyList.add(postDepartmentSubcompanyId.getId());
                }
            }
        });


        // 分部
        Long subcompanyId = hrmCommonEmployeePlusService.getSubcompanyIdByEmployeeId(employeeId, tenantKey);
        // 分部层级
        Set<Long> subcompanyLevelList = new HashSet<>();
        // The employee's subcompany ancestors are collected the same way, with the subcompany
        // itself removed.
        if (subcompanyId != null) {
            List<HrmDepartmentComInfo> orgRelationByCondtion = hrmCommonDepartmentService.findOrgRelationByCondtion(
                    new HrmOrgRelationCodition().setIds(Arrays.asList(subcompanyId))
                            .setTenantKey(tenantKey)
                            .setQueryType(HrmOrgRelationQueryType.org_allSuper_subcompany)
            );
            subcompanyLevelList.addAll(orgRelationByCondtion.stream().map(HrmDepartmentComInfo::getId).collect(Collectors.toSet()));
            subcompanyLevelList.remove(subcompanyId);
        }

        // 会签部门分部层级
        Set<Long> postSubcompanyLevelList = new HashSet<>();
        // Ancestor subcompanies of each concurrent-department subcompany, excluding that
        // subcompany itself.
        postSubcompanyList.forEach(postSubcompanyId -> {
            List<HrmDepartmentComInfo> orgRelationByCondtion = hrmCommonDepartmentService.findOrgRelationByCondtion(
                    new HrmOrgRelationCodition().setIds(Arrays.asList(postSubcompanyId))
                            .setTenantKey(tenantKey)
                            .setQueryType(HrmOrgRelationQueryType.org_allSuper_subcompany)
            );
            postSubcompanyLevelList.addAll(orgRelationByCondtion.stream().map(HrmDepartmentComInfo::getId).collect(Collectors.toSet()));
            postSubcompanyLevelList.remove(postSubcompanyId);
        });

        // 渠道
        List<HrmChannel> channelByEmployeeId = Optional.ofNullable(hrmCommonGroupService.getChannelByEmployeeId(employeeId, tenantKey)).orElse(new ArrayList<>());
        // Channel ids, deduplicated by the Set.
        Set<Long> channelList = channelByEmployeeId.stream().map(IdEntity::getId).collect(Collectors.toSet());


        // 会签岗位
        List<Long> postPosition = Optional.ofNullable(hrmCommonEmployeeService.getConcurrentPosition(tenantKey, employeeId)).orElse(new ArrayList<>());

        // Organisation ids of the employee, which are matched against RESOURCE grants.
        List<Long> userIdList = hrmCommonExtraOrganizationService.getAllOrgIds(employeeId, tenantKey, true);

        // Security level of the employee, used to filter ALL, department and subcompany grants.
        int secLevel = employeeComInfo.getSec_level();
        List<AuthUserRole> authUserRoles = new ArrayList<>();


        // 按安全级别查询类型为ALL的授权
        List<AuthUserRole> allType = authorityCacheMapper.selectRoleByAllType(tenantKey, secLevel);
        // Grant rows are appended in a fixed order: ALL, RESOURCE, department levels, subcompany
        // levels, channel, then position.
        if (CollectionUtils.isNotEmpty(allType)) {
            authUserRoles.addAll(allType);
        }

        // 用户本身授权
        List<AuthUserRole> resourceType = authorityCacheMapper.selectRoleByResourceType(tenantKey, userIdList);
        // RESOURCE grants are matched against the organisation ids, not only the raw employee id.
        if (CollectionUtils.isNotEmpty(resourceType)) {
            authUserRoles.addAll(resourceType);
        }

        // 查询直属部门的授权
        if (Objects.nonNull(departmentId)) {
            // The two boolean arguments mark the grant path. The first is true for ancestor levels
            // and the second is true for concurrent departments, which gives four combinations
            // across these queries.
            List<AuthUserRole> departmentType = authorityCacheMapper.selectRoleByDepartmentType(tenantKey, Arrays.asList(departmentId), false, false, secLevel);
            if (CollectionUtils.isNotEmpty(departmentType)) {
                authUserRoles.addAll(departmentType);
            }
        }
        // 根据上级部门查授权角色
        if (CollectionUtils.isNotEmpty(departmentLeveList)) {
            // Ancestor departments are queried with the first flag set.
            List<AuthUserRole> departmentType = authorityCacheMapper.selectRoleByDepartmentType(tenantKey, new ArrayList<>(departmentLeveList), true, false, secLevel);
            if (CollectionUtils.isNotEmpty(departmentType)) {
                authUserRoles.addAll(departmentType);
            }
        }
        // 根据会签部门查授权角色
        if (CollectionUtils.isNotEmpty(postDepartmentList)) {
            // Concurrent departments are queried with the second flag set.
            List<AuthUserRole> departmentType = authorityCacheMapper.selectRoleByDepartmentType(tenantKey, postDepartmentList, false, true, secLevel);
            if (CollectionUtils.isNotEmpty(departmentType)) {
                authUserRoles.addAll(departmentType);
            }
        }
        // 根据会签部门层级查授权角色
        if (CollectionUtils.isNotEmpty(postDepartmentLevelList)) {
            // Ancestors of concurrent departments are queried with both flags set.
            List<AuthUserRole> departmentType = authorityCacheMapper.selectRoleByDepartmentType(tenantKey, new ArrayList<>(postDepartmentLevelList), true, true, secLevel);
            if (CollectionUtils.isNotEmpty(departmentType)) {
                authUserRoles.addAll(departmentType);
            }
        }

        // 根据分部查询授权角色
        if (Objects.nonNull(subcompanyId)) {
            // Subcompany grants use the same flag pattern: false/false for the employee's own
            // subcompany.
            List<AuthUserRole> subcompanyType = authorityCacheMapper.selectRoleBySubcompanyType(tenantKey, Arrays.asList(subcompanyId), false, false, secLevel);
            if (CollectionUtils.isNotEmpty(subcompanyType)) {
                authUserRoles.addAll(subcompanyType);
            }
        }

        // 根据分部层级查询授权角色
        if (CollectionUtils.isNotEmpty(subcompanyLevelList)) {
            // Subcompany ancestors: first flag true.
            List<AuthUserRole> subcompanyType = authorityCacheMapper.selectRoleBySubcompanyType(tenantKey, new ArrayList<>(subcompanyLevelList), true, false, secLevel);
            if (CollectionUtils.isNotEmpty(subcompanyType)) {
                authUserRoles.addAll(subcompanyType);
            }
        }
        // 根据会签分部授权角色
        if (CollectionUtils.isNotEmpty(postSubcompanyList)) {
            // Subcompanies of concurrent departments: second flag true.
            List<AuthUserRole> subcompanyType = authorityCacheMapper.selectRoleBySubcompanyType(tenantKey, postSubcompanyList, false, true, secLevel);
            if (CollectionUtils.isNotEmpty(subcompanyType)) {
                authUserRoles.addAll(subcompanyType);
            }
        }

        // 根据会签分部层级查询授权角色
        if (CollectionUtils.isNotEmpty(postSubcompanyLevelList)) {
            // Ancestors of those subcompanies: both flags true.
            List<AuthUserRole> subcompanyType = authorityCacheMapper.selectRoleBySubcompanyType(tenantKey, new ArrayList<>(postSubcompanyLevelList), true, true, secLevel);
            if (CollectionUtils.isNotEmpty(subcompanyType)) {
                authUserRoles.addAll(subcompanyType);
            }
        }

        // 根据渠道授权角色
        if (CollectionUtils.isNotEmpty(channelList)) {
            // Channel grants take no security-level argument.
            List<AuthUserRole> channelType = authorityCacheMapper.selectRoleByChannelType(tenantKey, new ArrayList<>(channelList));
            if (CollectionUtils.isNotEmpty(channelType)) {
                authUserRoles.addAll(channelType);
            }
        }

        // 根据岗位授权角色
        if (Objects.nonNull(employeeComInfo.getPosition())) {
            // The main position is matched with the flag false and narrowed by the employee's
            // department and subcompany.
            List<AuthUserRole> positionType = authorityCacheMapper.selectRoleByPositionType(tenantKey, Arrays.asList(employeeComInfo.getPosition()), false, departmentId, subcompanyId);
            if (CollectionUtils.isNotEmpty(positionType)) {
                authUserRoles.addAll(positionType);
            }
        }
        // 查询会签岗位
        if (CollectionUtils.isNotEmpty(postPosition)) {
            // Concurrent positions use the flag true, with the same department and subcompany
            // context.
            List<AuthUserRole> positionType = authorityCacheMapper.selectRoleByPositionType(tenantKey, postPosition, true, departmentId, subcompanyId);
            if (CollectionUtils.isNotEmpty(positionType)) {
                authUserRoles.addAll(positionType);
            }
        }


        // Overlapping queries are not de-duplicated, so one grant can appear more than once in the
        // result.
        return authUserRoles;
    }

    /**
     * 已废弃，空实现
     */
    @Deprecated
    public void removeRoleCache(String tenantKey, Long roleId) {

    }

    /**
     * 删除租户下所有的角色缓存
     */
    public void removeTenantAllRoleCache(String tenantKey) {
        // Every role of the tenant is listed, and each one is passed to removeRoleCache.
        List<AuthRole> authRoles = authorityCacheMapper.selectRoleByTenantKey(tenantKey);
        if (CollectionUtils.isNotEmpty(authRoles)) {
            // Called through the proxy so that any cache advice on removeRoleCache applies to each
            // role.
            authRoles.forEach(authRole -> ((AuthorityCacheService) AopContext.currentProxy()).removeRoleCache(authRole.getTenantKey(), authRole.getId()));
        }
    }
}
