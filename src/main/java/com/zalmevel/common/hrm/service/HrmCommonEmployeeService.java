package com.zalmevel.common.hrm.service;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.domain.employee.HrmDeptUserCountCondition;
import com.zalmevel.common.hrm.domain.employee.HrmEmployeeGetInfoConfig;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmEmpRelationCondition;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.domain.organization.style.HrmEmpRelationType;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserFilterInfos;
import com.zalmevel.common.hrm.dto.emp.HrmEmployeIdFilterMeta;
import com.zalmevel.common.hrm.dto.req.GetEmployeeByKeywordsReq;
import com.zalmevel.common.hrm.dto.req.QueryEmployeeByPositionLevelReq;
import com.zalmevel.common.hrm.dto.result.HrmEmpIdsByJobNumResult;
import com.zalmevel.common.hrm.dto.result.HrmEmployeesByNamesResult;
import com.zalmevel.common.hrm.dto.result.SimpleIMEmployee;
import com.zalmevel.common.hrm.entity.HrmAvatarInfos;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.common.hrm.entity.employee.HrmEmpLink;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.teams.api.user.UserStatus;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

/**
 * Description: HrmCommonEmployeeService
 */
public interface HrmCommonEmployeeService {
    /**
     * 获取多个员工辅助归属员工
     *
     * @param employIds 员工id集合
     * @return Map<员工id, List < 员工Map信息> />
     */
    WeaResult<Map<Long, List<Map<String, Object>>>> batchListBelongtoEmployee(List<Long> employIds,String tenantKey, HrmEmployeeGetInfoConfig config);

    /**
     * 获取人员辅助部门的归属员工
     *
     * @param employId 员工ID
     * @return List<Map>
     */
    WeaResult<List<Map<String, Object>>> listBelongtoEmployee(Long employId, String tenantKey, HrmEmployeeGetInfoConfig configBuilder);

    /**
     * 根据配置条件获取员工基本信息
     * @param empId
     * @param config HrmEmployeeGetInfoConfig
     * @return
     */
    HrmEmployeeComInfo getEmployeeByConfig(Long empId, HrmEmployeeGetInfoConfig config);

    /**
     * Overload of getById(Long) at the end of this interface; this one takes a config, that one
     * takes only an id.
     */
    SimpleEmployee getById(Long empId, HrmEmployeeGetInfoConfig config);

    <T> List<T> queryEmpsByCondidtion(@NotNull HrmOrgEmpCondition condition, String conditionResultType);

    /**
     * 按条件获取人员
     */
    List<Long> queryEmpsByCondidtionForSqlLimit(HrmOrgEmpCondition hrmOrgEmpCondition);

    /**
     * 根据 id列表 和 账号状态 列表 查询对应人员信息
     *
     * @param ids
     * @param statuses
     * @return
     */
    List<HrmEmployee> getByKeyAndStatus(List<String> ids, UserStatus[] statuses);

    /**
     * 根据部门ids
     *
     * @param relationIds
     * @param searchBand  是否包含下级部门
     * @return
     */
    List<Long> getEmployeeIdsByTenantDepts(List<Long> relationIds, String searchBand);

    /**
     * 根据分部id查询人员id
     */
    List<Long> findListBySubcompanyId(List<Long> subcompanyIds, String searchBand);

    /**
     * 查询人员所属的分部id map(empId,subcompanyId)
     * @param empIds
     * @param includeAssist  是否包含辅助部门信息
     * @return
     */
    Map<Long, Long> queryEmpSubcompany(List<Long> empIds, String includeAssist);
    /**
     * 查询人员所属的分部id map(empId,subcompanyId)
     * @param empIds
     * @param includeAssist  是否包含辅助部门信息
     * @param envDepartmentId 环境部门，从此部门找分部
     * @return
     */
    Map<Long, Long> queryEmpSubcompany(List<Long> empIds, String includeAssist,Long envDepartmentId);

    /**
     * 查询人员所属的部门 Id map(empId,departmentId)
     * @param empIds
     * @param includeAssist  是否包含辅助部门信息
     * @param envDepartmentId
     * @return
     */
    Map<Long, Long> queryEmpDepartment(List<Long> empIds, String includeAssist,Long envDepartmentId);

    /**
     * 查询人员所属的最直属分部信息map(empId,  HrmDepartment)
     * @param empIds
     * @param includeAssist
     * @return
     */
    Map<Long, HrmDepartmentComInfo> querySubcompanyInfoByEmployeeIds(List<Long> empIds,String includeAssist);

    /**
     * 查询人员所属的最直属分部id map(empId,SubcompanyId)
     * @param empIds
     * @param includeAssist
     * @return
     */
    Map<Long, Long> querySubcompanyIdsByEmployeeIds(List<Long> empIds,String includeAssist);

    /**
     * Returns HrmEmpLink rows rather than bare ids, so callers get the link records themselves.
     */
    List<HrmEmpLink> queryEmpRelationIdsByCondition(HrmEmpRelationCondition condition);

    /**
     * 查询相关角色指定类型的所有人，包含兼职机构
     * @param condition
     * @return
     */
    List<Long> queryIdsInCludeExtraOrgByCondition(HrmEmpRelationCondition condition);
    /**
     * Variant of queryIdsInCludeExtraOrgByCondition that takes an employee and a relation type
     * instead of a full condition object.
     */
    List<Long> queryIdsInCludeExtraOrgBySimpleEmployee(SimpleEmployee emp, HrmEmpRelationType empRelationType);

    /**
     * 查询指定角色的人员信息
     * @param condition
     * @return
     */
    List<Long> queryIdsByRelationCondition(HrmEmpRelationCondition condition);

    /**
     * Returns an unexecuted MyBatis-Plus QueryWrapper, so the caller decides whether to list,
     * count or page with it.
     */
    QueryWrapper<HrmEmployee> queryOrPageEmpsByCondidtionWrapper(@NotNull HrmOrgEmpCondition condition, String condtionResultType);

    /**
     * notIn is a separate list from the condition; an empty list and null are two distinct inputs.
     */
    boolean checkEmplelationByCondition(HrmEmpRelationCondition empRelationCondition, List<Long> notIn);

    /**
     * 按照条件查询查询人员
     * @param condition
     * @return
     */
    int countEmpsByCondition(HrmOrgEmpCondition condition);

    /**
     * 分页按条件查询人员
     * @param condition
     * @return
     */
    Page<HrmEmployee> pageEmpsByCondtion(@NotNull HrmOrgEmpCondition condition, int page, int size);
    /**
     * Overload of the three-argument pageEmpsByCondtion that adds an explicit queryCount flag.
     */
    Page<HrmEmployee> pageEmpsByCondtion(@NotNull HrmOrgEmpCondition condition, int page, int size, boolean queryCount);

    HrmEmployee getByCondition(@NotNull Long relationId, boolean isLoadAll, String queryCondition);

    /**
     * Returns a boxed Boolean, so callers that unbox it must be ready for null.
     */
    Boolean isManager(String tenantKey, Long empId);

    /**
     * 获取直属上级
     *
     * @param tenantKey
     * @param empId
     * @return
     */
    Long getManager(String tenantKey, Long empId);

    /**
     * 获取直接下属
     *
     * @param tenantKey
     * @param empId
     * @return
     */
    List<Long> getUnderling(String tenantKey, Long empId);

    /**
     * 获取所有上级
     *
     * @param tenantKey
     * @param empId
     * @return
     */
    List<Long> getAllManager(String tenantKey, Long empId);

    /**
     * Same inputs as batchQueryAllSuperiorsOptimize, but returns SimpleEmployee instead of
     * HrmEmployeeComInfo; callers depend on the element type, so the two are not interchangeable.
     */
    List<SimpleEmployee> batchQueryAllSuperiors(String tenantKey, List<Long> userIds);
    List<HrmEmployeeComInfo> batchQueryAllSuperiorsOptimize(String tenantKey, List<Long> userIds);

    /**
     * 获取离职日期
     *
     * @param tenantKey
     * @param employeeIds
     * @return
     */
    List<Map<String, Object>> getEmployeeDimissionDate(String tenantKey, List<Long> employeeIds);

    /**
     * 获取所有下级
     *
     * @param tenantKey
     * @param empId
     * @return
     */
    List<Long> getAllUnderling(String tenantKey, Long empId);

    /**
     * 获取主管辖的部门或网格Id
     *
     * @param tenantKey
     * @param empId
     * @return
     */
    Long getDepartment(String tenantKey, Long empId);

    /**
     * 获取兼管的部门，非主部门及岗位
     *
     * @param tenantKey
     * @param empId
     * @return
     */
    List<Long> getConcurrentDepartment(String tenantKey, Long empId);

    /**
     * 显示用户的岗位。
     *
     * @param tenantKey
     * @param empId
     * @return
     */
    Long getPosition(String tenantKey, Long empId);

    /**
     * 显示用户的兼职岗位。
     *
     * @param tenantKey
     * @param empId
     * @return
     */
    List<Long> getConcurrentPosition(String tenantKey, Long empId);

    /**
     * 获取兼岗上级
     *
     * @param tenantKey
     * @param empId
     * @return
     */
    Long getCPManager(String tenantKey, Long empId ,Long positionIdFilter);

    /**
     * 获取归属部门用户
     *
     * @param tenantKey
     * @param deptId
     * @return
     */
    List<Long> getEmpByDeptId(String tenantKey, Long deptId);

    /**
     * 获取上岗用户
     *
     * @param tenantKey
     * @param posnId
     * @return
     */
    List<Long> getEmpByPosnId(String tenantKey, Long posnId);

    /**
     * 获取级别用户
     *
     * @param tenantKey
     * @param gradeId
     * @return
     */
    List<Long> getEmpByGradeId(String tenantKey, Long gradeId);

    /**
     * 获取通道职务用户
     *
     * @param tenantKey
     * @param channelId
     * @return
     */
    List<Long> getEmpByChannelId(String tenantKey, Long channelId);

    /**
     * 获取所有正常用户Id
     *
     * @param tenantKey
     * @return
     */
    List<Long> getAllEmployee(String tenantKey);

    /**
     * 获取所有正常用户个数
     *
     * @param tenantKey
     * @return
     */
    Integer getAllEmployeeCount(String tenantKey);


    /**
     * 获取角色用户
     *
     * @param tenantKey
     * @param roleId
     * @return
     */
    List<Long> getEmpByRoleId(String tenantKey, Long roleId);

    /**
     * 获取指定人
     *
     * @param tenantKey
     * @param param
     * @return
     */
    Long getEmpByEmpParam(String tenantKey, SimpleEmployee param);

    /**
     * 根据EmpIds查询Employee
     *
     * @param empIds
     * @param tenantKey
     * @param loadAll
     * @return
     */
    List<SimpleEmployee> getEmployeeByIds(List<Long> empIds, String tenantKey, boolean loadAll);

    /**
     * 根据EmpIds查询Employee
     *
     * @param empIds
     * @param tenantKey
     * @param loadAll
     * @return
     */
    Map<Long, SimpleEmployee> getEmployeeMapByIds(List<Long> empIds, String tenantKey, boolean loadAll);

    /**
     * 根据empIds查询empInfo
     *
     * @param empIds
     * @param tenantKey
     * @return
     */
    List<SimpleEmployee> getEmployeeByIds(List<Long> empIds, String tenantKey);

    /**
     * 根据empIds查询员工
     *
     * @param employeIds
     * @param tenantKey
     * @param filter     过滤筛选的属性
     * @return
     */
    List<SimpleEmployee> getEmployeeByIdsFilterMeta(List<Long> employeIds, String tenantKey, HrmEmployeIdFilterMeta filter);

    /**
     * 根据userId查询员工
     *
     * @param paramList
     * @param tenantKey
     * @return
     */

    List<SimpleEmployee> getEmployeeByUserIds(List<Long> paramList, String tenantKey);


    /**
     * appCate is a plain int and teamsTenantKey is a separate key from the hrm tenant keys used
     * elsewhere in this interface.
     */
    List<SimpleEmployee> getEmployeeByKeyWords(String subKey, int appCate, String teamsTenantKey);

    /**
     * 获取向上所有正常上级
     *
     * @param tenantKey
     * @param empId
     */
    List<Long> getNormalDirSuperiors(String tenantKey, Long empId);

    /**
     * 查询间接下属
     *
     * @param id
     * @param page
     * @return
     */
    List<SimpleEmployee> queryMyIndirectSubordinates(Long id, com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> page);

    /**
     * 查询直接下属
     *
     * @param id
     * @param tenantKey
     * @return
     */
    List<SimpleEmployee> queryMyDirectSubordinates(Long id, String tenantKey);

    /**
     * 查询直接下属
     *
     * @param id
     * @param page
     * @param tenantKey
     * @return
     */
    List<SimpleEmployee> queryMyDirectSubordinates(Long id, com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> page, String tenantKey);

    /**
     * Returns full SimpleEmployee objects, not ids, unlike the NoBelongUsers queries below.
     */
    List<SimpleEmployee> queryNormalByOtherDepts(String tenantKey, List<Long> byOtherDepts);

    /**
     * The boxed Boolean flags in this group admit null as a third value besides true and false.
     */
    List<Long> queryPositionNoBelongUsers(String tenantKey, Long positionId, Boolean isConcurrentLay, Boolean isHiddenApi);

    List<Long> queryGradeNoBelongUsers(String tenantKey, Long grandId, Boolean isConcurrentLay, Boolean isHiddenApi);

    /**
     * positionIdFilter is the only filter; the result is a boxed Integer.
     */
    Integer countDirectBySuperior(String tenantKey, Long positionIdFilter);

    List<Long> queryDepartmentNoBelongUsers(String tenantKey, Long deptId, Boolean isJobs, Boolean isHiddenApi);

    List<Long> queryGroupNoBelongUsers(String tenantKey, Long groupId, Boolean isLaymen, Boolean isHidden);

    /**
     * Single-id form of getAvatarByIds.
     */
    HrmAvatarInfos getAvatarById(Long empId, String teamsTenantKey);

    /**
     * Keyed by employee id; an id may have no entry in the map.
     */
    Map<Long, HrmAvatarInfos> getAvatarByIds(List<Long> empIds, String teamsTenantKey);


    /**
     * Returns a list, not one id, so callers must handle zero or several matches for one name.
     */
    List<Long> getEmpIdsByUserName(String hrnName, String tenantKey);

    /**
     * Returns a list, so one job number may give zero or several ids.
     */
    List<Long> getEmpIdsByJobNum(String jobNumber, String tenantKey);

    List<HrmEmployeesByNamesResult> getEmpIdsByUserNames(@NotEmpty List<String> userNames, @NotNull String tenantKey);

    List<HrmEmpIdsByJobNumResult> getEmpIdsByJobNums(@NotEmpty List<String> jobNums, @NotNull String tenantKey);


    /**
     * Argument order is superior first, then employee; swapping them asks the reverse question.
     */
    Boolean isSuperior(Long superiorId, Long empId, String tenantKey);

    /**
     * isLay is a boxed Boolean and may be null.
     */
    List<Long> getUsersByConcurrentPost(Long positionId, String tenantKey, Boolean isLay);

    List<Long> getUsersNoBelongConcurrentPost(Long positionId, String tenantKey, Boolean isHiddenApi);

    /**
     * 根据员工Id，更新缓存
     * @param empId
     * @param tenantKey
     */
    @Deprecated
    void updateById(Long empId, String tenantKey);

    /**
     * tim 获取判断是否自定义头像
     * @param empIds
     * @param tenantKey
     * @return
     */
    List<SimpleIMEmployee> findEffectByIds(List<Long> empIds, String tenantKey);

    /**
     * 根据openId获取用户信息
     * @param openId
     * @return
     */
    SimpleEmployee getEmployeeByOpenId(String openId);

    /**
     * Takes no tenant key, only ids.
     */
    List<SimpleEmployee> getByIdsOrderByGBK(List<Long> targetIds);


    /**
     * targetId comes before empId, the same order as ifBelongsPosition.
     */
    Boolean ifBelongsDepartment(Long targetId, Long empId, String tenantKey);

    Boolean ifBelongsPosition(Long targetId, Long empId, String tenantKey);

    List<Long> queryEmpIdsByOtherDept(Long empId, String tenantKey);

    /**
     * This and the other teams-style overloads use com.zalmevel.teams.core.orm.mybatis.Page. That is
     * a different type from the MyBatis-Plus Page imported at the top of this file, and the two
     * are not assignable to each other.
     */
    List<SimpleEmployee> pageQuery(String tenantKey, com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> page);

    SimpleEmployee getEmployeeById(Long empId, String tenantKey);

    /**
     * Both dates bound the creation time; paging uses the teams Page type.
     */
    List<SimpleEmployee> getEmployeeByCreateTime(Date createTimeStart, Date createTimeEnd, String teamsTenantKey, com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> page);

    Boolean ifExist(Long empId, String tenantKey);

    /**
     * Two overloads share this name: one filters by positions only, the other also by department
     * and subcompany ids.
     */
    List<Long> queryEmpByPositions(List<Long> positionIds, Boolean queryApi, Boolean isVirtualChannel, String teamsTenantKey);

    List<Long> queryEmpByPositions(List<Long> positions,List<Long> deptIds,List<Long> subcompanyIds, Boolean isMain, Boolean isHidden, String tenantKey);

    /**
     * queryApi and queryExtra are boxed Booleans and may be null.
     */
    List<Long> queryEmpByDept(List<Long> deptIds, Boolean queryApi, Boolean queryExtra, String tenantKey);

    List<SimpleEmployee> suggestionQuery(HrmQueryParam param, String hrmTenantKey);

    List<SimpleEmployee> queryChannelUsers(HrmQueryParam param, String hrmTenantKey, com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> page);

    List<SimpleEmployee> queryChannelUsersByCondition(HrmQueryParam param, String hrmTenantKey, com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> pager);

    /**
     * Unlike the other pageQuery overload, this one returns the page object itself rather than a
     * list.
     */
    com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> pageQuery(HrmQueryParam param, String hrmTenantKey, com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> page);


    List<Long> queryEmployeeByOpenUserId(@NotBlank String openUserId, @NotBlank String tenantKey);
    List<Long> queryEmployeeByWechatUserId(@NotBlank String openUserId, @NotBlank String tenantKey);

    SimpleEmployee findByWxExternalId(String externalId, String tenantKey);

    List<SimpleEmployee> queryMyFollow(Long empId, Boolean isClosed, String tenantKey);

    WeaSearchCondition queryResourceSearchConditions(String tenantKey);

    List<Long> queryResourceFilterIds(List<HrmBrowserFilterInfos> filterList, SimpleEmployee currEmp);

    List<Long> queryEmployeeByPositionAndDept(QueryEmployeeByPositionLevelReq req, String tenantKey);
    List<Long> getEmpIdListByPositionAndDept(QueryEmployeeByPositionLevelReq req, String tenantKey);

    List<Long> queryEmployeeByExtraPositionAndDept(QueryEmployeeByPositionLevelReq req, String tenantKey);
    /**
     * Deprecated; queryEmployeeByExtraPositionAndDept takes the same arguments.
     */
    @Deprecated
    List<Long> queryExtraEmployeeByExtraPositionAndDept(QueryEmployeeByPositionLevelReq req, String tenantKey);

    List<Long> queryMyFollowAndAllSubIds(Long empId, String tenantKey);

    /**
     * loaAll is a boxed Boolean and may be null.
     */
    List<Long> queryAllOrgUnderlingsIds(Long empId, String tenantKey, Boolean loaAll);

    List<Long> queryIdsByChannelIds(List<Long> channelIds, String tenantKey);


    List<Long> queryAllUserIdsByDept(String tenantKey, Long deptId);

    List<SimpleEmployee> queryByIdsIncludeEntendal(List<Long> adapterEmpIds, String hrmTenantKey);

    List<SimpleEmployee> queryByIds(List<Long> userIds, String hrmTenantKey);

    /**
     * Each key maps to a set, so duplicate ids under one key collapse to one.
     */
    Map<Long, Set<Long>> queryDeptUserId(String hrmTenantKey, Long userId, boolean withConcurrentOrg);

    /**
     * Takes and returns a list of SimpleEmployee under the given tenant key.
     */
    List<SimpleEmployee> completeEmployees(List<SimpleEmployee> simpleEmployees, String hrmTenantKey);

    List<SimpleEmployee> getAllSubordinates(Long superiorsId, String hrmTenantKey);

    /**
     * Id-only form of getAllSubordinates, with the same arguments.
     */
    List<Long> getAllSubordinateIds(Long superiorsId, String hrmTenantKey);

    List<String> queryUsersPinyin(HrmQueryParam param, String hrmTenantKey);


    List<SimpleEmployee> queryOtherUsers(HrmQueryParam param, String hrmTenantKey, com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> page);

    List<String> queryOtherUsersPinyin(HrmQueryParam param, String hrmTenantKey);

    /**
     * Two SimpleEmployee arguments are taken, currentEmployee and paramCurrentPerson; do not swap
     * them.
     */
    com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> pageQuerySimpleEmployeeByDept(SimpleEmployee currentEmployee, Boolean viewOwn, SimpleEmployee paramCurrentPerson, com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> page, Boolean t, String hrmTenantKey);

    /**
     * 获取所有下属列表map集合
     *
     * @param empIds
     * @param employeeType
     * @param hrmTenantKey
     * @return
     */
    Map<Long, List<SimpleEmployee>> queryMapByIdsAndRelationType(List<Long> empIds, HrmEmpRelationType employeeType, String hrmTenantKey);

    List<String> queryChannelPinyin(HrmQueryParam param, String hrmTenantKey);


    List<SimpleEmployee> querySimplyRelEmp(Long empId, String tenantKey);

    SimpleEmployee getSimpleByUsername(String userName, String tenantKey);

    SimpleEmployee getSimpleByUsername4Wechat(String userName, String tenantKey,String wechatTenantKey);

    /**
     * Takes no tenant key and no config, unlike getById(Long, HrmEmployeeGetInfoConfig).
     */
    SimpleEmployee getById(Long userId);

    /**
     * Counts come back as Long values keyed by Long ids.
     */
    Map<Long,Long> queryDeptUserCountByCondition(String hrmTenantKey, HrmDeptUserCountCondition deptCountCondition);

    Map<Long, Long> queryDeptUserCountWithLoadAll(String hrmTenantKey, List<Long> deptIds);

    List<Long> getInvUserIds(Long userId, String hrmTenantKey);

    /**
     * Overload of queryDeptUserCountWithLoadAll that adds a queryAll flag.
     */
    Map<Long,Long> queryDeptUserCountWithLoadAll(String hrmTenantKey, List<Long> deptIds,boolean queryAll);

    Map<Long, Long> queryCurrentDeptUser(String hrmTenantKey, List<Long> deptIds);

    Map<Long, Long> queryUserCountByDepartIdsWithSubs(String hrmTenantKey, List<Long> deptIds);

    /**
     * 根据分部ids查询分部下的人员 <subCompanyId,count>
     * @param subIds
     * @param hrmTenantKey
     * @return
     */
    Map<Long, Integer> countGroupSubcompanyEmp(List<Long> subIds, String hrmTenantKey);

    /**
     * 根据条件查询人员，过滤IM
     * @param keywords
     * @param empId
     * @param req
     * @return
     */
    List<SimpleEmployee> queryEmpForIm(String keywords, Long empId, GetEmployeeByKeywordsReq req);

    /**
     * 获取人员 辅助部门 的归属人员集合
     * @param subEmpId
     * @param tenantKey
     * @return
     */
    List<HrmEmployee> getBelongtoEmployeesByEmpId(Long subEmpId, String tenantKey);

    /**
     * 获取人员 辅助部门 的归属人员 Map 对应关系集合
     * @param empIds
     * @return
     */
    Map<Long, List<HrmEmployee>> getBelongtoEmployeesByUserId(Long empIds);

    /**
     * 获取有下属的人员id集合
     * @param empIds
     * @return
     */
    List<Long> getEmpHasSlaverByIds(List<Long> empIds,String tenantKey);

    <T> List<T> getEmployeesByOutkey(List<String> outerKey, HrmConditionResultType resultType);
}
