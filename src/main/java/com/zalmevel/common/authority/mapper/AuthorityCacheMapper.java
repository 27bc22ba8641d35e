/*
 * Declares MyBatis lookups over permissions, permission sets and their relations, menus, roles,
 * user-role and user-org rows, per-module detach records and app-detach details, many of them
 * scoped by a tenantKey. Single-object methods return null when no row matches, and list methods
 * return an empty list, as MyBatis does. Employee role lookups come as one combined method,
 * selectRoleByEmployeeId, and as one method per grant kind: all, resource, department, subcompany,
 * channel and position. Each returns AuthUserRole rows, which selectUserRoleOrgByEmployee accepts
 * as input.
 */
package com.zalmevel.common.authority.mapper;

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
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;

import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface AuthorityCacheMapper {

    /**
     * A single unannotated String is passed as the sole parameter, so the statement may refer to
     * it under any name.
     */
    AuthPermission selectPermissionByCode(String code);

    /**
     * Keyed by the pair menuCode and permissionSetCode; because it returns one object, MyBatis
     * throws TooManyResultsException if the statement yields more than one row.
     */
    AuthPermissionSet selectPermissionSetByCode(@Param("menuCode") String menuCode, @Param("permissionSetCode") String permissionSetCode);

    /**
     * Uses the same key pair as selectPermissionSetByCode, but yields the set's relation rows as a
     * list.
     */
    List<AuthPermissionSetRel> selectPermissionSetRelByCode(@Param("menuCode") String menuCode, @Param("permissionSetCode") String permissionSetCode);

    /**
     * Reverse direction of the relation lookup: starts from a permission code instead of a menu
     * and set code.
     */
    List<AuthPermissionSetRel> selectPermissionSetRelByPermissionCode(String permissionCode);

    /**
     * Returns null rather than throwing when no menu has the code.
     */
    AuthMenu selectMenuByCode(String menuCode);

    /**
     * Lists the permission sets under one menu code; an unknown code gives an empty list.
     */
    List<AuthPermissionSet> selectPermissionSetByMenuCode(String menuCode);

    AuthRole selectRoleById(@Param("tenantKey") String tenantKey,  @Param("roleId") Long roleId);

    /**
     * Returns the permission sets attached to one role, with tenantKey and roleId named for the
     * statement.
     */
    List<AuthPermissionSet> selectRolePermissionSetByRoleId(@Param("tenantKey") String tenantKey, @Param("roleId") Long roleId);

    /**
     * 反向获取，根据权限集，查询出所有角色
     * @param menuCode 菜单编号
     * @param permissionSetCode 权限集编号
     * @return 角色权限集对象
     */
    List<RolePermissionSet> selectRolePermissionSetByPermissionSet(@Param("menuCode") String menuCode, @Param("permissionSetCode") String permissionSetCode);

    List<AuthUserRole> selectRoleByEmployeeId(@Param("tenantKey") String tenantKey,
                                              @Param("employee") HrmEmployeeComInfo employee,
                                              @Param("userIdList") List<Long> userId,
                                              @Param("departmentId") Long departmentId,
                                              @Param("departmentLeveList") Set<Long> departmentLevel,
                                              @Param("postDepartmentList") List<Long> postDepartmentList,
                                              @Param("postDepartmentLevelList") Set<Long> postDepartmentLevelList,
                                              @Param("subcompanyId") Long subcompanyId,
                                              @Param("subcompanyLevelList") Set<Long> subcompanyLevelList,
                                              @Param("postSubcompanyList") List<Long> postSubcompanyList,
                                              @Param("postSubcompanyLevelList") Set<Long> postSubcompanyLevelList,
                                              @Param("channelList") Set<Long> channelList,
                                              @Param("postPosition") List<Long> postPosition);

    /**
     * 根据全员查询用户的用户角色表
     *
     * @param tenantKey
     * @param secLevel
     * @return
     */
    List<AuthUserRole> selectRoleByAllType(@Param("tenantKey") String tenantKey,
                                           @Param("secLevel") int secLevel);

    /**
     * 根据资源查询用户的用户角色表
     *
     * @param tenantKey
     * @param resourceIdList
     * @return
     */
    List<AuthUserRole> selectRoleByResourceType(@Param("tenantKey") String tenantKey,
                                                @Param("resourceIdList") List<Long> resourceIdList);

    /**
     * 根据部门查询用户的用户角色表
     *
     * @param tenantKey tenantKey
     * @param departmentIds departmentIds
     * @param isOr isOr
     * @param isPost isPost
     * @param secLevel 小于谁才有权限
     * @return 角色
     */
    List<AuthUserRole> selectRoleByDepartmentType(@Param("tenantKey") String tenantKey,
                                                  @Param("departmentIdList") List<Long> departmentIds,
                                                  @Param("includeFlag") boolean isOr,
                                                  @Param("postFlag") boolean isPost,
                                                  @Param("secLevel") int secLevel);

    /**
     * 根据分部查询用户的用户角色表
     *
     * @param tenantKey tenantKey
     * @param subcompanyIdList subcompanyIdList
     * @param isOr isOr
     * @param isPost isPost
     * @param secLevel 小于谁才有权限
     * 
     * @return 角色
     */
    List<AuthUserRole> selectRoleBySubcompanyType(@Param("tenantKey") String tenantKey,
                                                  @Param("subcompanyIdList") List<Long> subcompanyIdList,
                                                  @Param("includeFlag") boolean isOr,
                                                  @Param("postFlag") boolean isPost,
                                                  @Param("secLevel") int secLevel);

    /**
     * 根据渠道查询用户的用户角色表
     *
     * @param tenantKey
     * @param channelIdList
     * @return
     */
    List<AuthUserRole> selectRoleByChannelType(@Param("tenantKey") String tenantKey,
                                               @Param("channelIdList") List<Long> channelIdList);

    /**
     * 根据岗位查询用户的用户角色表
     *
     * @param tenantKey tenantKey
     * @param positionIdList positionIdList
     * @param isPost isPost
     * @param departmentId departmentId
     * @param subcompanyId subcompanyId
     * @return 角色
     */
    List<AuthUserRole> selectRoleByPositionType(@Param("tenantKey") String tenantKey,
                                                @Param("positionIdList") List<Long> positionIdList,
                                                @Param("postFlag") boolean isPost,
                                                @Param("departmentId") Long departmentId,
                                                @Param("subcompanyId") Long subcompanyId);

    /**
     * Inverse of the employee lookups: returns the user-role rows that point at one role within a
     * tenant.
     */
    List<AuthUserRole> selectUserRoleByRole(@Param("tenantKey") String tenantKey, @Param("roleId") Long roleId);

    /**
     * Takes a single unannotated argument, like selectPermissionByCode, and yields the tenant's
     * roles.
     */
    List<AuthRole> selectRoleByTenantKey(String tenantKey);

    /**
     * Takes whole AuthUserRole rows, the same element type the selectRole lookups return, so their
     * results can be passed straight in under the name authUserRoles.
     */
    List<AuthUserOrg> selectUserRoleOrgByEmployee(@Param("tenantKey") String tenantKey, @Param("authUserRoles") List<AuthUserRole> authUserRoles);

    /**
     * 获取当前分权管理信息
     *
     * @param tenantKey
     * @param moduleType
     * @return
     */
    AuthDetach getAuthDetachByModuleCode(@Param("tenantKey") String tenantKey, @Param("moduleType") String moduleType);

	/**
	 * 获取租户下所有开启应用分配的明细列表
	 * @param tenantKey 租户号
	 * @return 应用分配
	 */
	List<AuthAppDetachDetail> selectAppDetachByTenant(String tenantKey);

}
