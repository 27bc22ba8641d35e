package com.zalmevel.common.authority.mapper;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.authority.api.entity.AuthDetach;
import com.zalmevel.authority.api.entity.AuthMenu;
import com.zalmevel.authority.api.entity.AuthPermission;
import com.zalmevel.authority.api.entity.AuthPermissionSet;
import com.zalmevel.authority.api.entity.AuthRole;
import com.zalmevel.authority.api.entity.AuthUserOrg;
import com.zalmevel.authority.api.entity.AuthUserRole;
import com.zalmevel.authority.api.entity.EmployeeManager;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;

import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Several queries take a caller-built string bound as sqlWhere, and the Java name (po,
 * whereCondition) is not what the XML sees. Methods with a MyBatis-Plus Page argument are paged by
 * its pagination interceptor when that plugin is registered.
 */
@Mapper
public interface AuthorityMapper {

	/**
	 * 通过人员id获取权限信息
	 *
	 * @param id
	 * @param tenantKey
	 * @return
	 */
	List<AuthPermission> getPermissionListByUserId(@Param("userId") Long id, @Param("tenantKey") String tenantKey);

	/**
	 * 获取所有分级权限信息
	 *
	 * @param tenantKey
	 * @return
	 */
	List<AuthDetach> getAllDetach(String tenantKey);

	AuthRole getRoleInfo(@Param("roleId") Long roleId,@Param("tenantKey")String tenantKey);

	/**
	 * AuthRole fields are reached in the XML through the prefix authRole. This method takes the
	 * same two bindings as selectRoleByPage, minus the page.
	 */
	List<AuthRole> selectRole(@Param("authRole") AuthRole role, @Param("sqlWhere") String sqlWhere);

	/**
	 * 获取角色列表
	 *
	 * @param page
	 * @param role
	 * @param sqlWhere
	 * @return
	 */
	List<AuthRole> selectRoleByPage(Page<AuthRole> page, @Param("authRole") AuthRole role, @Param("sqlWhere") String sqlWhere);

	/**
	 * 根据当前人员id获取角色列表
	 * @param userId
	 * @param tenantKey
	 *
	 * @return
	 */
	List<Long> selectRoleByUser(@Param("employeeId") Long userId, @Param("tenantKey") String tenantKey);

	/**
	 * 获取默认角色
	 *
	 * @param tenantKey
	 * @param isDefault
	 * @return 默认角色
	 */
	AuthRole selectDefaultRole(@Param("tenantKey") String tenantKey, @Param("isDefault") Integer isDefault);

	/**
	 * 获取全员角色外的人员
	 *
	 * @param tenantKey
	 * @param roleAllUserIdList
	 * @return
	 */
	List<Long> selectNotRoleAllUser(@Param("tenantKey") String tenantKey, @Param("roleAllUser") List<Long> roleAllUserIdList);

	/**
	 * 获取所有模块菜单
	 * @return 模块列表
	 */
	List<AuthMenu> selectModuleMenu();

	/**
	 * 保存用户角色关系
	 *
	 * @param userRole
	 * @return
	 */
	int insertUserRole(AuthUserRole userRole);

	/**
	 * 删除用户角色关系
	 *
	 * @param tenantKey
	 * @param userId
	 * @param roleId
	 */
	void deleteUserRole(@Param("tenantKey") String tenantKey, @Param("employeeId") Long userId, @Param("roleId") Long roleId);

	/**
	 * 获取角色的组织权限
	 *
	 * @param roleId
	 * @param tenantKey
	 * @param userId
	 * @return
	 */
	List<AuthUserOrg> selectOrgPermissionByRole(@Param("roleId") Long roleId, @Param("tenantKey") String tenantKey, @Param("employeeId") Long userId);

	/**
	 * 插入数据
	 */
	int insertUserOrg(AuthUserOrg authUserOrg);

	/**
	 * 删除
	 */

	void deleteUserOrg(@Param("tenantKey") String tenantKey, @Param("userRoleId") Long userRoleId);

	/**
	 * The Java nodeLevel is bound as menuLevel, so the XML must use menuLevel.
	 */
	List<AuthMenu> nextNodeTree(@Param("menuCode") String menuCode, @Param("menuLevel") Integer nodeLevel);

	/**
	 * Only menuCode is bound here; unlike nextNodeTree, no level is passed.
	 */
	List<AuthMenu> nodeTreeByCode(@Param("menuCode") String menuCode);

	/**
	 * 根据当前登录人，查询管理的租户列表
	 *
	 * @param userId
	 * @return
	 */
	List<String> selectManageTenant(Long userId);

	/**
	 * 通过当前权限集获取当前人员id
	 *
	 * @param tenantKey
	 * @param menuCode
	 * @param permissionSetCode
	 * @return
	 */
	List<Long> getEmployeeIdByPermissionSet(@Param("tenantKey") String tenantKey, @Param("menuCode") String menuCode, @Param("permissionSetCode") String permissionSetCode);

	/**
	 * 管理人员维护分页查询
	 *
	 * @param page
	 * @param employeeManager
	 * @return
	 */
	List<EmployeeManager> selectEmployeeManagerByPage(@Param("page") Page<EmployeeManager> page, @Param("employeeManager") EmployeeManager employeeManager);

	/**
	 * 通过权限编码获取权限集信息
	 *
	 * @param permissionCode
	 * @return
	 */
	List<AuthPermissionSet> selectPermissionSetByPermissionCode(String permissionCode);

	/**
	 * po is bound as sqlWhere, and the next two methods and the two exclude queries below do the
	 * same.
	 */
	List<Long> selectAppDetachEmployeeList(@Param("tenantKey") String tenantKey, @Param("sqlWhere") String po);

	List<Long> selectAppDetachDepartmentLevel(@Param("tenantKey") String tenantKey, @Param("sqlWhere") String po);

	List<Long> selectAppDetachDepartment(@Param("tenantKey") String tenantKey, @Param("sqlWhere") String po);

	/**
	 * 根据条件查询排除的角色明细表
	 *
	 * @param tenantKey
	 * @param po
	 * @return
	 */
	List<Long> selectAppDetachExcludeDepartment(@Param("tenantKey") String tenantKey, @Param("sqlWhere") String po);

	/**
	 * 根据条件查询排除的部门层级角色明细表
	 *
	 * @param tenantKey
	 * @param po
	 * @return
	 */
	List<Long> selectAppDetachExcludeDepartmentLevelByResource(@Param("tenantKey") String tenantKey, @Param("sqlWhere") String po);

	/**
	 * There is a single unannotated argument. It returns a list, so several permissions sharing
	 * one full path cause no error.
	 */
	List<AuthPermission> selectPermissionCodeByFullPath(String permissionFullPath);

	/**
	 * 查询所有菜单
	 *
	 * @return
	 */
	List<AuthMenu> selectAllMenu();

	/**
	 * 根据用户名分页查询角色包含的人员
	 *
	 * @param page
	 * @param tenantKey
	 * @param roleAllUserId
	 * @param username
	 * @return
	 */
	List<HrmEmployee> selectEmployeeByRolePage(@Param("page") Page<HrmEmployee> page,
											   @Param("tenantKey") String tenantKey,
											   @Param("roleAllUserId") List<Long> roleAllUserId,
											   @Param("username") String username);

	/**
	 * 根据条件查询人员id
	 *
	 * @param tenantKey
	 * @param whereCondition
	 * @return
	 */
	List<Long> selectVisibleEmployeeId(@Param("tenantKey") String tenantKey, @Param("sqlWhere") String whereCondition);

	/**
	 * 根据角色名称批量获取角色
	 *
	 * @param tenantKey
	 * @param nameList
	 * @return
	 */
	List<AuthRole> selectRoleListByNameList(@Param("tenantKey") String tenantKey, @Param("nameList") List<String> nameList);


	/**
	 * 根据名称批量获取管理人员
	 *
	 * @param tenantKey
	 * @param nameList
	 * @return
	 */
	List<EmployeeManager> selectEmployeeManagerListByNameList(@Param("tenantKey") String tenantKey, @Param("nameList") List<String> nameList);

	/**
	 * 根据用户角色授权，获取授权的详细信息
	 *
	 * @param tenantKey               租户ID
	 * @param postDeptId              部门ID
	 * @param postDepartmentLevelList 部门层级列表
	 * @param postSubcompanyList      分部列表
	 * @param postPosition            岗位
	 * @param extraId                 授权ID
	 * @return 当前用户角色的授权信息
	 */
	List<AuthUserRole> selectExtraByUserRole(@Param("tenantKey") String tenantKey,
											 @Param("postDeptId") Long postDeptId,
											 @Param("postDepartmentLevelList") Set<Long> postDepartmentLevelList,
											 @Param("postSubcompanyList") List<Long> postSubcompanyList,
											 @Param("postPosition") Long postPosition,
											 @Param("extraId") Long extraId);

	/**
	 * 根据角色授权的信息，获取授权的详细信息
	 *
	 * @param tenantKey               租户ID
	 * @param roleId                  角色ID
	 * @param level                   人员安全级别
	 * @param deptId                  部门ID
	 * @param postDepartmentLevelList 部门层级列表
	 * @param postSubcompanyList      分部Id列表
	 * @param subcompanyId            分部Id
	 * @param postSubcompanyLevelList 分部层级数组
	 * @return 当前角色的授权信息
	 */
	List<AuthUserRole> selectExtraByRole(@Param("tenantKey") String tenantKey,
										 @Param("roleId") Long roleId,
										 @Param("level") Integer level,
										 @Param("deptId") Long deptId,
										 @Param("postDepartmentLevelList") Set<Long> postDepartmentLevelList,
										 @Param("postSubcompanyList") List<Long> postSubcompanyList,
										 @Param("subcompanyId") Long subcompanyId,
										 @Param("postSubcompanyLevelList") Set<Long> postSubcompanyLevelList);

	/**
	 * 获取角色的全部授权详细信息
	 *
	 * @param tenantKey           租户ID
	 * @param roleId              角色ID
	 * @return 当前角色的授权信息
	 */
	List<AuthUserRole> selectAllExtraByRole(@Param("tenantKey") String tenantKey,
											@Param("roleId") Long roleId);

	/**
	 * 查询所有权限的完整路径
	 * @return
	 */
	List<AuthPermission> selectAllFullPath();

	/**
	 * 根据人员ID获取部门ID
	 *
	 * @param tenantKey
	 * @param employeeIds
	 * @return
	 */
	List<Long> selectDeptIdsByEmpIds(@Param("tenantKey") String tenantKey,
									 @Param("ids") List<Long> employeeIds);
}
