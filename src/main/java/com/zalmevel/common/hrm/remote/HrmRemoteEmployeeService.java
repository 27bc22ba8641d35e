/*
 * Declares the employee-facing remote contract. It covers lookups of SimpleEmployee, BaseEmployee
 * and id lists by id, tenant, department, channel, position, grade and superior chain, plus
 * updates, activation, user id remapping and bulk sync. Several overloads differ only in whether a
 * tenantKey is passed. Results come back as lists, id lists, maps, two distinct Page types (the
 * imported teams Page and a fully qualified MyBatis-Plus Page), or WeaResult, mostly raw. A block
 * of methods is marked by its own comment as remote-only. The interface keeps no state and needs
 * no call order.
 */
package com.zalmevel.common.hrm.remote;

import com.zalmevel.common.hrm.domain.organization.HrmExtraOrganization;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.cache.tablecache.cominfo.AbtractComInfo;
import com.zalmevel.common.hrm.domain.emporglog.HrmOperateFromType;
import com.zalmevel.common.hrm.domain.orgNameLog.OrgNameLog;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.dto.emp.param.HrmEmpEditParam;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationSyncDataResult;
import com.zalmevel.common.hrm.dto.result.extra.QueryExtraBaseInfoResult;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.api.user.SimpleUser;
import com.zalmevel.teams.api.user.UserStatus;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.AppModuleType;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.department.SimpleDepartment;
import com.zalmevel.teams.domain.user.BaseEmployee;
import com.zalmevel.teams.domain.user.EmployeeExternal;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotNull;

@AopClass
public interface HrmRemoteEmployeeService {

	/**
	 * 云之讯回掉更新租户IMCID
	 */
	WeaResult updateImCidByTenant(String tenantKey, Long imCid);

	/**
	 * 修复IMCID
	 *
	 * @param tenantKey
	 * @return
	 */
	WeaResult repaireImCidByTenantKey(String tenantKey);

	/**
	 * 获取用户简要信息
	 * 
	 * @param id
	 * @return
	 */
	SimpleEmployee get(Long id);

	/**
	 * Takes only a user id with no tenantKey, the same parameter shape as get(Long) above.
	 */
	SimpleEmployee getById(Long userId);

	/**
	 * Returns a bare Long id rather than an employee, so the caller needs get or getById to obtain
	 * details.
	 */
	Long getDirSuperior(Long userId, String tenantKey);

	/**
	 * Shares its List<Long> input with querySimpleEmployeeWithIds and querySimpleMapByIds; the map
	 * form keys each result by a Long instead of returning a list.
	 */
	List<SimpleEmployee> querySimpleWithIds(List<Long> participants);

	void updateBlogCount(Long id, int blogCount, String tenantKey);

	SimpleEmployee createEmployee(SimpleUser simpleUser, String url);

	/**
	 * @param friendUserIds
	 * @return
	 */
	Map<Long, SimpleEmployee> querySimpleMapByIds(List<Long> friendUserIds);

	SimpleEmployee getExceptRoles(Long curUid, boolean b);

	/**
	 * BaseEmployee is the second employee type in this contract; queryBaseEmployeeByName also
	 * returns it.
	 */
	BaseEmployee getBaseEmployeeById(Long curUid);

	/**
	 * 获取用户完整信息
	 * 
	 * @param ids
	 * @return
	 */
	List<SimpleEmployee> list(Long... ids);

	List<SimpleEmployee> querySimpleEmployeeWithIds(List<Long> fansIds);

	/**
	 * 获取上级
	 * 
	 * @param ids
	 * @return
	 */
	List<SimpleEmployee> getAllSuperiors(Long... ids);

	/**
	 * 获取下级
	 * 
	 * @param id
	 * @return
	 */
	List<SimpleEmployee> getAllSubordinates(Long id);

	/**
	 * Overload of getAllSubordinates(Long) that adds an explicit tenantKey, which the
	 * single-argument form lacks.
	 */
	List<SimpleEmployee> getAllSubordinates(Long id, String tenantKey);

	/**
	 * Three isSuperior overloads take a candidate list, a single id, or a candidate list plus a
	 * tenantKey. Each checks against the id passed as me and returns a primitive boolean.
	 */
	boolean isSuperior(List<Long> superiors, Long me);

	boolean isSuperior(Long supId, Long me);

	boolean isSuperior(String tenantKey, List<Long> superiors, Long me);

	/**
	 * One of three methods with the same String tenantKey to List<SimpleEmployee> signature,
	 * alongside getEmployeesByTenant and queryRemoteByTenantKey. Only the name tells them apart.
	 */
	List<SimpleEmployee> getTenantEmployees(String tenantKey);

	// 返回simpleEmployee
	List<SimpleEmployee> queryTenantEmployees(Long parentId, String tenantKey);

	/**
	 * Here tenantKey comes first, whereas getEmployeesByTenantDept takes the department id first.
	 * The List<Long> overload below follows this method's order.
	 */
	List<SimpleEmployee> getDepartmentEmployees(String tenantKey, Long departmentId);

	List<SimpleEmployee> getDepartmentEmployees(String tenantKey, List<Long> departmentIds);

	List<SimpleEmployee> getAllDepartmentEmployees(String tenantKey, Long departmentId);

	List<SimpleEmployee> getGroupEmployees(Long loginId);

	/**
	 * optId and tenantKey are adjacent Strings, so swapping them still compiles; check the
	 * argument order by hand.
	 */
	void updateEmployeeOpenId(Long userId, String optId, String tenantKey);

	List<SimpleEmployee> getChannelEmployee(Long channelId, SimpleEmployee employee);

	List<SimpleEmployee> unavalibleFillter(List<Long> friendUserIds);

	/**
	 * Returns void despite the get prefix, so any result of the mobile and email lookup is a side
	 * effect. Its three Strings can also be swapped without a compile error.
	 */
	void getHandleOneEmployee(String tenantKey, String mobile, String email);

	/**
	 * The direct, indirect and all variants share one (Long, String) to List<Long> shape, and only
	 * the method name selects the scope. queryMyDirectSubordinateIds takes the same two values in
	 * reverse order.
	 */
	List<Long> queryDirectSubsidiarieIds(Long superUserId, String tenantKey);

	/**
	 * tenantKey and flag are both Strings, so passing them in the wrong order compiles.
	 */
	List<SimpleEmployee> querySimpleUsersByType(Long id, String tenantKey, String flag);

	List<Long> queryIndirectSubsidiarieIds(Long parentId, String tenantKey);

	List<Long> queryAllSubsidiarieIds(Long parentId, String tenantKey);

	/**
	 * Returns a flat id list for one tenant. queryAllAdmin instead takes an AppModuleType and
	 * returns a map of named id lists.
	 */
	List<Long> getAllAdmin(String tenantKey);

	/** 查一个人的下级人的id (不含直接下级) 高级api，请慎用 **/
	List<Long> getSubordinateIds(String pid, Long uid, boolean incMe);

	List<SimpleEmployee> querySimpleFollowByKeywords(String tenantKey, Long userId, String name);

	/**
	 * Takes a Page named result as input and also returns a list; the signature does not say which
	 * of the two carries the rows.
	 */
	List<SimpleEmployee> querySimpleUnder(Long userId, String tenantKey, Page<SimpleEmployee> result);

	/**
	 * userId is a primitive long, so passing a null Long fails with a NullPointerException while
	 * unboxing at the call site. The same holds for queryAllPermissionIds and queryInvUserIds.
	 */
	List<Long> querySubByDeptIds(long userId, List<Long> deptIds, String tenantKey);

	List<Long> queryAllUserIdsByDept(String tenantKey, Long deptId);

	List<Long> queryIdsByChannelId(Long channelId, String tenantKey);

	List<Long> queryOtherDeptIds(Long curUid, String tenantKey);

	/**
	 * Returns one SimpleEmployee per name, while queryBaseEmployeeByName returns a list; the
	 * single form cannot expose more than one match.
	 */
	SimpleEmployee queryEmployeeByName(String name, String tenantKey);

	List<BaseEmployee> queryBaseEmployeeByName(String name, String tenantKey);

	/**
	 * @param aboutModule
	 * @return 返回的分别是 人员拥有的管理角色的userID，权限表中拥有管理权限的
	 *         第一步：查询人员表中定义的管理角色才的管理员，返回的是用户表中的userID reutrn.get("userids");
	 *         第二步：查询权限表中拥有管理权限的人员及权限范围，返回的是：1:本人 2:本部门 3:本部门及下属部门 4:本节点
	 *         5:本节点及下属节点 6:本总部 7:指定部门 return.get("deptids")) 7中表示的是指定部门的ID(HrmDepartment)
	 */
	Map<String, List<Long>> queryAllAdmin(AppModuleType aboutModule);

	/**
	 * 查出拥有这些岗位的所有员工信息
	 *
	 * @param longs
	 *            岗位ID
	 * @param tenantKey
	 *            租户标识
	 * @return 员工信息list
	 */
	List<SimpleEmployee> getEmployeesByPositionId(List<Long> longs, String tenantKey);

	/**
	 * Same shape as getEmployeesByPositionId, with grade ids in place of position ids.
	 */
	List<SimpleEmployee> getEmployeesByGradeId(List<Long> longs, String tenantKey);

	List<SimpleEmployee> getOpenAccessCrm(Long userId);

	List<SimpleEmployee> queryMoreAssistantsCrm(String tenantKey, Long userId);

	/**
	 * Takes no tenantKey. The status filter is a UserStatus, and although the parameter is named
	 * abnormal, any constant of that type can be passed.
	 */
	List<SimpleEmployee> queryAllByDeptAndStatusForDomain(String accept_domain, Long agentId, UserStatus abnormal);

	List<SimpleEmployee> queryKpiUser(List<Long> ids);

	/**
	 * 获取下属ids，包括已离职，已开除
	 */
	List<Long> queryInvUserIds(long userId);

	List<Long> queryAllPermissionIds(String tenantKey, long userId);

	List<Long> queryMyDirectSubordinateIds(String tenantKey, Long userId);

	List<Long> getUserIds(List<Long> userIds, EntityType user);

	/**
	 * Takes SimpleEmployee objects rather than Long ids, whatever the parameter name says;
	 * getSimpleEmployees below has the identical signature.
	 */
	List<SimpleEmployee> getEmployees(List<SimpleEmployee> superiorsIds);

	List<SimpleEmployee> getSimpleEmployees(List<SimpleEmployee> superiorIds);

	/**
	 * 通过多个部门
	 * @param tenantKey
	 * @param userId
	 * @return
	 */
	List<SimpleEmployee> querySimpleNormalByDepts(String tenantKey, List<Long> userId);

	List<SimpleEmployee> getSimpleEmployeesByChannelIds(List<Long> members);

	/**
	 * 通过部门
	 * @param tenantKey
	 * @param deptId
	 * @return
	 */
	List<SimpleEmployee> querySimpleNormalByDept(String tenantKey, Long deptId);

	/**
	 * 通过用户id
	 * @param tenantKey
	 * @param superId
	 * @return
	 */
	List<SimpleEmployee> getSimpleSubordinates(String tenantKey, Long superId);

	/**
	 * 通过用户id查询有效人员
	 * @param tenantKey
	 * @param invId
	 * @param noNeedInvId
	 * @return
	 */
	List<SimpleEmployee> querySimpleAuthFlowNormalByDept(String tenantKey, Long invId, Long noNeedInvId);

	/**
	 * 获取租户的员工信息
	 * @param tenantKey
	 * @return
	 */
	List<SimpleEmployee> getEmployeesByTenant(String tenantKey);

	/**
	 * 通过部门id和租户查询员工（SimpleEmployee）
	 */
	List<SimpleEmployee> getEmployeesByTenantDept(Long deptId, String tenantkey);

	/**
	 * List form of getEmployeesByTenantDept, with the same department-then-tenant order.
	 */
	List<SimpleEmployee> getEmployeesByTenantDepts(List<Long> depts, String tenantKey);

	/**
	 * Shares its six parameters with QueryCountsSimpleEmployeeByDepts, which returns a count
	 * instead of a page, so one set of arguments can serve both. The department filter is a
	 * SimpleEmployee named dept. isDimission and withSub are boxed Booleans, so null is a legal
	 * third value.
	 */
	Page<SimpleEmployee> pageQuerySimpleEmployeeByDepts(SimpleEmployee employee, Boolean isDimission,
			SimpleEmployee dept, Page<SimpleEmployee> page, Boolean withSub, String tenantKey);

	/**
	 * Also receives the Page argument although only an Integer count comes back.
	 */
	Integer QueryCountsSimpleEmployeeByDepts(SimpleEmployee employee, Boolean isDimission, SimpleEmployee dept,
			Page<SimpleEmployee> page, Boolean withSub, String tenantKey);

	List<String> getOtherSimpleDepartments(Long userId, String tenantKey);

	List<String> getOpenAccessNames(Long userId);

	List<String> queryAssistantNames(String tenantKey, Long userId);

	List<String> getPositionNames(Long id, String tenantKey);

	List<String> getOtherSuperiorNames(Long userId);

	/**
	 * superior and entity are both SimpleEmployee, so swapping them compiles unnoticed.
	 */
	Page<SimpleEmployee> querySimpleAdmin(SimpleEmployee superior, SimpleEmployee entity, Page<SimpleEmployee> page,
			String tenantKey);

	/**
	 * Word order differs from getOtherSimpleDepartments: that one takes a tenantKey and returns
	 * Strings, while this one takes only the user id and returns SimpleDepartment objects.
	 */
	List<SimpleDepartment> getSimpleOtherDepartments(Long userId);

	/**
	 * Shares the (String, List<Long>) signature with querySimpleNormalByDepts and
	 * queryAllNormalByDepts, so only the method name selects the filter.
	 */
	List<SimpleEmployee> querySimpleAllByDepts(String tenantKey, List<Long> userId);

	List<SimpleEmployee> queryAllNormalByDepts(String tenantKey, List<Long> userId);


    List<SimpleEmployee> getSimpleByIdsOrderByGBK(List<Long> longs);

	List<SimpleEmployee> querySimpleEmployeesByChannelIds(List<Long> userId);

	List<SimpleEmployee> querySimpleEmployeeByGradeIds(List<Long> userId);

	/**
	 * Varargs like getAllSuperiors, so it accepts one id, several ids or a Long[]. Called with no
	 * arguments, it receives an empty array.
	 */
	List<SimpleEmployee> getSimpleSuperiors(Long... ids);

	List<SimpleEmployee> queryRemoteByTenantKey(String tenantKey);

	/**
	 * Takes the department list first and tenantKey last, the reverse of queryAllUserIdsByDept.
	 */
	List<Long> queryIdsByDeptIds(List<Long> deptIds, String tenantKey);


	List<SimpleEmployee> getUsersBynameNorORUna(String notAccountName);

	List<SimpleEmployee> getSimpleOtherSuperiors(Long userId);
	
	// ------------------------------------远程接口，请不要用在本地服务中-----------------------------------------

	/**
	 * 这个是远程接口 请不要使用
	 */
	List<Long> getTenantEmployeeIds(String tenantKey);

	/**
	 * 这个是远程接口 请不要使用
	 */
	List<Long> getEmployeeIdsByTenantDepts(List<Long> deptsByLevelId, String tenantKey);

	/**
	 * 这个是远程接口 请不要使用
	 */
	List<SimpleEmployee> querySimpleIMEmployeeWithIds(List<Long> userIds, String tenantKey);

	List<Long> getEmployeeIdsByChannelIds(List<Long> channelMembers, String tenantKey);

	/**
	 * @param tenantKey
	 * @param fixDeletedDate
	 * @return
	 */
	List<SimpleEmployee> querySimpleByDate(String tenantKey, Date fixDeletedDate);

	/**
	 * Returns a two-level map, outer-keyed by tenant String. For example,
	 * result.get(tenant).get(key) yields a List<Long> for a Long key within that tenant.
	 */
	Map<String, Map<Long, List<Long>>> getDeptEmpMap(List<String> tenants);

	/**
	 * 查询用户的其他岗位id
	 * @param userId
	 * @param tenantKey
	 * @return
	 */
	List<Long> queryOtherPositionIds(Long userId, String tenantKey);

	/**
	 * 更新人员
	 * 
	 * @param fields
	 * @param entityId
	 * @param input
	 * @throws Exception
	 */
	void updateEmployee(Map<String, Object> fields, Long entityId, SimpleEmployee input) throws Exception;

	void updateEmployeeExternal(EmployeeExternal ee);

	/**
	 * 批量更新crm外联用户
	 * 
	 * @param employeeExternals
	 */
	void updateEmployeeExternals(List<EmployeeExternal> employeeExternals);

	/**
	 * Same (Long, String) shape as queryEmployeeExternalByCustomer, so passing a contact id to the
	 * customer method still compiles.
	 */
	List<EmployeeExternal> queryEmployeeExternalByContact(Long id, String tenantKey);

	List<EmployeeExternal> queryEmployeeExternalByCustomer(Long entityId, String tenantKey);

	/**
	 * 
	 * @param login
	 * @param now
	 * @param activityDate
	 * @param displayIP
	 * @param iPValue2
	 * @param iPValue3
	 * @param iPValue4
	 * @param loginCid
	 * @deprecated
	 */
	@Deprecated
	void updateLoginStatus(Long login, Date now, Date activityDate, String displayIP, String iPValue2, String iPValue3,
			String iPValue4, String loginCid);

	/**
	 * 激活用户
	 * 
	 * @param userId
	 * @param tenantKey
	 * @return
	 */
	WeaResult activeEmployee(Long userId, String tenantKey);

	/**
	 * Returns a raw WeaResult, as most WeaResult methods here do, so the payload type is unchecked
	 * at compile time.
	 */
	WeaResult checkSignature(String signature);

	/**
	 * 根据条件 统计人员数量
	 * 
	 * @param condition
	 * @return
	 */
	int countEmpsByCondition(HrmOrgEmpCondition condition);

	/**
	 * 根据条件查询人员信息
	 * @param condition
	 * @param tenantKey
	 * @param <T> 返回的T 是HrmAccountEmployee ，如果有指定扩栏信息字段继承自HrmAccountEmployee
	 * @return
	 */
	<T> List<T> queryEmpsByCondidtion(@NotNull HrmOrgEmpCondition condition, String tenantKey);

	/**
	 * 根据条件查询人员信息
	 * @param condition
	 * @param page
	 * @param size
	 * @return
	 */
	com.baomidou.mybatisplus.extension.plugins.pagination.Page<HrmEmployee> pageEmpsByCondtion(
		HrmOrgEmpCondition condition, int page, int size);

	/**
	 * 获取缓存
	 *
	 * @param clazz
	 * @param id
	 * @return
	 */
	<T extends AbtractComInfo> T getFromCacheById(Class<T> clazz, Long id);

	/**
	 * Three Long ids follow tenantKey, so swapping them compiles. The other overload takes the new
	 * id plus HrmEmpEditParam content instead of a former id and hrId.
	 */
	WeaResult updateUserId(String tenantKey, Long formerUserId, Long latterUserId, Long hrId);

	WeaResult updateUserId(String tenantKey, Long latterId, HrmEmpEditParam latterContent);

	/**
	 * 同步数据
	 * @param datas
	 * @param tenantKey
	 * @param hrId
	 * @param fromType
	 * @return
	 */
	HrmIntegrationSyncDataResult syncSimpleData(List<Map<String, Object>> datas, String tenantKey, Long hrId, HrmOperateFromType fromType);

	/**
	 * Single-user form. batchQueryExtraOrgInfos takes many ids and returns a map keyed by Long,
	 * but with HrmExtraOrganization elements rather than QueryExtraBaseInfoResult.
	 */
	List<QueryExtraBaseInfoResult> getAllExtraOrgInfos(Long userId, String tenantKey);

	/**
	 * Unlike the raw WeaResult returns elsewhere, this one is typed, so the list needs no cast.
	 */
	WeaResult<List<OrgNameLog>> queryOrgNameLogByIdList(List<Long> id, String tenantKey);

    /** The extra (part-time) posts of each employee. */
    Map<Long, List<HrmExtraOrganization>> batchQueryExtraOrgInfos(List<Long> employeeIds, String tenantKey);
}
