/*
 * Answers a tenant's role queries and works out which employees a role covers. Single-role lookups
 * read a role cache or the role mapper. The membership methods load the cached role and take its
 * user-role grants. They expand each grant into employee ids through AuthorityCacheService, then
 * narrow the ids through the HRM employee or extra-organization service. Roles whose type is in
 * MANAGER_ROLE_TYPE_LIST skip that expansion and return the granted user ids directly.
 * Permission-set lookups first ask a remote service for role ids, and two methods build field
 * descriptor lists from enums.
 */
package com.zalmevel.common.authority.service;

import com.google.common.collect.Lists;
import com.zalmevel.authority.api.entity.AuthRole;
import com.zalmevel.authority.api.entity.AuthUserRole;
import com.zalmevel.authority.api.req.role.AuthGetRoleIdsByPerReq;
import com.zalmevel.authority.api.rest.RemoteAuthorityRoleService;
import com.zalmevel.common.authority.condition.role.AuthRoleEmpCondition;
import com.zalmevel.common.authority.condition.role.AuthRolePermissionCondition;
import com.zalmevel.common.authority.condition.role.RoleCondition;
import com.zalmevel.common.authority.condition.role.UserRoleCondition;
import com.zalmevel.common.authority.entity.role.AuthRoleFieldDTO;
import com.zalmevel.common.authority.enums.role.AuthRoleField;
import com.zalmevel.common.authority.enums.role.AuthUserRoleField;
import com.zalmevel.common.authority.mapper.AuthorityRoleMapper;
import com.zalmevel.common.authority.mapper.AuthorityUserRoleMapper;
import com.zalmevel.common.authority.service.condition.AuthRoleCondition;
import com.zalmevel.common.authority.service.role.AuthorityRoleCacheService;
import com.zalmevel.common.authority.service.role.AuthorityUserRoleCacheService;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.domain.organization.HrmCommonRange;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmExtraOrganization;
import com.zalmevel.common.hrm.domain.organization.HrmExtraOrganizationCondition;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.extra.HrmCommonExtraOrganizationService;
import com.zalmevel.framework.rpc.annotation.RpcReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service("authorityRoleService")
public class AuthorityRoleService {

    private static final Logger logger = LoggerFactory.getLogger(AuthorityRoleService.class);
    /**
     * Role types in this list have their grants' user ids returned as they are by both
     * getEmployeeIdListByCondition overloads. This skips grant expansion, level filtering and
     * organisation filtering.
     */
    private static final List<Integer> MANAGER_ROLE_TYPE_LIST = Arrays.asList(30, 31, 32, 40);
    @Autowired
    private AuthorityCacheService authorityCacheService;

    @Autowired
    private AuthorityRoleCacheService authorityRoleCacheService;

    @Autowired
    private AuthorityUserRoleCacheService authorityUserRoleCacheService;

    /**
     * Injected through a lazy proxy, so the employee service bean is resolved on first use rather
     * than when this service is created.
     */
    @Autowired
    @Lazy
    private HrmCommonEmployeeService hrmCommonEmployeeService;

    @Autowired
    @Lazy
    private HrmCommonExtraOrganizationService hrmCommonExtraOrganizationService;

    @Autowired
    private AuthorityRoleMapper authorityRoleMapper;

    @RpcReference
    private RemoteAuthorityRoleService remoteAuthorityRoleService;

    @Autowired
    private AuthorityUserRoleMapper authorityUserRoleMapper;

    @Autowired
    private HrmConfigSetCache hrmConfigSetCache;
    
    /**
    * @param tenantKey
    * @param roleId
    * @return com.zalmevel.authority.api.entity.AuthRole
    * @description 根据角色id获取角色信息
    **/
    public AuthRole getRole(
        @NotEmpty final String tenantKey,
        @NotNull final Long roleId
    ) {
        // Reads from AuthorityRoleCacheService, while the employee-id methods below read roles
        // from AuthorityCacheService.
        AuthRole roleCache = authorityRoleCacheService.getRoleCache(tenantKey, roleId);
        return roleCache;
    }
    /**
    * @param tenantKey
    * @param roleCode
    * @return com.zalmevel.authority.api.entity.AuthRole
    * @description 根据角色编码获取角色信息
    **/
    public AuthRole getRoleByCode(@NotEmpty final String tenantKey,
        @NotEmpty final String roleCode) {
        // Either blank input yields null rather than an empty result, so callers must check for
        // null.
        if (StringUtils.isEmpty(tenantKey)|StringUtils.isEmpty(roleCode)){
            return null;
        }
        return authorityRoleMapper.selectByCode(tenantKey,roleCode);
    }
    /**
     * @param tenantKey
     * @param roleCodeList
     * @return java.util.List<com.zalmevel.authority.api.entity.AuthRole>
     * @description 根据角色编码获取角色信息
     **/
    public List<AuthRole> getRoleByCode(String tenantKey, List<String> roleCodeList) {
        // Returns null, not an empty list, when the tenant or the code list is empty.
        if (StringUtils.isEmpty(tenantKey) || CollectionUtils.isEmpty(roleCodeList)) {
            return null;
        }
        return authorityRoleMapper.selectByCodeList(tenantKey,roleCodeList);
    }
    /**
     * 根据条件查询对应的角色
     * @param condition
     */
    public List<AuthRole> getRoleListByCondition(@NotNull final RoleCondition condition) {
        // 没有租户信息，无法查询
        if (StringUtils.isBlank(condition.getTenantKey())) {
            return  new ArrayList<>();
        }
        return authorityRoleMapper.selectByCondition(condition);
    }

    /**
     * 根据条件查询对应的用户角色
     * @param condition
     */
    public List<AuthUserRole> getUserRoleListByCondition(@NotNull final UserRoleCondition condition) {
        // 没有租户信息，无法查询
        if (StringUtils.isBlank(condition.getTenantKey())) {
            return  new ArrayList<>();
        }
        return authorityUserRoleMapper.selectUserRoleByCondition(condition);
    }
    
    /**
    * @param tenantKey
    * @param employeeId
    * @return java.util.List<com.zalmevel.authority.api.entity.AuthRole>
    * @description 获取用户所拥有的角色列表
    **/
    public List<AuthRole> getRoleListByEmpId(
        @NotEmpty final String tenantKey,
        @NotNull final Long employeeId
    ) {
        return authorityUserRoleCacheService.getRoleCacheByEmpId(tenantKey, employeeId);
    }
    
    /**
    * @param tenantKey
    * @param roleId
    * @return java.util.List<java.lang.Long>
    * @description 根据角色id，获取角色所包含的所有员工id
    **/
    public List<Long> getEmployeeIdsByRoleId(String tenantKey, Long roleId) {
        // Wraps the id in a one-element list so the multi-role overload does the work, including
        // its de-duplication.
        return getEmployeeIdsByRoleId(tenantKey,Arrays.asList(roleId));
    }
    /**
     * @param tenantKey
     * @param roleIds
     * @return java.util.List<java.lang.Long>
     * @description 根据角色id列表，获取角色所包含的所有员工id
     **/
    public List<Long> getEmployeeIdsByRoleId(String tenantKey, List<Long> roleIds) {
        // A set, so an employee reached through several roles or grants appears once; the returned
        // list has no defined order.
        Set<Long> employeeIdList = new HashSet<>();
        for (Long roleId : roleIds) {
            // A role missing from the cache is replaced by a new AuthRole, so getUserRoleList is
            // never called on null.
            AuthRole roleInfo = Optional.ofNullable(authorityCacheService.getRoleCache(tenantKey,roleId)).orElse(new AuthRole());
            List<AuthUserRole> userRoleList = roleInfo.getUserRoleList();

            //当该权限对应的角色不为空再往下执行
            if (CollectionUtils.isNotEmpty(userRoleList)){
                userRoleList.forEach(userRole->{

                    // Each grant is expanded into employee ids by AuthorityCacheService; this
                    // method only merges those results.
                    List<Long> employeeIdByUserRole = authorityCacheService.getEmployeeIdByUserRole(userRole);
                    employeeIdList.addAll(employeeIdByUserRole);
                });
            }
        }
        return new ArrayList<>(employeeIdList);
    }



    /**
    * @param condition
    * @return java.util.List<java.lang.Long>
    * @description 根据条件，获取角色的员工id
    **/
    public List<Long> getEmployeeIdListByCondition(AuthRoleEmpCondition condition){

        //最终员工id集合
        List<Long> employeeIdList = new ArrayList<>();

        AuthRole roleInfo = Optional.ofNullable(authorityCacheService.getRoleCache(condition.getTenantKey(),condition.getRoleId())).orElse(new AuthRole());
        List<AuthUserRole> userRoleList = roleInfo.getUserRoleList();

        // 判断是否是管理员角色
        if (MANAGER_ROLE_TYPE_LIST.contains(roleInfo.getType())) {
            List<Long> ids = new ArrayList<>();
            if (CollectionUtils.isNotEmpty(userRoleList)) {
                ids = userRoleList.stream().map(AuthUserRole::getUserId)
                       .collect(Collectors.toList());
            }
            return ids;
        }

        //当该权限对应的角色不为空再往下执行
        if (CollectionUtils.isNotEmpty(userRoleList)){
          // Only grants whose member level matches condition.getLevel() are expanded, and a null
          // level keeps all grants. The ids go into a list rather than a set, so an employee
          // reached by two grants appears twice before the HRM query.
          List<AuthUserRole> collect = filterLevel(userRoleList, condition.getLevel());

          collect.forEach(userRole->{

                List<Long> employeeIdByUserRole = authorityCacheService.getEmployeeIdByUserRole(userRole);
                employeeIdList.addAll(employeeIdByUserRole);
            });
        }

        if (CollectionUtils.isEmpty(employeeIdList)) {
            return new ArrayList<>();
        }


        // A caller-supplied HRM condition is reused and modified in place: its tenant key, ids and
        // security-level range are overwritten below.
        HrmOrgEmpCondition hrmOrgEmpCondition = condition.getHrmOrgEmpCondition();
        if (hrmOrgEmpCondition == null) {
            hrmOrgEmpCondition = new HrmOrgEmpCondition();
        }
        // Missing security bounds default to the full range 0 to 255. For example, secLevelFrom 10
        // with no upper bound queries 10 to 255.
        hrmOrgEmpCondition.setTenantKey(condition.getTenantKey())
                .setIds(employeeIdList)
                .setSecLevelRange(new HrmCommonRange()
                        .setFrom(Optional.ofNullable(condition.getSecLevelFrom()).orElse(0))
                        .setTo(Optional.ofNullable(condition.getSecLevelTo()).orElse(255))
                );

        // Asks for ID results, so the HRM service answers with those collected employee ids that
        // satisfy the condition, and that answer is the method's result.
        return hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());

    }


    /**
     * @description 根据条件，获取角色的员工id
     * @param condition
     * @return java.util.List<java.lang.Long>
     */
    public List<Long> getEmployeeIdListByCondition(AuthRoleCondition condition) {

        String tenantKey = condition.getTenantKey();
        AuthRole roleInfo = Optional.ofNullable(authorityCacheService.getRoleCache(tenantKey,condition.getRoleId())).orElse(new AuthRole());
        List<AuthUserRole> userRoleList = roleInfo.getUserRoleList();
        //角色没有授权，角色下的人员就应该为空
        if (CollectionUtils.isEmpty(userRoleList)){
            return new ArrayList<>();
        }


        // 管理员角色直接返回授权的用户id
        if (MANAGER_ROLE_TYPE_LIST.contains(roleInfo.getType())) {
            List<Long> ids = userRoleList.stream().map(AuthUserRole::getUserId)
                   .collect(Collectors.toList());
            return ids;
        }
        //最终员工id集合
        List<Long> employeeIdList = new ArrayList<>();

        // Filtering works on a copy of the cached list. The grant objects themselves are shared,
        // so the flag changes below are made on a per-call copy of each grant.
        List<AuthUserRole> collect = new ArrayList<>(userRoleList);
        collect = filterLevel(collect, condition.getLevel());

        collect.forEach(cachedUserRole->{
            AuthUserRole userRole = new AuthUserRole();
            BeanUtils.copyProperties(cachedUserRole, userRole);
            // postFlag is cleared unless the condition asks for it. ignoreConvertFlag is only ever
            // switched on, so a grant that already carries it keeps it when the condition flag is
            // false.
            if (!condition.isPostFlag()) {
                userRole.setPostFlag(false);
            }
            if(condition.isIgnoreConvertFlag()){
                userRole.setIgnoreConvertFlag(true);
            }
            List<Long> employeeIdByUserRole = authorityCacheService.getEmployeeIdByUserRole(userRole);
            employeeIdList.addAll(employeeIdByUserRole);
        });

        if (CollectionUtils.isEmpty(employeeIdList)) {
            return new ArrayList<>();
        }
        
        // Department and subcompany narrowing happens last, once, on the full merged list. The
        // condition's ignoreConvertFlag is passed on as the setContainExtrOrgEmployee setting.
        return filterEmpIdsByDeptInfo(tenantKey, employeeIdList, condition.getSubCompanyId(), condition.getDepartmentId(), condition.isIgnoreConvertFlag());
    }

    /**
     * 过滤满足分部、部门信息的员工ID
     * @param tenantKey
     * @param employeeIdList
     */
    private List<Long> filterEmpIdsByDeptInfo(String tenantKey, List<Long> employeeIdList, Long subCompanyId, Long departmentId, boolean ignoreConvertFlag) {
        // With neither filter set, the input list itself is returned, not a copy.
        if (subCompanyId==null && departmentId==null) {
            return employeeIdList;
        }
        
        List<Long> results = new ArrayList<>();
        
        // Ids are queried in chunks of at most 1000. For example, 2500 ids make three HRM calls of
        // 1000, 1000 and 500, and the matches are appended in chunk order.
        List<List<Long>> employeeIdLists = Lists.partition(employeeIdList, 1000);
        for(List<Long> list : employeeIdLists){
            HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition()
                    .setTenantKey(tenantKey)
                    .setIds(list)
                    .setContainExtrOrgEmployee(ignoreConvertFlag);

            if (subCompanyId != null) {
                hrmOrgEmpCondition.setSubcompanyIds(Arrays.asList(subCompanyId));
            }
            if (departmentId != null) {
                hrmOrgEmpCondition.setDepartmentIds(Arrays.asList(departmentId));
            }

            List<Long> idList = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());

            if(CollectionUtils.isNotEmpty(idList)){
                results.addAll(idList);
            }
        }

        return results;
    }
    
    /**
    * @Description: 获取带出人员
    * @Param: [condition]
    * @return: java.util.List<java.lang.Long>
    **/
    public List<Long> getExtraByRole(AuthRoleCondition condition){
    
        // Grants come from the mapper rather than the role cache, and the level is passed into the
        // query instead of being filtered in memory.
        List<AuthUserRole> authUserRoles = authorityRoleMapper.selectAllExtraByRole(condition.getTenantKey(), condition.getRoleId(), condition.getLevel());
        if(CollectionUtils.isEmpty(authUserRoles)){
            return new ArrayList<>();
        }
    
        // A set, so employees brought in by several grants are kept once; order is lost.
        Set<Long> extEmployeeIds = new HashSet<>();

        authUserRoles.forEach(authUserRole ->{
            List<Long> extEmployeeIdByUserRole = authorityCacheService.getExtEmployeeIdByUserRole(authUserRole);
            if(CollectionUtils.isNotEmpty(extEmployeeIdByUserRole)){
                extEmployeeIds.addAll(extEmployeeIdByUserRole);
            }
        });

        List<Long> ids = new ArrayList<>(extEmployeeIds);
        // With no department and no subcompany there is no organisation filtering, and the merged
        // ids are returned as they are.
        if (Objects.isNull(condition.getDepartmentId()) && Objects.isNull(condition.getSubCompanyId())) {
            return ids;
        }

        //只有部门、分部有参数那就需要过滤人员
        HrmExtraOrganizationCondition hrmExtraOrganizationCondition = new HrmExtraOrganizationCondition().setIdList(ids);

        if (Objects.nonNull(condition.getDepartmentId())) {
            hrmExtraOrganizationCondition.setDepartmentList(Arrays.asList(condition.getDepartmentId()));
        }

        if (Objects.nonNull(condition.getSubCompanyId())) {
            hrmExtraOrganizationCondition.setSubcompanyList(Arrays.asList(condition.getSubCompanyId()));
        }
        // The extra-organization service decides which ids match the department and subcompany
        // lists. A null or empty answer yields an empty result.
        List<HrmExtraOrganization> hrmExtraOrganizations = hrmCommonExtraOrganizationService.queryByCondition(hrmExtraOrganizationCondition, condition.getTenantKey());
        if (CollectionUtils.isNotEmpty(hrmExtraOrganizations)) {
            // The ids taken from the returned records replace the merged list; no local
            // intersection is done.
            ids = hrmExtraOrganizations.stream().map(HrmExtraOrganization::getId).collect(Collectors.toList());
        } else {
            ids = new ArrayList<>();
        }

        return ids;

    }


    /**
     * @description 根据权限集合，获取对应的角色列表，再根据角色获取角色对应的用户列表
     * @param condition
     * @return java.util.List<java.lang.Long>
     */
    public List<Long> getEmployeeIdsByPermissionSet(AuthRolePermissionCondition condition) {

        AuthGetRoleIdsByPerReq getRoleIdsByPerReq = new AuthGetRoleIdsByPerReq();
        getRoleIdsByPerReq.setTenantKey(condition.getTenantKey());
        getRoleIdsByPerReq.setMenuCode(condition.getMenuCode());
        getRoleIdsByPerReq.setPermissionSetCode(condition.getPermissionSetCode());

        WeaResult<List<Long>> result;
        // Any exception from the remote call is logged and turned into an empty list, so a failed
        // call returns the same thing as a permission set without roles.
        try {
            // 获取角色id列表
            result = remoteAuthorityRoleService.getRoleIdsByPermissionSet(getRoleIdsByPerReq);
        } catch (Exception e) {
            logger.error("[getEmployeeIdByPermissionSet] fails to invoke getRoleIdsByPermissionSet", e);
            return new ArrayList<>();
        }

        // A false status or empty data also yields an empty list. Otherwise the role ids go
        // through the cached, de-duplicating lookup by role id.
        if (!result.isStatus() || CollectionUtils.isEmpty(result.getData())) {
            return new ArrayList<>();
        }

        return getEmployeeIdsByRoleId(condition.getTenantKey(), result.getData());
    }


    /**
     *@Title  getAuthRoleSyncField
     *@Description 获取授权中角色的字段信息
     *@Param []
     *@return java.util.List<com.zalmevel.common.authority.entity.role.AuthRoleFieldDTO>
     */
    public List<AuthRoleFieldDTO> getAuthRoleSyncField() {
        // One descriptor per AuthRoleField constant, in the enum's declaration order.
        List<AuthRoleFieldDTO> list = new ArrayList<>();
        for (AuthRoleField value : AuthRoleField.values()) {
            AuthRoleFieldDTO fieldDTO = new AuthRoleFieldDTO()
                    .setId(value.getId())
                    .setTitle(value.getTitle())
                    .setIndex(value.getIndex())
                    .setLabelId(value.getLabelId())
                    .setFieldType(value.getFieldType());
            list.add(fieldDTO);
        }
        return list;
    }


    /**
     *@Title  getAuthUserRoleSyncField
     *@Description 获取角色用户关联关系字段信息
     *@Param [tenantKey]
     *@return java.util.List<com.zalmevel.common.authority.entity.role.AuthRoleFieldDTO>
     */
    public List<AuthRoleFieldDTO> getAuthUserRoleSyncField(String tenantKey) {
        List<AuthRoleFieldDTO> list = new ArrayList<>();
        // Read once per call, so every constant is checked against the same tenant setting.
        boolean secLevelSupport = hrmConfigSetCache.isSeclevelSupport(tenantKey);
        for (AuthUserRoleField value : AuthUserRoleField.values()) {

            // The two security-level range fields are dropped when the tenant has no
            // security-level support. Every other constant is always included.
            if (value.equals(AuthUserRoleField.SEC_LEVEL_FROM) || value.equals(AuthUserRoleField.SEC_LEVEL_TO)){
                if (!secLevelSupport){
                    continue;
                }
            }
            AuthRoleFieldDTO fieldDTO = new AuthRoleFieldDTO()
                    .setId(value.getId())
                    .setTitle(value.getTitle())
                    .setIndex(value.getIndex())
                    .setLabelId(value.getLabelId())
                    .setFieldType(value.getFieldType());
            list.add(fieldDTO);
        }
        return list;
    }

    // 按成员级别过滤，未设置级别的成员视为级别1
    private List<AuthUserRole> filterLevel(List<AuthUserRole> userRoleList, Integer level) {
        // A null level means no filtering and returns the same list instance.
        if (level == null ) {
            return userRoleList;
        }
        // Levels are compared as strings. For example, level 1 keeps grants with "1" or no member
        // level, and level 2 keeps only "2".
        String memberLevel = String.valueOf(level);
        return userRoleList.stream().filter(userRole ->
                memberLevel.equals(Optional.ofNullable(userRole.getMemberLevel()).orElse("1"))).collect(Collectors.toList()
        );

    }

}
