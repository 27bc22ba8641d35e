/*
 * Answers permission questions for one employee in one tenant, mostly from the per-user role cache
 * that AuthorityCacheService returns (a UserRoleCache holding role and permission-set lists). Menu
 * checks filter that cache's permission sets by menu code, reduce them to one DTO per
 * permission-set code through convert, and, when a department is given and the module allows it,
 * keep only sets whose detach department list from AuthDetachManager holds that department or -1
 * (all departments). The boolean checks memoize their answer for ten seconds in
 * checkPermissionSetCache, keyed by employee, menu code and permission-set code. Other methods
 * expand roles into employee ids through the role cache and HR services, test or change membership
 * of the default role whose isDefault is "1", map a user's menus up to top-level module codes, and
 * group roles or managers by name for imports. Overloads without tenant or employee read them from
 * the request context and delegate to the explicit versions.
 */
package com.zalmevel.common.authority.service;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.zalmevel.authority.api.entity.AuthMenu;
import com.zalmevel.authority.api.entity.AuthPermission;
import com.zalmevel.authority.api.entity.AuthPermissionSet;
import com.zalmevel.authority.api.entity.AuthRole;
import com.zalmevel.authority.api.entity.AuthUserOrg;
import com.zalmevel.authority.api.entity.AuthUserRole;
import com.zalmevel.authority.api.entity.EmployeeManager;
import com.zalmevel.common.authority.annotation.ModuleType;
import com.zalmevel.common.authority.cache.UserRoleCache;
import com.zalmevel.common.authority.entity.AuthorityImportResult;
import com.zalmevel.common.authority.entity.BatchCheckPermissionSet;
import com.zalmevel.common.authority.entity.UserRoleShare;
import com.zalmevel.common.authority.mapper.AuthorityMapper;
import com.zalmevel.common.authority.service.condition.AuthRoleCondition;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.domain.organization.HrmCommonRange;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationCodition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.extra.HrmCommonExtraOrganizationService;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.cache.CacheUtils;
import com.zalmevel.teams.cache.MemcacheClient;
import com.zalmevel.teams.domain.AppModuleType;
import com.zalmevel.teams.domain.department.SimpleDepartment;
import com.zalmevel.teams.domain.position.SimplePosition;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.security.context.TenantContext;
import com.zalmevel.teams.security.context.UserContext;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * 权限接口
 */
@Service
public class AuthorityService {
    private static final Logger logger = LoggerFactory.getLogger(AuthorityService.class);
    /**
     * Source of every cached lookup here: user permission lists, user role caches, role caches,
     * menus by route or code, and the expansion of a user-role entry into employee ids.
     */
    @Autowired
    private AuthorityCacheService authorityCacheService;
    @Autowired
    private AuthorityMapper authorityMapper;
    @Autowired
    private ComInfoCache comInfoCache;
    @Autowired
    @Lazy
    private HrmCommonUtil hrmCommonUtil;
    @Autowired
    @Lazy
    private AuthDetachManager authDetachManager;
    /**
     * Holds the list of module names that isModuleAdminByE10ToString accepts as top-level modules.
     */
    @Autowired
    private MemcacheClient<List<String>> initAppModuleCache;
    @Autowired
    @Lazy
    private HrmCommonEmployeeService hrmCommonEmployeeService;
    @Autowired
    @Lazy
    private AuthorityMenuService authorityMenuService;
    @Autowired
    @Lazy
    private HrmCommonDepartmentService hrmCommonDepartmentService;
    @Autowired
    @Lazy
    private HrmCommonExtraOrganizationService hrmCommonExtraOrganizationService;
    /**
     * Used by isAdminByE10 to read an employee's roles and by getExtraByRole to resolve extra
     * roles.
     */
    @Autowired
    private AuthorityRoleService authorityRoleService;

    /**
     * 获取某个用户的权限集列表
     * @param userId
     * @param tenantKey
     * @return
     */
    public List<AuthPermission> getPermissionListByUserId(Long userId,String tenantKey){
        // Without a user or tenant the method logs at info level and returns a fresh empty list,
        // with no cache read.
        if(userId==null|| tenantKey ==null){
            logger.info("com.zalmevel.common.authority.service.AuthorityService.getPermissionListByUserId 当前用户未登录！");
            return new ArrayList<>();
        }
        List<AuthPermission> userPermissionCache = authorityCacheService.getUserPermissionCache(tenantKey, userId);
        // A null cache result becomes a new empty list, so callers never get null from this
        // method.
        return Optional.ofNullable(userPermissionCache).orElse(new ArrayList<>());
    }

    /**
     * Same null guard as getPermissionListByUserId, but the V3 cache result is returned as it
     * comes, with no empty-list fallback.
     */
    public List<String> getPermissionCodeListByUserId(Long userId,String tenantKey){
        if(userId==null|| tenantKey ==null){
            logger.info("com.zalmevel.common.authority.service.AuthorityService.getPermissionListByUserId 当前用户未登录！");
            return new ArrayList<>();
        }
        return authorityCacheService.getUserPermissionCacheV3(tenantKey, userId);
    }

    /**
     * 根据编码获取权限集
     * @param userId 员工id
     * @param tenantKey 租户key
     * @param permissionCode 权限集编码
     * @return
     */
    @Deprecated
    public AuthPermission getPermissionByCode(Long userId,String tenantKey,String permissionCode){
        // A null or empty code returns null at once, before the permission list is read.
        if(StringUtils.isEmpty(permissionCode)){
            return null;
        }
        List<AuthPermission> authPermissionList =this.getPermissionListByUserId(userId,tenantKey);
        if(CollectionUtils.isNotEmpty(authPermissionList)){
            // Matches the code exactly, without trimming; if several entries share the code,
            // findAny may return any one of them.
            return authPermissionList.stream()
                    .filter(authPermission -> permissionCode.equals(authPermission.getPermissionCode()))
                    .findAny()
                    .orElse(null);
        }
        return null;
    }


    /**
     * 批量获取角色信息
     * @param roleIds 角色id列表
     * @param tenantKey 租户key
     * @return
     */
    public List<AuthRole> getBatchRoleInfo(List<Long> roleIds,String tenantKey){
        // Role ids missing from the role cache are skipped, so the result can be shorter than the
        // input; order follows the input list, and roleIds must not be null.
        List<AuthRole> roleList = new ArrayList<>();
        roleIds.forEach(roleId->{
            AuthRole roleInfo = authorityCacheService.getRoleCache(tenantKey,roleId);
            if(roleInfo!=null){
                roleList.add(roleInfo);
            }
        });
        return roleList;
    }



    /**
     * 查询菜单权限集
     *
     * @param tenantKey     租户key
     * @param employeeId    员工ID
     * @param menuCode      菜单编码
     * @param extPermissionSetList  附加权限集
     * @param departmentId  部门ID // 启用脱岗时必填
     * @return
     */
    public List<MenuPermissionSetDTO> checkMenuPermissionSet(String tenantKey, Long employeeId, String menuCode, String menuRoute, Long departmentId, List<String> extPermissionSetList) {
        //权限集
        if (StringUtils.isEmpty(menuCode) && StringUtils.isNotEmpty(menuRoute)) {
            //菜单
            AuthMenu menuCache = authorityCacheService.getMenuCache(menuRoute);
            // The route is used only when no menu code was given; if the route finds no menu,
            // menuCode stays empty, no role permission set matches, and only the extra sets below
            // can remain.
            if (menuCache != null) {
                menuCode = menuCache.getMenuCode();
            }
        }
        //用户角色信息
        UserRoleCache userRoleCache = authorityCacheService.getUserRoleListCache(tenantKey, employeeId);
        // Collects the role sets for the menu together with the extra sets; sets that share a code
        // are collapsed later in convert.
        Set<AuthPermissionSet> permissionSets = new HashSet<>();
        if (userRoleCache != null && CollectionUtils.isNotEmpty(userRoleCache.getPermissionSetList()) && StringUtils.isNotEmpty(menuCode)) {
            // The lambda needs an effectively final copy because menuCode may have been reassigned
            // above.
            String finalMenuCode = menuCode;
            permissionSets.addAll(userRoleCache.getPermissionSetList().stream().filter(permissionSet -> StringUtils.equals(permissionSet.getMenuCode(), finalMenuCode)).collect(Collectors.toList()));
        }
        // 附加权限集
        if (CollectionUtils.isNotEmpty(extPermissionSetList)) {
            extPermissionSetList.forEach(permissionSet -> {
                // Extra sets carry only their code and no menu code, so they are added whatever
                // menu was asked for.
                AuthPermissionSet authPermissionSet = new AuthPermissionSet();
                authPermissionSet.setPermissionSetCode(permissionSet);
                permissionSets.add(authPermissionSet);
            });
        }
        // Turns the set into DTOs sorted by permission-set code, one per code.
        List<MenuPermissionSetDTO> menuPermissionSetDTOS = this.convert(permissionSets);
        // Without a department no detach filter applies and all role and extra sets are returned.
        if (departmentId == null) {
            return menuPermissionSetDTOS;
        }
        List<MenuPermissionSetDTO> detachPermissionSetDTOs = new ArrayList<>();
        // Maps each permission-set code of this menu to the department ids it may be used for.
        Map<String, List<Long>> detachOrgPermissionSetByMenuCode = authDetachManager.getDetachOrgPermissionSetByMenuCode(menuCode, tenantKey, employeeId);
        for (MenuPermissionSetDTO menuPermissionSetDTO : menuPermissionSetDTOS) {
            // A code absent from the detach map gets an empty list, so that set is dropped unless
            // it is one of the extra sets. Example: codes a->[-1] and b->[10,20] with departmentId
            // 20 keep both; with departmentId 30 only a stays, plus any extra codes.
            List<Long> departmentIds = Optional.ofNullable(detachOrgPermissionSetByMenuCode.get(menuPermissionSetDTO.getCode())).orElse(new ArrayList<>());
            //包含全部
            if (departmentIds.contains(-1L) || departmentIds.contains(departmentId) || (CollectionUtils.isNotEmpty(extPermissionSetList) && extPermissionSetList.contains(menuPermissionSetDTO.getCode()))) {
                detachPermissionSetDTOs.add(menuPermissionSetDTO);
            }
        }
        // Returned in convert's ascending code order, with rejected sets left out.
        return detachPermissionSetDTOs;

    }

    /**
     * 根据菜单编码/菜单路由/登录用户，查询菜单权限集
     *
     * @param menuCode  菜单编码
     * @param menuRoute 菜单路由
     * @return
     */
    public List<MenuPermissionSetDTO> checkMenuPermissionSet(String menuCode, String menuRoute) {
        // Reads the current employee and tenant from UserContext and TenantContext and applies no
        // department filter.
        Long employeeId = UserContext.getCurrentEmployeeId();
        String tenantKey = TenantContext.getCurrentTenantKey();
        return checkMenuPermissionSet(tenantKey, employeeId, menuCode, menuRoute);
    }

    /**
     * 查询菜单权限集
     *
     * @param tenantKey     租户key
     * @param employeeId    员工ID
     * @param menuCode      菜单编码
     * @return
     */
    public List<MenuPermissionSetDTO> checkMenuPermissionSet(String tenantKey, Long employeeId, String menuCode, String menuRoute) {
        //权限集
        if (StringUtils.isEmpty(menuCode) && StringUtils.isNotEmpty(menuRoute)) {
            //菜单
            AuthMenu menuCache = authorityCacheService.getMenuCache(menuRoute);
            // Route fallback as in the six-argument overload: only used when the code is empty,
            // and an unknown route leaves the code empty.
            if (menuCache != null) {
                menuCode = menuCache.getMenuCode();
            }
        }
        //用户角色信息
        UserRoleCache userRoleCache = authorityCacheService.getUserRoleListCache(tenantKey, employeeId);
        Set<AuthPermissionSet> permissionSets = new HashSet<>();
        // An empty code, no cache or an empty permission-set list leaves the set empty, so the
        // result is an empty list rather than null.
        if (userRoleCache != null && CollectionUtils.isNotEmpty(userRoleCache.getPermissionSetList()) && StringUtils.isNotEmpty(menuCode)) {
            String finalMenuCode = menuCode;
            permissionSets.addAll(userRoleCache.getPermissionSetList().stream().filter(permissionSet -> StringUtils.equals(permissionSet.getMenuCode(), finalMenuCode)).collect(Collectors.toList()));
        }
        // One DTO per distinct permission-set code, sorted by code.
        return this.convert(permissionSets);

    }


    /**
     * 批量根据菜单编码/登录用户，查询菜单权限集
     * @param tenantKey 租户key
     * @param employeeId 用户id
     * @param menuCodeList 菜单编码列表
     * @return
     */
    public Map<String,List<MenuPermissionSetDTO>> batchCheckMenuPermissionSet(String tenantKey,Long employeeId,List<String> menuCodeList){
        // A null or empty code list returns a new empty map without reading any cache.
        if(CollectionUtils.isEmpty(menuCodeList)){
            return new HashMap<>();
        }
        UserRoleCache userRoleCache = authorityCacheService.getUserRoleListCache(tenantKey, employeeId);
        // A missing cache or empty permission-set list also yields an empty map.
        if(userRoleCache!=null&&!CollectionUtils.isEmpty(userRoleCache.getPermissionSetList())){
            // A repeated menu code counts once.
            Map<String, Boolean> menuCodeMap = menuCodeList.stream().collect(Collectors.toMap(Function.identity(), item -> true, (a, b) -> a));
            //筛选符合条件的菜单
            List<AuthPermissionSet> permissionSetList = userRoleCache.getPermissionSetList().stream().filter(permissionSet -> menuCodeMap.get(permissionSet.getMenuCode()) != null).collect(Collectors.toList());
            // Groups by menu code in cache order, without deduplicating codes. Example: sets
            // (m1,a),(m1,b),(m2,a) with input [m1,m2,m3] give {m1:[a,b], m2:[a]}; m3 gets no key
            // at all rather than an empty list.
            Map<String, List<MenuPermissionSetDTO>> resultMap = new HashMap<>();
            for (AuthPermissionSet authPermissionSet : permissionSetList) {
                List<MenuPermissionSetDTO> list = resultMap.get(authPermissionSet.getMenuCode());
                if(list == null){
                    list = new ArrayList<>();
                    resultMap.put(authPermissionSet.getMenuCode(),list);
                }
                list.add(new MenuPermissionSetDTO(authPermissionSet.getPermissionSetCode()));
            }
            return resultMap;

        }else{
            return new HashMap<>();
        }
    }

    /**
     * 根据菜单编码/菜单路由，查询菜单权限集，考虑脱岗
     *
     * @param menuCode     菜单编码
     * @param departmentId 部门ID，启用脱岗时必填
     * @return
     */
    public List<MenuPermissionSetDTO> checkMenuPermissionSet(String menuCode, String menuRoute, Long departmentId) {
        // A null module type keeps the detach check active, so the department filter applies
        // whenever departmentId is set.
        return checkMenuPermissionSet(null, menuCode, menuRoute, departmentId);

    }

    /**
     * 根据菜单编码/菜单路由，查询菜单权限集，考虑脱岗
     * 脱岗功能可以根据模块类型筛选是否支持脱岗功能
     *
     * @param moduleType   模块类型 null 继续支持脱岗功能
     * @param menuCode     菜单编码
     * @param departmentId 部门ID，启用脱岗时必填
     * @return
     */
    public List<MenuPermissionSetDTO> checkMenuPermissionSet(ModuleType moduleType, String menuCode, String menuRoute, Long departmentId) {
        // For a module that does not allow detaching the department is dropped, so every
        // permission set of the menu passes below.
        if(moduleType!=null&&(!authDetachManager.isDetachable(moduleType))){
            departmentId = null;
        }
        List<MenuPermissionSetDTO> detachPermissionSetDTOs = new ArrayList<>();
        // The current employee and tenant come from UserContext and TenantContext.
        Long employeeId = UserContext.getCurrentEmployeeId();
        String tenantKey = TenantContext.getCurrentTenantKey();
        // A menu given by its route is looked up by the code of that route's menu, for the detach
        // scopes below as for the permission sets.
        if (StringUtils.isEmpty(menuCode) && StringUtils.isNotEmpty(menuRoute)) {
            AuthMenu menuCache = authorityCacheService.getMenuCache(menuRoute);
            if (menuCache != null) {
                menuCode = menuCache.getMenuCode();
            }
        }
        // Gets the role sets for the resolved code with no department filter; the detach filter is
        // applied here instead.
        List<MenuPermissionSetDTO> menuPermissionSetDTOS = this.checkMenuPermissionSet(tenantKey, employeeId, menuCode, menuRoute);
        // Read once for the menu and then consulted for each permission set in the loop.
        Map<String, List<Long>> detachOrgPermissionSetByMenuCode = authDetachManager.getDetachOrgPermissionSetByMenuCode(menuCode, tenantKey, employeeId);
        for (MenuPermissionSetDTO menuPermissionSetDTO : menuPermissionSetDTOS) {
            // With no department, or after a non-detachable module cleared it, each set is kept.
            if (departmentId == null) {
                detachPermissionSetDTOs.add(menuPermissionSetDTO);
            } else {
                List<Long> departmentIds = Optional.ofNullable(detachOrgPermissionSetByMenuCode.get(menuPermissionSetDTO.getCode()))
                        .orElse(new ArrayList<>());
                // 包含全部
                if (departmentIds.contains(-1L) || departmentIds.contains(departmentId)) {
                    detachPermissionSetDTOs.add(menuPermissionSetDTO);
                }
            }

        }
        // Keeps convert's code order.
        return detachPermissionSetDTOs;
    }


    /**
     * 根据菜单编码列表/登录用户/部门id，查询菜单权限集，考虑脱岗
     * 脱岗功能可以根据模块类型筛选是否支持脱岗功能
     *
     * @param menuCodeList 菜单编码列表
     * @param departmentId 部门ID，启用脱岗时必填
     * @return
     */
    public Map<String,List<MenuPermissionSetDTO>> batchCheckMenuPermissionSet(@NotNull ModuleType moduleType, @NotEmpty List<String> menuCodeList, @NotNull Long departmentId){
        // The annotations do not stop null or empty input from reaching here, so the explicit
        // check still returns an empty map.
        if(CollectionUtils.isEmpty(menuCodeList)){
            return new HashMap<>();
        }
        // A non-detachable module drops the department, which sends the call to the plain batch
        // check below.
        if(!authDetachManager.isDetachable(moduleType)){
            departmentId = null;
        }
        // Unlike checkMenuPermissionSet, this overload takes tenant and employee from
        // TenantRpcContext and HrmContextUtil.
        String tenantKey = TenantRpcContext.getCurrentTenantKey();
        Long employeeId = HrmContextUtil.getCurrentEmployeeId();
        if (departmentId == null) {
            return this.batchCheckMenuPermissionSet(tenantKey,employeeId,menuCodeList);
        }else{
            // The department-aware batch is done entirely by AuthDetachManager.
            return authDetachManager.batchCheckMenuPermissionSet(tenantKey,employeeId,menuCodeList,departmentId);

        }
    }

    /**
     * 转换
     *
     * @param permissionSets
     * @return
     */
    private List<MenuPermissionSetDTO> convert(Set<AuthPermissionSet> permissionSets) {
        // 根据permissionSetCode去重
        ArrayList<AuthPermissionSet> collect = permissionSets.stream()
                .collect(Collectors.collectingAndThen(Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(AuthPermissionSet::getPermissionSetCode))), ArrayList::new));
        // The TreeSet compares only permission-set codes, so sets with equal codes collapse to one
        // and the list comes out in ascending code order. Example: codes {b, a, b} give [a, b].
        // Each set must have a non-null code, since the comparator cannot order null.
        List<MenuPermissionSetDTO> menuPermissionSetDTOList = new ArrayList<>();
        for (AuthPermissionSet permissionSet : collect) {
            // The DTO keeps only the code, so menu codes and role details are not passed on.
            menuPermissionSetDTOList.add(new MenuPermissionSetDTO(permissionSet.getPermissionSetCode()));
        }
        return menuPermissionSetDTOList;
    }

    /**
     * 获取该角色下的所有用户
     *
     * @param roleId    角色id
     * @param tenantKey 租户key
     * @return
     */
    public List<Long> getRoleAllUser(Long roleId, String tenantKey) {
        // A Set so an employee reached through several user-role entries of the role is listed
        // once.
        Set<Long> employeeIdList = new HashSet<>();
        // An unknown role becomes an empty AuthRole whose user-role list is null, which gives an
        // empty result.
        AuthRole roleInfo = Optional.ofNullable(authorityCacheService.getRoleCache(tenantKey, roleId))
                .orElse(new AuthRole());
        List<AuthUserRole> userRoleList = roleInfo.getUserRoleList();
        if (CollectionUtils.isNotEmpty(userRoleList)) {
            userRoleList.forEach(userRole -> {
                // Each user-role entry of the role is expanded into employee ids by the cache
                // service.
                List<Long> employeeIdByUserRole = authorityCacheService.getEmployeeIdByUserRole(userRole);
                employeeIdList.addAll(employeeIdByUserRole);
            });
        }
        // The result order is that of the HashSet, not the order of the role's entries.
        return new ArrayList<>(employeeIdList);
    }

    /**
     * 获取多角色下的所有用户
     *
     * @param roleIds   角色id
     * @param tenantKey 租户key
     * @return
     */
    public List<Long> getRoleAllUser(List<Long> roleIds, String tenantKey) {
        // Union over all roles, with duplicates removed; roleIds must not be null.
        Set<Long> employeeIdList = new HashSet<>();
        roleIds.forEach(roleId -> {
            employeeIdList.addAll(this.getRoleAllUser(roleId, tenantKey));
        });
        return new ArrayList<>(employeeIdList);
    }

    /**
     * 获取没在某个角色下的分部下的所有用户
     *
     * @param roleId    角色id
     * @param tenantKey 租户key
     * @return
     */
    public List<Long> getNotRoleAllUser(Long roleId, String tenantKey) {
        List<Long> roleAllUser = this.getRoleAllUser(roleId, tenantKey);
        // The role's members are passed to the mapper, which selects the tenant's users outside
        // that list.
        List<Long> notRoleAllUser = authorityMapper.selectNotRoleAllUser(tenantKey, roleAllUser);
        return notRoleAllUser;
    }

    /**
     * 判断用户是否系统管理员（即是否在e10所有者角色）
     *
     * @param employeeId 员工id
     * @param tenantKey  租户key
     * @return
     */
    public boolean isAdminByE10(Long employeeId, String tenantKey) {
        // The tenant key is lowercased before lookup; a null or empty key is passed on unchanged.
        tenantKey = StringUtils.isNotEmpty(tenantKey) ? tenantKey.toLowerCase() : tenantKey;
        // Roles come from authorityRoleService here, while isSysadmin reads the cached role list.
        List<AuthRole> roleList = authorityRoleService.getRoleListByEmpId(tenantKey, employeeId);
        if (CollectionUtils.isNotEmpty(roleList)) {
            for (AuthRole role : roleList) {
                // The first role whose isDefault is "1" decides; no such role means false.
                if ("1".equals(role.getIsDefault())) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 判断用户是否模块管理员（即是否在对应产品所有者角色）
     *
     * @param employeeId 员工id
     * @param tenantKey  租户key
     * @return
     */
    @Deprecated
    public List<AppModuleType> isModuleAdminByE10(Long employeeId, String tenantKey) {
        // Lowercases the tenant key as isAdminByE10 does.
        tenantKey = StringUtils.isNotEmpty(tenantKey) ? tenantKey.toLowerCase() : tenantKey;
        List<AppModuleType> appModuleTypeList = new ArrayList<>();
        List<AuthMenu> menuList = authorityMapper.selectModuleMenu();
        // Each module menu's default permission-set code is its menu code plus ".default"; a menu
        // "X" gives "X.default".
        List<String> permissionSetCodeList = menuList.stream().map(menu -> menu.getMenuCode() + ".default").collect(Collectors.toList());
        // A missing cache becomes an empty UserRoleCache, and its null set list is then caught by
        // the check below.
        UserRoleCache userRoleCache = Optional.ofNullable(authorityCacheService.getUserRoleListCache(tenantKey, employeeId)).orElse(new UserRoleCache());
        List<AuthPermissionSet> permissionSetList = userRoleCache.getPermissionSetList();
        if (CollectionUtils.isNotEmpty(permissionSetList)) {
            permissionSetList.forEach(permissionSet -> {
                // Direct case: the user holds a module's default set and the set's menu code names
                // an AppModuleType constant.
                if (permissionSetCodeList.contains(permissionSet.getPermissionSetCode()) && EnumUtils.isValidEnum(AppModuleType.class, permissionSet.getMenuCode())) {
                    appModuleTypeList.add(AppModuleType.valueOf(permissionSet.getMenuCode()));
                }
            });
            // 子菜单权限判断模块管理员
            permissionSetList.stream()
                    .collect(Collectors.collectingAndThen(Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(AuthPermissionSet::getMenuCode))), ArrayList::new))
                    .forEach(permissionSet -> {
                        // The second pass walks each distinct menu code of the user's sets,
                        // deduplicated by the TreeSet, looking the menu up by that code.
                        AuthMenu menuCache = authorityCacheService.getMenuCache(permissionSet.getMenuCode());
                        // 如果不存在上级,则直接下一个
                        if (menuCache == null) {
                        } else if (StringUtils.isEmpty(menuCache.getParentCode())) {
                        } else {
                            // 循环查询上级菜单,直到查到最顶层的父节点
                            while (true) {
                                // Climbs parents until one has no parent code or a lookup fails.
                                // Example: C with parent B, B with parent A, A without parent ends
                                // on A; a failed lookup leaves menuCache null so nothing is added.
                                menuCache = authorityCacheService.getMenuCache(menuCache.getParentCode());
                                if (menuCache != null && StringUtils.isNotEmpty(menuCache.getParentCode())) {
                                } else {
                                    break;
                                }
                            }
                        }
                        // The reached menu counts only if its code is the name of an AppModuleType
                        // constant.
                        if (menuCache != null && EnumUtils.isValidEnum(AppModuleType.class, menuCache.getMenuCode())) {
                            AppModuleType appModuleType = AppModuleType.valueOf(menuCache.getMenuCode());
                            appModuleTypeList.add(appModuleType);
                        }
                    });
        }
        // Both passes can add the same module, so duplicates are removed in first-seen order.
        return appModuleTypeList.stream().distinct().collect(Collectors.toList());
    }

    /**
     * 判断用户是否模块管理员（即是否在对应产品所有者角色）
     *
     * @param employeeId 员工id
     * @param tenantKey  租户key
     * @return
     */
    public List<String> isModuleAdminByE10ToString(Long employeeId, String tenantKey) {
        // Lowercases the tenant key as the other admin checks do.
        tenantKey = StringUtils.isNotEmpty(tenantKey) ? tenantKey.toLowerCase() : tenantKey;
        // A null or empty cached module list falls back to the names of all AppModuleType
        // constants.
        List<String> appModuleTypes = initAppModuleCache.get(CacheUtils.getCacheKey("t21default_init_AppModuleType", String.class));
        if (CollectionUtils.isEmpty(appModuleTypes)) {
            appModuleTypes = Stream.of(AppModuleType.values()).map(AppModuleType::name).collect(Collectors.toList());
        }
        List<String> hasModuleTypeList = new ArrayList<>();
        // Without any menus no module can be reached, so the empty list is returned.
        List<AuthMenu> allMenu = authorityMenuService.getAllMenu();
        if (allMenu.isEmpty()) {
            return hasModuleTypeList;
        }
        // Menus are indexed by code in memory for the parent walk; duplicate menu codes would make
        // toMap throw, so codes must be unique.
        Map<String, AuthMenu> allMenuMap = allMenu.stream().collect(Collectors.toMap(AuthMenu::getMenuCode, Function.identity()));
        UserRoleCache userRoleCache = Optional.ofNullable(authorityCacheService.getUserRoleListCache(tenantKey, employeeId)).orElse(new UserRoleCache());
        List<AuthPermissionSet> permissionSetList = userRoleCache.getPermissionSetList();
        if (CollectionUtils.isEmpty(permissionSetList)) {
            return hasModuleTypeList;
        }
        // Distinct menu codes of the user's sets, so each menu is walked once.
        Set<String> hasMenuCodeList = permissionSetList.stream().map(AuthPermissionSet::getMenuCode).collect(Collectors.toSet());
        for (String menuCode : hasMenuCodeList) {
            AuthMenu menu = allMenuMap.get(menuCode);
            // Climbs parents in memory; a parent code missing from the map ends the walk with null
            // and the menu is skipped. Example: C->B->A with A a root yields A.
            while (menu != null && StringUtils.isNotEmpty(menu.getParentCode())) {
                menu = allMenuMap.get(menu.getParentCode());
            }
            // The root counts only when its code is in the module list read above.
            if (menu != null && appModuleTypes.contains(menu.getMenuCode())) {
                hasModuleTypeList.add(menu.getMenuCode());
            }
        }
        // Several menus can share a root, so duplicates are removed keeping first-seen order.
        return hasModuleTypeList.stream().distinct().collect(Collectors.toList());
    }

    /**
     * Shared by every boolean check: entries expire ten seconds after being written, at most 10000
     * are kept, and values are "1" or "0", so role changes can take up to ten seconds to show. The
     * key is employeeId-menuCode-permissionSetCode with no tenant part.
     */
    Cache<String, String> checkPermissionSetCache = Caffeine.newBuilder().expireAfterWrite(10, TimeUnit.SECONDS).maximumSize(10000).build();

    /**
     * 检查是否有权限
     * @param menuCode 菜单编码
     * @param permissionSetCode 权限集编码
     * @return
     */
    public boolean checkPermissionSet(String menuCode, String permissionSetCode){
        // Employee and tenant come from HrmContextUtil.
        Long employeeId = HrmContextUtil.getCurrentEmployeeId();
        String tenantKey = HrmContextUtil.getCurrentTenantKey();
        return checkPermissionSet(tenantKey, employeeId, menuCode, permissionSetCode);
    }

    /**
     * 检查是否有权限
     * @param menuCode 菜单编码
     * @param permissionSetCode 权限集编码
     * @return
     */
    public boolean checkPermissionSet(String tenantKey,Long employeeId, String menuCode, String permissionSetCode){
        // Example: employee 5, menu "m", set "p" give "5-m-p"; a null part appears as "null".
        String cacheKey = employeeId + "-" + menuCode + "-" + permissionSetCode;
        String cache = checkPermissionSetCache.getIfPresent(cacheKey);
        // A missing entry comes back null, which is not a non-empty string, so the check is
        // computed.
        if (StringUtils.isNotEmpty(cache)) {
            return "1".equals(cache);
        }
        // No route is passed, so menuCode must be the code itself, and no department filter
        // applies.
        List<MenuPermissionSetDTO> menuPermissionSetDTOList = this.checkMenuPermissionSet(tenantKey,employeeId,menuCode,null);
        // An empty code or no sets gives false without caching it.
        if (StringUtils.isEmpty(permissionSetCode) || CollectionUtils.isEmpty(menuPermissionSetDTOList)) {
            return false;
        }
        // Codes are compared after trimming both sides, so " p " matches "p".
        MenuPermissionSetDTO temp = menuPermissionSetDTOList.stream().filter(menuPermissionSetDTO ->
                checkTrimCode(menuPermissionSetDTO.getCode(), permissionSetCode)
        ).findFirst().orElse(null);
        // Only answers reached past the early returns are cached.
        checkPermissionSetCache.put(cacheKey, temp != null ? "1" : "0");
        return temp != null;
    }


    /**
     * 批量检查权限。
     * @param batchCheckPermissionSetList
     * @return
     */
    public List<BatchCheckPermissionSet> batchCheckPermissionSet(List<BatchCheckPermissionSet> batchCheckPermissionSetList) {
        // Tenant and employee come from HrmContextUtil.
        return batchCheckPermissionSet(HrmContextUtil.getCurrentTenantKey(), HrmContextUtil.getCurrentEmployeeId(), batchCheckPermissionSetList);
    }


    /**
     * 批量检查权限。
     * @param tenantKey
     * @param employeeId
     * @param batchCheckPermissionSetList
     * @return
     */
    public List<BatchCheckPermissionSet> batchCheckPermissionSet(String tenantKey,Long employeeId,List<BatchCheckPermissionSet> batchCheckPermissionSetList) {
        // A null or empty list is returned as is, so null stays null.
        if (CollectionUtils.isEmpty(batchCheckPermissionSetList)) {
            return batchCheckPermissionSetList;
        }
        //用户角色信息
        UserRoleCache userRoleCache = authorityCacheService.getUserRoleListCache(tenantKey, employeeId);
        batchCheckPermissionSetList.forEach(batchCheckPermissionSet->{
            //菜单
            AuthMenu menuCache = authorityCacheService.getMenuCache(batchCheckPermissionSet.getMenuCode());
            if(StringUtils.isNotEmpty(batchCheckPermissionSet.getPermissionSetCode())){
                // With a permission-set code the entry is checked against the prefetched caches,
                // sharing the ten-second cache with the public checks.
                batchCheckPermissionSet.setResult(checkPermissionSet(employeeId,menuCache,userRoleCache,batchCheckPermissionSet.getMenuCode(), batchCheckPermissionSet.getPermissionSetCode()));
            }else if(menuCache!=null){
                // Non-"MENU" menu types pass if the user holds any permission set on them. "MENU"
                // entries are checked through authorityMenuService using the given employee
                // and tenant.
                if(!StringUtils.equals(menuCache.getMenuType(),"MENU")){
                    List<MenuPermissionSetDTO> menuPermissionSetDTOS = this.checkMenuPermissionSet(menuCache,userRoleCache,batchCheckPermissionSet.getMenuCode(), null);
                    batchCheckPermissionSet.setResult(CollectionUtils.isNotEmpty(menuPermissionSetDTOS));
                }else{
                    List<AuthMenu> authMenus = authorityMenuService.checkMenu(batchCheckPermissionSet.getMenuCode(), employeeId, tenantKey, true);
                    batchCheckPermissionSet.setResult(CollectionUtils.isNotEmpty(authMenus));
                }
            }
        });
        // An entry with no permission-set code whose menu is not found keeps whatever result it
        // already had.
        return batchCheckPermissionSetList;
    }


    /**
     * 检查是否有权限
     * @param menuCache
     * @param userRoleCache
     * @param menuCode 菜单编码
     * @param permissionSetCode 权限集编码
     * @return
     */
    private boolean checkPermissionSet(Long employeeId,AuthMenu menuCache,UserRoleCache userRoleCache,String menuCode, String permissionSetCode){
        // Builds the same key format as the public overloads, so batch and single checks hit the
        // same cache entries.
        String cacheKey = getCheckPermissionSetCacheKey(employeeId, menuCode, permissionSetCode);
        String cache = checkPermissionSetCache.getIfPresent(cacheKey);
        if (StringUtils.isNotEmpty(cache)) {
            return "1".equals(cache);
        }
        // Uses the prefetched role cache instead of fetching it again; the null route means
        // menuCode is used as given.
        List<MenuPermissionSetDTO> menuPermissionSetDTOList = this.checkMenuPermissionSet(menuCache,userRoleCache,menuCode,null);
        // An empty code or no sets returns false uncached, as in the public version.
        if (StringUtils.isEmpty(permissionSetCode) || CollectionUtils.isEmpty(menuPermissionSetDTOList)) {
            return false;
        }
        // Trimmed comparison, so surrounding spaces in either code do not matter.
        MenuPermissionSetDTO temp = menuPermissionSetDTOList.stream().filter(menuPermissionSetDTO ->
                checkTrimCode(menuPermissionSetDTO.getCode(), permissionSetCode)
        ).findFirst().orElse(null);
        checkPermissionSetCache.put(cacheKey, temp != null ? "1" : "0");
        return temp != null;
    }

    /**
     * 查询菜单权限集
     *
     * @param menuCache
     * @param userRoleCache
     * @param menuCode      菜单编码
     * @return
     */
    private List<MenuPermissionSetDTO> checkMenuPermissionSet(AuthMenu menuCache,UserRoleCache userRoleCache,String menuCode,String menuRoute){
        //权限集
        if (StringUtils.isEmpty(menuCode) && StringUtils.isNotEmpty(menuRoute) && menuCache!=null) {
            //菜单
            menuCode = menuCache.getMenuCode();
        }
        // The menu argument is only used when the code is empty and a route is given; otherwise
        // the code is used unchanged.
        Set<AuthPermissionSet> permissionSets = new HashSet<>();
        if (userRoleCache != null && CollectionUtils.isNotEmpty(userRoleCache.getPermissionSetList()) && StringUtils.isNotEmpty(menuCode)) {
            String finalMenuCode = menuCode;
            permissionSets.addAll(userRoleCache.getPermissionSetList().stream().filter(permissionSet -> StringUtils.equals(permissionSet.getMenuCode(), finalMenuCode)).collect(Collectors.toList()));
        }
        // Sorted and deduplicated by code like the public overloads.
        return this.convert(permissionSets);
    }

    /**
     * 获得权限集检查 cache key
     * @param employeeId
     * @param menuCode
     * @param permissionSetCode
     * @return
     */
    private String getCheckPermissionSetCacheKey(Long employeeId, String menuCode, String permissionSetCode) {
        // Same employeeId-menuCode-permissionSetCode format built inline by the public checks.
        return employeeId + "-" + menuCode + "-" + permissionSetCode;
    }


    /**
     * 考虑脱岗的部门数据权限判断
     * @param deptId    部门ID
     * @param menuCode  菜单code
     * @param permissionSetCode 权限集code
     * @return
     */
    public boolean checkPermissionSetByDept(String menuCode, String permissionSetCode, Long deptId){
        // Employee and tenant come from HrmContextUtil.
        String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
        Long currentEmployeeId = HrmContextUtil.getCurrentEmployeeId();
        // The departments this employee may use the permission set for under the menu, taking
        // detaching into account.
        List<Long> departments = authDetachManager.getDetachOrgByPermissionSetCode(menuCode, permissionSetCode, currentTenantKey, currentEmployeeId);
        // -1 grants every department; otherwise deptId must be listed. Example: [-1] passes any
        // department, [3,4] passes only 3 or 4.
        if(departments.contains(-1L) || departments.contains(deptId)){
            return true;
        }else{
            return false;
        }
    }

    public boolean checkPermissionSetByDept(String tenantKey,Long employeeId,String menuCode, String permissionSetCode, Long deptId){
        // Explicit tenant and employee variant of the same department test.
        List<Long> departments = authDetachManager.getDetachOrgByPermissionSetCode(menuCode, permissionSetCode, tenantKey, employeeId);
        if(departments.contains(-1L) || departments.contains(deptId)){
            return true;
        }else{
            return false;
        }
    }
    /**
     * 考虑脱岗的部门数据权限判断
     *
     * @param moduleType        模块类型
     * @param deptId            部门ID
     * @param menuCode          菜单code
     * @param permissionSetCode 权限集code
     * @return
     */
    public boolean checkPermissionSetByDept(ModuleType moduleType, String menuCode, String permissionSetCode, Long deptId) {
        // Detachable modules check the department; others fall back to the plain cached check and
        // ignore deptId.
        return authDetachManager.isDetachable(moduleType) ? checkPermissionSetByDept(menuCode, permissionSetCode, deptId) : checkPermissionSet(menuCode, permissionSetCode);
    }

    public boolean checkPermissionSetByDept(String tenantKey,Long employeeId, ModuleType moduleType, String menuCode, String permissionSetCode, Long deptId) {
        // Same choice as the overload above, but detachability is decided for the given tenant.
        return authDetachManager.isDetachable(tenantKey,moduleType) ? checkPermissionSetByDept(tenantKey,employeeId,menuCode, permissionSetCode, deptId) : checkPermissionSet(tenantKey,employeeId,menuCode, permissionSetCode);
    }


    /**
     * 检查是否有权限
     * @param menuCode 菜单编码
     * @param permissionSetCode 权限集编码
     * @return
     */
    public boolean checkPermissionSet(String menuCode, String permissionSetCode, Long employeeId){
        Long currentEmployeeId = employeeId;
        // Key format matches the other checks, so results are shared with them.
        String cacheKey = currentEmployeeId + "-" + menuCode + "-" + permissionSetCode;
        String cache = checkPermissionSetCache.getIfPresent(cacheKey);
        if (StringUtils.isNotEmpty(cache)) {
            return "1".equals(cache);
        }
        // The tenant comes from the employee's HR cache record; an unknown employee gives false
        // without caching.
        HrmEmployeeComInfo employeeComInfo = comInfoCache.getCacheById(HrmEmployeeComInfo.class, currentEmployeeId);
        if(employeeComInfo==null){
            return false;
        }
        // Lowercased before the role cache lookup, as the admin checks do.
        String tenantKey = employeeComInfo.getTenant_key().toLowerCase();
        UserRoleCache userRoleCache = authorityCacheService.getUserRoleListCache(tenantKey, currentEmployeeId);
        Set<AuthPermissionSet> permissionSets = new HashSet<>();
        // Same filter by menu code as checkMenuPermissionSet, done inline with the derived tenant.
        if (userRoleCache != null && CollectionUtils.isNotEmpty(userRoleCache.getPermissionSetList()) && StringUtils.isNotEmpty(menuCode)) {
            String finalMenuCode = menuCode;
            permissionSets.addAll(userRoleCache.getPermissionSetList().stream().filter(permissionSet -> StringUtils.equals(permissionSet.getMenuCode(), finalMenuCode)).collect(Collectors.toList()));
        }
        List<MenuPermissionSetDTO> menuPermissionSetDTOList = this.convert(permissionSets);
        // An empty code or no sets gives false, not cached.
        if (StringUtils.isEmpty(permissionSetCode) || CollectionUtils.isEmpty(menuPermissionSetDTOList)) {
            return false;
        }
        // Trimmed comparison of codes.
        MenuPermissionSetDTO temp = menuPermissionSetDTOList.stream().filter(menuPermissionSetDTO ->
                checkTrimCode(menuPermissionSetDTO.getCode(), permissionSetCode)
        ).findFirst().orElse(null);
        checkPermissionSetCache.put(cacheKey, temp != null ? "1" : "0");
        return temp != null;
    }

    /**
     * 检查用户是否是系统管理员（即是否在e10所有者角色）
     * @param tenantKey 租户key
     * @return
     */
    public boolean isSysadmin(String tenantKey,Long employeeId){
        // Reads the cached role list rather than authorityRoleService, unlike isAdminByE10; a
        // missing cache or empty list gives false.
        UserRoleCache userRoleCache = authorityCacheService.getUserRoleListCache(tenantKey, employeeId);
        if(userRoleCache!=null&&CollectionUtils.isNotEmpty(userRoleCache.getRoleList())){
            for (AuthRole authRole : userRoleCache.getRoleList()) {
                if("1".equals(authRole.getIsDefault())){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 新增或删除系统管理员
     *
     * @param tenantKey  租户key
     * @param employeeId 员工id
     * @param flag       add/delete
     */
    @Deprecated
    public void saveOrDelSysadmin(String tenantKey, Long employeeId, String flag) {
        // A missing cache becomes an empty UserRoleCache before its role list is read.
        UserRoleCache userRoleCache = Optional.ofNullable(authorityCacheService.getUserRoleListCache(tenantKey, employeeId)).orElse(new UserRoleCache());
        // The default roles, marked "1", that the employee already holds.
        List<AuthRole> collect = userRoleCache.getRoleList().stream().filter(role -> "1".equals(role.getIsDefault())).collect(Collectors.toList());
        // "add" adds; any other flag, null included, takes the delete path.
        if ("add".equals(flag)) {
            // The tenant's default role as the mapper selects it with type 1.
            AuthRole authRole = authorityMapper.selectDefaultRole(tenantKey, 1);
            // Adds only when the employee holds no default role yet and the role exists, so
            // repeated adds insert nothing.
            if (CollectionUtils.isEmpty(collect) && authRole != null) {
                // 插入角色关联的用户表
                AuthUserRole authUserRole = new AuthUserRole();
                // One id links the user-role row and the user-org row inserted below.
                Long userRoleId = IdGenerator.generate();
                authUserRole.setId(userRoleId);
                authUserRole.setResourceType("RESOURCE");
                authUserRole.setUserId(employeeId);
                authUserRole.setRoleId(authRole.getId());
                authUserRole.setCreator(HrmContextUtil.getCurrentEmployeeId());
                // Binds the employee directly with resource type RESOURCE at member level 1.
                authUserRole.setMemberLevel("1");
                authUserRole.setTenantKey(authRole.getTenantKey());
                authorityMapper.insertUserRole(authUserRole);
                // 增加数据范围
                AuthUserOrg userOrg = new AuthUserOrg();
                userOrg.setId(IdGenerator.generate());
                userOrg.setUserRoleId(userRoleId);
                // Department -1 with ALL_SCOPE is the all-departments scope that the detach checks
                // treat as covering every department.
                userOrg.setDepartmentId(-1L);
                userOrg.setTenantKey(authRole.getTenantKey());
                userOrg.setScopeType("ALL_SCOPE");
                authorityMapper.insertUserOrg(userOrg);
                // 清除缓存
                authorityCacheService.removeRoleCache(authUserRole.getTenantKey(), authUserRole.getRoleId());
                authorityCacheService.removeUserRoleListCache(authRole.getTenantKey(), employeeId);
            }
        } else {
            if (CollectionUtils.isNotEmpty(collect)) {
                for (AuthRole authRole : collect) {
                    // 判断系统管理员是否<=1,需要至少保留一个
                    List<Long> adminRoleUser = this.getAdminRoleUser(tenantKey);
                    if (adminRoleUser.size() <= 1) {
                        return;
                    }
                    // Removes the employee's user-role row for that role, then the user-org rows
                    // selected by tenant and role id.
                    authorityMapper.deleteUserRole(tenantKey, employeeId, authRole.getId());
                    authorityMapper.deleteUserOrg(tenantKey, authRole.getId());
                    // 清除缓存
                    authorityCacheService.removeRoleCache(authRole.getTenantKey(), authRole.getId());
                    authorityCacheService.removeUserRoleListCache(authRole.getTenantKey(), employeeId);
                }
            }
        }

    }

    /**
     * 根据权限集获取部门id（考虑了脱岗）
     *
     * @param tenantKey         租户key
     * @param employeeId        员工id
     * @param permissionSetCode 权限集编码
     * @return
     */
    public Set<Long> getUserOrg(String tenantKey, Long employeeId, String menuCode, String permissionSetCode) {
        // The detach departments for the set, where -1 stands for all.
        List<Long> departmentIdList = authDetachManager.getDetachOrgByPermissionSetCode(menuCode, permissionSetCode, tenantKey, employeeId);
        // A null list becomes an empty set; duplicates collapse.
        return Optional.ofNullable(departmentIdList).orElse(Collections.emptyList()).stream().collect(Collectors.toSet());
    }

    /**
     * 获取菜单下的部门id
     *
     * @param tenantKey    租户信息
     * @param employeeId   用户
     * @param menuCode 菜单下的权限集
     * @return 部门id，权限集
     */
    public Map<Long, List<String>> getUserOrgByMenuCode(ModuleType moduleType, String tenantKey, Long employeeId, String menuCode) {
        // For modules that cannot detach, every permission set of the menu is returned under -1,
        // meaning all departments.
        if(!authDetachManager.isDetachable(moduleType)){
            UserRoleCache userRoleCache = authorityCacheService.getUserRoleListCache(tenantKey, employeeId);
            Set<AuthPermissionSet> permissionSets = new HashSet<>();
            if (userRoleCache != null && CollectionUtils.isNotEmpty(userRoleCache.getPermissionSetList()) && StringUtils.isNotEmpty(menuCode)) {
                String finalMenuCode = menuCode;
                permissionSets.addAll(userRoleCache.getPermissionSetList().stream().filter(permissionSet -> StringUtils.equals(permissionSet.getMenuCode(), finalMenuCode)).collect(Collectors.toList()));
            }
            // Double-brace initialisation builds an anonymous HashMap subclass holding the single
            // -1 entry.
            return new HashMap<Long,List<String>>(){{
                put(-1L,permissionSets.stream().map(AuthPermissionSet::getPermissionSetCode).collect(Collectors.toList()));
            }};
        }
        // Permission-set code to department ids for the menu.
        Map<String, List<Long>> detachOrgPermissionSetByMenuCode = authDetachManager.getDetachOrgPermissionSetByMenuCode(menuCode, tenantKey, employeeId);

        // Inverts to department id to codes. Example: {a:[1,2], b:[2]} gives {1:[a], 2:[a,b]}; a
        // department listed twice for one code gets that code twice.
        return detachOrgPermissionSetByMenuCode.entrySet().stream()
                .flatMap(entry -> entry.getValue().stream()
                        .map(value -> new AbstractMap.SimpleImmutableEntry<>(entry.getKey(), value)))
                .collect(Collectors.groupingBy(
                        Map.Entry::getValue,
                        Collectors.mapping(Map.Entry::getKey, Collectors.toList())
                ));
    }


    /**
     * 获取服务器默认角色用户列表
     *
     * @param tenantKey 服务器key
     * @return
     */
    public List<Long> getAdminRoleUser(String tenantKey) {
        // The tenant's default role, selected with type 1; if none exists the list is empty.
        AuthRole authRole = authorityMapper.selectDefaultRole(tenantKey, 1);
        if (authRole != null) {
            return this.getRoleAllUser(authRole.getId(), tenantKey);
        }
        return new ArrayList<>();
    }

    /**
     * 获取服务器默认角色用户列表
     *
     * @param tenantKey 服务器key
     * @return
     */
    public List<SimpleEmployee> getAdminEmployee(String tenantKey) {
        // Ids that hrmCommonUtil cannot resolve are left out, so the list can be shorter than the
        // member list.
        List<SimpleEmployee> simpleEmployees = new ArrayList<>();
        List<Long> employeeIdList = this.getAdminRoleUser(tenantKey);
        if (CollectionUtils.isNotEmpty(employeeIdList)) {
            employeeIdList.forEach(id -> {
                SimpleEmployee simpleEmployee = hrmCommonUtil.getSimpleEmployee(id);
                if (simpleEmployee != null) {
                    simpleEmployees.add(simpleEmployee);
                }
            });
        }
        return simpleEmployees;
    }

    /**
     * 获取服务器默认角色信息
     *
     * @param tenantKey 服务器key
     * @return
     */
    public AuthRole getAdminRole(String tenantKey) {
        return authorityMapper.selectDefaultRole(tenantKey, 1);
    }


    /**
     * 根据用户id获取其允许管理的租户
     *
     * @param userId 用户id
     * @return
     */
    public List<String> selectManageTenant(Long userId) {
        // Passed straight to the mapper.
        return authorityMapper.selectManageTenant(userId);
    }

    /**
     * 获取菜单权限下的用户
     *
     * @param tenantKey         租户key
     * @param menuCode          菜单编码
     * @param permissionSetCode 权限集编码
     * @return
     */
    public List<Long> getEmployeeIdByPermissionSet(String tenantKey, String menuCode, String permissionSetCode) {
        // The mapper result is passed to getRoleAllUser as role ids, which expands it into
        // deduplicated employee ids.
        List<Long> employeeIdByPermissionSet = authorityMapper.getEmployeeIdByPermissionSet(tenantKey, menuCode, permissionSetCode);
        return this.getRoleAllUser(employeeIdByPermissionSet, tenantKey);
    }

    /**
     * 批量从角色共享数据中获取员工id
     *
     * @param tenantKey      租户
     * @param userRoleShares 数据
     * @return
     */
    public List<Long> batchGetEmployeeIdByRoleShare(String tenantKey, List<UserRoleShare> userRoleShares) {
        // Results of the shares are concatenated, so an employee matched by several shares appears
        // several times.
        List<Long> employeeIdList = new ArrayList<>();
        //没有数据则直接返回空集合
        if (CollectionUtils.isEmpty(userRoleShares)) {
            return employeeIdList;
        }
        userRoleShares.forEach(userRoleShare -> {
            // Each share supplies its role, level and security-level range.
            employeeIdList.addAll(getEmployeeIdByRoleShare(tenantKey, userRoleShare.getRoleId(), userRoleShare.getLevel(),
                    userRoleShare.getSecLevelFrom(), userRoleShare.getSecLevelTo()));
        });
        return employeeIdList;
    }

    /**
     * 根据角色id查询id集合
     *
     * @param tenantKey 租户key
     * @param roleId    角色id
     * @return
     */
    public List<Long> getEmployeeIdByRoleShare(String tenantKey, Long roleId, Integer level, Integer secLevelFrom, Integer secLevelTo) {
        List<Long> employeeIdList = new ArrayList<>();
        // An unknown role becomes an empty AuthRole and ends with an empty list.
        AuthRole roleInfo = Optional.ofNullable(authorityCacheService.getRoleCache(tenantKey, roleId))
                .orElse(new AuthRole());
        List<AuthUserRole> userRoleList = roleInfo.getUserRoleList();
        if (CollectionUtils.isNotEmpty(userRoleList)) {
            //若指定了层级（level，代表 ： >= level），则需要过滤不满足当前层级判断的数据
            List<AuthUserRole> collect = userRoleList.stream().filter(userRole -> Optional.ofNullable(level).orElse(1) >= Integer.parseInt(Optional.ofNullable(userRole.getMemberLevel()).orElse("1"))).collect(Collectors.toList());
            collect.forEach(userRole -> {
                List<Long> employeeIdByUserRole = authorityCacheService.getEmployeeIdByUserRole(userRole);
                employeeIdList.addAll(employeeIdByUserRole);
            });
        }
        // Only when some employee matched is the HR service asked to filter by security level.
        if (CollectionUtils.isNotEmpty(employeeIdList)) {
            //需过滤密级数据
            List<Long> idList = hrmCommonEmployeeService
                    .queryEmpsByCondidtion(new HrmOrgEmpCondition()
                            .setTenantKey(tenantKey)
                            .setIds(employeeIdList)
                            .setSecLevelRange(new HrmCommonRange()
                                    .setFrom(Optional.ofNullable(secLevelFrom).orElse(0))
                                    .setTo(Optional.ofNullable(secLevelTo).orElse(255))), null);
            return idList;

        }
        // No matching employees gives an empty list without calling the HR service.
        return new ArrayList<>();
    }

    /**
     * 根据角色id查询id集合
     *  指定层级（level，代表 ： == level）
     * @param tenantKey 租户key
     * @param roleId    角色id
     * @return
     */
    public List<Long> getEmployeeIdByRoleShareEq(String tenantKey, Long roleId, Integer level, Integer secLevelFrom, Integer secLevelTo) {
        List<Long> employeeIdList = new ArrayList<>();
        // An unknown role gives an empty list.
        AuthRole roleInfo = Optional.ofNullable(authorityCacheService.getRoleCache(tenantKey, roleId))
                .orElse(new AuthRole());
        List<AuthUserRole> userRoleList = roleInfo.getUserRoleList();
        if (CollectionUtils.isNotEmpty(userRoleList)) {
            //若指定了层级（level，代表 ： == level），则需要过滤不满足当前层级判断的数据
            List<AuthUserRole> collect = userRoleList.stream().filter(userRole -> Optional.ofNullable(level).orElse(1) == Integer.parseInt(Optional.ofNullable(userRole.getMemberLevel()).orElse("1"))).collect(Collectors.toList());
            collect.forEach(userRole -> {
                List<Long> employeeIdByUserRole = authorityCacheService.getEmployeeIdByUserRole(userRole);
                employeeIdList.addAll(employeeIdByUserRole);
            });
        }
        // The matched ids are filtered by security level, as in getEmployeeIdByRoleShare.
        if (CollectionUtils.isNotEmpty(employeeIdList)) {
            //需过滤密级数据
            List<Long> idList = hrmCommonEmployeeService
                    .queryEmpsByCondidtion(new HrmOrgEmpCondition()
                            .setTenantKey(tenantKey)
                            .setIds(employeeIdList)
                            .setSecLevelRange(new HrmCommonRange()
                                    .setFrom(Optional.ofNullable(secLevelFrom).orElse(0))
                                    .setTo(Optional.ofNullable(secLevelTo).orElse(255))), null);
            return idList;

        }
        return new ArrayList<>();
    }


    /**
     * 根据角色id查询id集合
     *
     * @param tenantKey 租户key
     * @param roleId    角色id
     * @return
     */
    public List<Long> getEmployeeIdByRoleCondition(String tenantKey, Long roleId, Integer level
            , Long subcompanyId, Long deptId) {
        List<Long> employeeIdList = new ArrayList<>();
        // An unknown role gives an empty list.
        AuthRole roleInfo = Optional.ofNullable(authorityCacheService.getRoleCache(tenantKey, roleId))
                .orElse(new AuthRole());
        List<AuthUserRole> userRoleList = roleInfo.getUserRoleList();
        if (CollectionUtils.isNotEmpty(userRoleList)) {
            //若指定了层级（level，代表 ： == level），则需要过滤不满足当前层级判断的数据
            List<AuthUserRole> collect = userRoleList.stream().filter(userRole -> Optional.ofNullable(level).orElse(1) == Integer.parseInt(Optional.ofNullable(userRole.getMemberLevel()).orElse("1"))).collect(Collectors.toList());
            collect.forEach(userRole -> {
                List<Long> employeeIdByUserRole = authorityCacheService.getEmployeeIdByUserRole(userRole);
                employeeIdList.addAll(employeeIdByUserRole);
            });
        }
        if (CollectionUtils.isNotEmpty(employeeIdList)) {
            // 按分部/部门过滤
            HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition()
                    .setTenantKey(tenantKey)
                    .setIds(employeeIdList);
            // A null subcompany or department id leaves that filter off, so only the given ones
            // restrict the result.
            if (subcompanyId != null) {
                hrmOrgEmpCondition.setSubcompanyIds(Arrays.asList(subcompanyId));
            }
            if (deptId != null) {
                hrmOrgEmpCondition.setDepartmentIds(Arrays.asList(deptId));
            }
            // The employee query here filters by organization, not by security level.
            List<Long> idList = hrmCommonEmployeeService
                    .queryEmpsByCondidtion(hrmOrgEmpCondition, null);
            return idList;

        }
        // No matching employees gives an empty list without querying.
        return new ArrayList<>();
    }


    /**
     * 根据角色名查找角色
     *
     * @param nameList
     * @return
     */
    public List<AuthorityImportResult> queryRoleByName(String tenantKey, List<String> nameList) {
        List<AuthorityImportResult> results = new ArrayList<>();
        List<AuthRole> authRoles = authorityMapper.selectRoleListByNameList(tenantKey, nameList);
        // Roles are grouped by name. Example: two roles named "A" with ids 1 and 2 give ids "1,2"
        // and count 2; names with no role get no result.
        Map<String, List<AuthRole>> roleMap = authRoles.stream().collect(Collectors.groupingBy(AuthRole::getRoleName));
        roleMap.forEach((key, value) -> {
            AuthorityImportResult authorityImportResult = new AuthorityImportResult();
            String ids = value.stream().map(role -> String.valueOf(role.getId())).collect(Collectors.joining(","));
            authorityImportResult.setIds(ids);
            authorityImportResult.setName(value.get(0).getRoleName());
            authorityImportResult.setCount(value.size());
            results.add(authorityImportResult);
        });
        // Order follows the grouping map, not the input name list.
        return results;
    }


    /**
     * 根据用户名查找客户经理
     *
     * @param nameList
     * @return
     */
    public List<AuthorityImportResult> queryEmployeeManagerByName(String tenantKey, List<String> nameList) {
        List<AuthorityImportResult> results = new ArrayList<>();
        List<EmployeeManager> employeeManagers = authorityMapper.selectEmployeeManagerListByNameList(tenantKey, nameList);
        // Managers are grouped by username; each group's ids are comma-joined and counted, as in
        // queryRoleByName.
        Map<String, List<EmployeeManager>> empMans = employeeManagers.stream().collect(Collectors.groupingBy(EmployeeManager::getUsername));
        empMans.forEach((key, value) -> {
            AuthorityImportResult authorityImportResult = new AuthorityImportResult();
            String ids = value.stream().map(role -> String.valueOf(role.getId())).collect(Collectors.joining(","));
            authorityImportResult.setIds(ids);
            authorityImportResult.setName(value.get(0).getUsername());
            authorityImportResult.setCount(value.size());
            results.add(authorityImportResult);
        });
        return results;
    }


    /**
     * 根据模块权限集编码获取用户对应角色最大层级
     * @return
     */
    public Integer getMaxRoleLevel(String tenantKey,Long employeeId,String menuCode,String permissionSetCode){
        // Returns null when the user has no cache or no roles.
        UserRoleCache userRoleListCache = authorityCacheService.getUserRoleListCache(tenantKey, employeeId);
        if(userRoleListCache!=null&&CollectionUtils.isNotEmpty(userRoleListCache.getRoleList())){
            // The user's sets matching both menu and permission-set code.
            List<AuthPermissionSet> permissionSetList = userRoleListCache.getPermissionSetList().stream().filter(f -> StringUtils.equals(f.getMenuCode(), menuCode) && StringUtils.equals(f.getPermissionSetCode(), permissionSetCode)).collect(Collectors.toList());
            if(CollectionUtils.isNotEmpty(permissionSetList)){
                // Only the first matching entry's set of granting role ids is used.
                Set<Long> byRoleSet = permissionSetList.get(0).getByRoleSet();
                List<Integer> levelList = new ArrayList<>();
                // Collects the current member level of each of the user's roles that grants the
                // set, and returns the largest.
                userRoleListCache.getRoleList().forEach(authRole->{
                    if(byRoleSet.contains(authRole.getId())){
                        levelList.add(authRole.getCurrentMemberLevel());
                    }
                });
                return levelList.stream().max(Integer::compareTo).get();
            }
        }
        // Null also when no set matches.
        return null;

    }

    /**
     * 通过直属角色获取其拥有的兼职角色信息
     * @param tenantKey
     * @param extraId
     * @return
     */
    public Map<Long, Integer> getRoleAndLevelByExtra(String tenantKey, Long extraId) {
        // An unknown employee gives an empty map.
        SimpleEmployee simpleEmployee = hrmCommonUtil.getSimpleEmployee(extraId);
        if (simpleEmployee == null) {
            return new HashMap<>();
        }
        // A missing position or department becomes an empty object, so its id is null below.
        SimplePosition position = Optional.ofNullable(simpleEmployee.getPosition()).orElse(new SimplePosition());
        SimpleDepartment department = Optional.ofNullable(simpleEmployee.getDepartment()).orElse(new SimpleDepartment());
        Set<Long> postDepartmentLevelList = new HashSet<>();
        List<Long> postSubcompanyList = new ArrayList<>();
        // 取部门所有上级部门
        if (department.getId() != null) {
            // All superior departments of the employee's department.
            List<HrmDepartmentComInfo> orgRelationByCondtion = hrmCommonDepartmentService.findOrgRelationByCondtion(new HrmOrgRelationCodition()
                    .setIds(Arrays.asList(department.getId()))	// 部门id
                    .setTenantKey(tenantKey)	//租户key
                    .setQueryType(HrmOrgRelationQueryType.org_allSuper_department));	//上级部门
            // The own department id is taken out next, so only superiors remain in this set.
            postDepartmentLevelList.addAll(orgRelationByCondtion.stream().map(HrmDepartmentComInfo::getId).collect(Collectors.toSet()));
            //去除自己的部门id
            postDepartmentLevelList.remove(department.getId());
            // 取分部id
            HrmDepartmentComInfo postDepartment = comInfoCache.getCacheById(HrmDepartmentComInfo.class, department.getId());
            if (postDepartment != null) {
                HrmDepartmentComInfo postDepartmentSubcompanyId = postDepartment.findSubcompanyId();
                if (postDepartmentSubcompanyId != null) {
                    postSubcompanyList.add(postDepartmentSubcompanyId.getId());
                }
            }
        }
        // The mapper gets the own department, its superiors, the subcompany, the position and the
        // employee id.
        List<AuthUserRole> authUserRoles = authorityMapper.selectExtraByUserRole(tenantKey, department.getId(), postDepartmentLevelList, postSubcompanyList, position.getId(), extraId);
        Map<Long, List<AuthUserRole>> roleMap = authUserRoles.stream().collect(Collectors.groupingBy(AuthUserRole::getRoleId));
        Map<Long, Integer> roleLevelMap = new HashMap<>();
        roleMap.forEach((roleId, userRoles) -> {
            // For each role the smallest member level value among its entries is stored. Example:
            // levels "2" and "1" give 1.
            Integer maxLevel = userRoles.stream().map(authUserRole -> Integer.valueOf(authUserRole.getMemberLevel())).min(Integer::compareTo).get();
            roleLevelMap.put(roleId, maxLevel);
        });
        return roleLevelMap;
    }

    /**
     * 判断人员是否是某个角色的兼职角色
     * @param tenantKey     租户key
     * @param roleId        角色id
     * @param level         层级
     * @param deptId        部门id
     * @param subcompanyId  分部id
     * @return
     */
    public List<Long> getExtraByRole(String tenantKey, Long roleId, Integer level, Long deptId, Long subcompanyId) {
        // Builds the condition from the arguments and lets authorityRoleService resolve the
        // matching employees.
        AuthRoleCondition condition = new AuthRoleCondition();
        condition.setTenantKey(tenantKey);
        condition.setRoleId(roleId);
        condition.setLevel(level);
        condition.setDepartmentId(deptId);
        condition.setSubCompanyId(subcompanyId);
        return authorityRoleService.getExtraByRole(condition);
    }


    /**
     * 字符去空格对比
     * @param code1
     * @param code2
     * @return
     */
    private boolean checkTrimCode(String code1,String code2){
        // Both codes must be non-null, since each is trimmed before StringUtils.equals compares
        // them.
        return StringUtils.equals(code1.trim(),code2.trim());
    }
}
