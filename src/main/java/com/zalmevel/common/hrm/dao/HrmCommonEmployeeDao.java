/*
 * Declares the MyBatis mapper for employee data, so every method is an abstract query whose SQL is
 * the mapped statement found by this interface's name plus the method name, and each @Param string
 * is the key that statement reads. Most calls take a tenantKey, and many also take invIds, the
 * address-book view ids described in the file's own comments. Results are single ids or
 * SimpleEmployee rows, id lists, pinyin index strings, counts or per-row maps. Page-style calls
 * add a Page<SimpleEmployee> argument without @Param. The interface keeps no state, and each
 * overloaded pair resolves to one shared statement id.
 */
package com.zalmevel.common.hrm.dao;

import com.zalmevel.common.hrm.domain.employee.EmpLinkType;
import com.zalmevel.common.hrm.dto.req.QueryUsersByParamReq;
import com.zalmevel.common.hrm.dto.result.SimpleIMEmployee;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.common.hrm.entity.department.HrmDepartCountCondition;
import com.zalmevel.common.hrm.entity.employee.HrmEmpOrgCountEntity;
import com.zalmevel.teams.api.user.UserStatus;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.domain.user.relation.SimpleUserRelation;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface HrmCommonEmployeeDao {


    /**
     * 判断该人员是否是部门负责人（直接上级为该员工的人数是否不为0）
     *
     * @param tenantKey
     * @param id
     * @return
     */
    Long isManager(@Param("tenantKey") String tenantKey, @Param("id") Long id);

    /**
     * 获取部门负责人
     *
     * @param tenantKey
     * @param id
     * @return
     */

    Long getManager(@Param("tenantKey") String tenantKey, @Param("id") Long id);

    /**
     * 直接下属范围编号
     *
     * @param empId
     * @return
     */
    List<Long> getUnderling(@Param("tenantKey") String tenantKey, @Param("empId") Long empId);

    /**
     * 获取直接上级和间接上级的id，包含自己
     *
     * @param id
     * @return
     */
    List<Long> getAllManager(@Param("tenantKey") String tenantKey, @Param("id") Long id);

    /**
     * 获取所有直接上级以及间接上级的信息
     *
     * @param tenantKey
     * @param employeeIds 员工id
     * @return { 员工id,{直接上级详细信息}，员工id，{直接上级详细信息}，员工id，{直接上级详细信息}}
     */
    List<SimpleEmployee> batchGetAllSuperiors(@Param("tenantKey") String tenantKey, @Param("employeeIds") List<Long> employeeIds);


    /**
     * 获取所有上级的ID
     *
     * @param tenantKey
     * @param employeeIds
     * @return
     */
    List<Long> batchGetAllSuperiorsID(@Param("tenantKey") String tenantKey, @Param("employeeIds") List<Long> employeeIds);


    /**
     * 获取用户离职日期
     * @param tenantKey
     * @param employeeIds 需要获取离职日期的员工id
     * @return map {'id':'离职日期'} 
     */
    List<Map<String, Object>> getEmployeeDimissionDate(@Param("tenantKey") String tenantKey,@Param("employeeIds")  List<Long>employeeIds);

    /**
     * 获取所有下属
     *
     * @param id
     * @return
     */
    List<Long> getAllUnderling(@Param("tenantKey") String tenantKey, @Param("id") Long id);

    /**
     * 取所在部门ID
     *
     * @param id 员工ID
     * @return Long
     */
    Long getDepartment(@Param("tenantKey") String tenantKey, @Param("id") Long id);

    /**
     * 获取兼职所在部门ID（需要剔除主职部门)
     * @param tenantKey
     * @param id
     * @return java.util.List<java.lang.Long>
     */
    List<Long> getConcurrentDepartment(@Param("tenantKey") String tenantKey, @Param("id") Long id);

    /**
     * 获取主职岗位
     * @param tenantKey
     * @param id
     * @return java.lang.Long
     */
    Long getPosition(@Param("tenantKey") String tenantKey, @Param("id") Long id);


    /**
     * 获取兼职岗位
     * @param tenantKey
     * @param id
     * @return java.util.List<java.lang.Long>
     */
    List<Long> getConcurrentPosition(@Param("tenantKey") String tenantKey, @Param("id") Long id);

    /**
     * 取兼岗上级
     *
     * @param id
     * @return
     */
    Long getCPManager(@Param("tenantKey") String tenantKey, @Param("id") Long id, @Param("positionId") Long positionId);


    /**
     * 取部门里的所有人员id
     *
     * @param departmentId
     * @return
     */
    List<Long> getEmpByDeptId(@Param("tenantKey") String tenantKey, @Param("departmentId") Long departmentId);

    /**
     * 取岗位里的所有人员id
     *
     * @param positionId
     * @return
     */
    List<Long> getEmpByPosnId(@Param("tenantKey") String tenantKey, @Param("positionId") Long positionId);

    /**
     * 取等级里的所有人员id
     *
     * @param gradeId
     * @return
     */
    List<Long> getEmpByGradeId(@Param("tenantKey") String tenantKey, @Param("gradeId") Long gradeId);

    /**
     * 取岗位职级序列的所有人员id
     *
     * @param channelId
     * @return
     */
    List<Long> getEmpByChannelId(@Param("tenantKey") String tenantKey, @Param("channelId") Long channelId);

    /**
     * 获取所有人id
     *
     * @return
     */
    List<Long> getAllEmployee(@Param("tenantKey") String tenantKey);

    /**
     * 根据员工id集合筛选掉没有直属下级的id
     *
     * @param ids 员工id集合
     * @return 返回筛选后的员工id集合
     */
    List<Long> getEmpHasSlavers(@Param("tenantKey") String tenantKey, @Param("ids") List<Long> ids);

    /**
     * 统计所有员工数量
     *
     * @return
     */
    Integer getAllEmployeeCount(@Param("tenantKey") String tenantKey);

    /**
     * 统计所有当前空间下关联用户的人员数量
     *
     * @return
     */
    Integer getAllHasUserIdEmployeeCount(@Param("tenantKey") String tenantKey);

    /**
     * 取角色里的所有人员id
     *
     * @param roleId
     * @return
     */
    List<Long> getEmpByRoleId(@Param("tenantKey") String tenantKey, @Param("roleId") Long roleId);


    /**
     * 根据员工属性获取人员id
     *
     * @param employee
     * @return
     */
    Long getEmpByEmpParam(@Param("tenantKey") String tenantKey, @Param("employee") SimpleEmployee employee);

    /**
     * 根据员工ID查询上级ID集合
     *
     * @param tenantKey
     * @param cId       当前员工ID
     * @return 上级ID集合
     */
    List<Long> getNormalDirSuperiors(@Param("tenantKey") String tenantKey, @Param("cId") Long cId);

    /**
     * 我的间接下属分游标分页处理(普通用户)
     *
     * @param userId
     * @return
     */
    List<SimpleEmployee> queryMyIndirectSubordinates(@Param("userId") Long userId, @Param("keywords") String keywords, @Param("invIds") List<Long> invIds, @Param("tenantKey") String tenantKey);

    /**
     * 我的间接下属分游标分页处理(普通用户)
     *
     * @param userId
     * @param page
     * @return
     */
    List<SimpleEmployee> queryMyIndirectSubordinates(@Param("userId") Long userId, Page<SimpleEmployee> page, @Param("keywords") String keywords, @Param("invIds") List<Long> invIds, @Param("tenantKey") String tenantKey);


    /**
     * 根据部门Id,保密级别范围  普通用户查询部门成员
     *
     * @param tenantKey
     * @param deptIds
     * @return
     */
    List<SimpleEmployee> queryNormalByOtherDepts(@Param("tenantKey") String tenantKey, @Param("deptIds") List<Long> deptIds);


    /**
     * 根据ID查询
     *
     * @param id
     * @return
     */
    SimpleEmployee getById(@Param("id") Long id);

    /**
     * 根据员工属性查询
     *
     * @param emp
     * @return
     */
    List<SimpleEmployee> queryByParam(@Param("emp") QueryUsersByParamReq emp);

    /**
     * 根据 userId 获取多个数据
     *
     * @param userIds
     * @param tenantKey
     * @return
     */
    List<SimpleEmployee> getByUserIds(@Param("userIds") List<Long> userIds, @Param("tenantKey") String tenantKey);

    /**
     * 根据 用户名称 获取多个数据
     * 1.如果存在同名的用户，则返回多个id，其他情况返回1个或0个
     *
     * @param userName
     * @return
     */
    List<Long> getByUserName(@Param("userName") String userName, @Param("tenantKey") String tenantKey);


    /**
     * 根据 工号 获取多个数据
     * 1.手工修改的数据没有做唯一约束，所以可能存在重复的工号。
     *
     * @param jobNum
     * @return
     */
    List<Long> getByJobNum(@Param("jobNum") String jobNum, @Param("tenantKey") String tenantKey);

    /**
     * 根据用户名称获取关联用户信息
     *
     * @param usernames
     * @return
     */
    List<SimpleEmployee> getByUserNames(@Param("usernames") List<String> usernames, @Param("tenantKey") String tenantKey);

    /**
     * 根据工作编号获取人员信息
     *
     * @param jobNums
     * @return
     */
    List<SimpleEmployee> getByJobNums(@Param("jobNums") List<String> jobNums, @Param("tenantKey") String tenantKey);

    /**
     * 获取指定的superiorId是否是subordinateId的上级
     * @param tenantKey
     * @param superiorId
     * @param subordinateId
     * @return
     */
    Integer countSuperior(@Param("tenantKey") String tenantKey,
                          @Param("superiorId") Long superiorId,
                          @Param("subordinateId") Long subordinateId);

    /**
     * 统计指定员工的直接下属数量
     * @param employeeId
     * @param tenantKey
     * @return
     */
    Integer countDirectBySuperior(@Param("employeeId") Long employeeId, @Param("tenantKey") String tenantKey);

    /**
     * 获取兼岗里面员工id
     * @param tenantKey
     * @param id
     * @param includeResign
     * @return
     */
    List<Long> getUsersByConcurrentPost(@Param("tenantKey") String tenantKey,@Param("id")Long id, @Param("includeResign")Boolean includeResign);


    /**
     * 没在兼岗存在的员工
     * @param tenantKey
     * @param id
     * @param includeResign
     * @return
     */
    List<Long> getUsersNoBelongConcurrentPost(@Param("tenantKey") String tenantKey,@Param("id")Long id, @Param("includeResign")Boolean includeResign);


    /**
     * 通过关键字筛选人员信息
     *
     * @param keywords
     * @return
     */
    List<SimpleEmployee> findByKeywords(@Param("keywords") String keywords, @Param("tenantKey") String tenantKey, @Param("searchCount") int searchCount);

    /**
     * 通过部门ID筛选部门历史人员
     *
     * @param id
     * @param tenantKey
     * @return
     */
    List<Long> queryAllByDeptId(@Param("id") String id, @Param("tenantKey") String tenantKey);

    /**
     * 查询激活或激活中或待激活的用户数量
     *
     * @param tenantKey
     * @return
     */
    int getInvitedUser(@Param("tenantKey") String tenantKey);

    /**
     * 根据用户id更改表相关字段
     *
     * @param id
     * @param tenantKey
     */
    void updateById(@Param("id") Long id, @Param("tenantKey") String tenantKey);

    /**
     * 根据 ID 获取满足要求的人员信息
     *
     * @param ids
     * @param tenantKey
     * @return
     */
    List<SimpleIMEmployee> findEffectByIds(@Param("ids") List<Long> ids, @Param("tenantKey") String tenantKey);

    /**
     * 根据极光 id 获取用户信息
     *
     * @param openId
     * @return
     */
    SimpleEmployee getByOpenId(@Param("openId") String openId);

    /**
     * 根据 id 获取用户信息 ， 然后根据姓名排序
     *
     * @param ids
     * @return
     */
    List<SimpleEmployee> getByIdsOrderByGBK(List<Long> ids);

    /**
     * 根据条件查找没有 openId 的数据项
     *
     * @param tenantKey
     * @return
     */
    List<SimpleEmployee> getNoOpenUserIdList(@Param("tenantKey") String tenantKey);

    /**
     * 获取员工信息
     *
     * @param tenantKey
     * @param page
     * @return
     */
    List<SimpleEmployee> queryAll(@Param("tenantKey") String tenantKey, Page<SimpleEmployee> page);

    /**
     * 获取员工根据创建时间
     *
     * @param tenantKey
     * @param page
     * @return
     */
    List<SimpleEmployee> queryByCreateTime(@Param("tenantKey") String tenantKey, @Param("startTime") Date startTime, @Param("endTime") Date endTime, Page<SimpleEmployee> page);

    /**
     * 根据岗位获取员工
     *
     * @param tenantKey
     * @param positionIds
     * @return
     */
    List<Long> queryEmpByPositions(@Param("positionIds") List<Long> positionIds, @Param("subIds") List<Long> subIds, @Param("deptIds") List<Long> deptIds, @Param("containPartTime") Boolean containPartTime, @Param("containResigned") Boolean containResigned, @Param("invIds") List<Long> invIds, @Param("tenantKey") String tenantKey);

    /**
     * 根据部门获取员工
     *
     * @param tenantKey
     * @param departmentIds
     * @return
     */
    List<Long> queryEmpByDept(@Param("departmentIds") List<Long> departmentIds, @Param("containPartTime") Boolean containPartTime, @Param("containResigned") Boolean containResigned, @Param("invIds") List<Long> invIds, @Param("tenantKey") String tenantKey);

    /**
     * 根据密级获取需过滤的用户Id
     *
     * @param secretLevel
     * @param tenantKey
     * @param isInit
     * @return
     */
    List<Long> getSecretFilterIds(@Param("secretLevel") Integer secretLevel, @Param("tenantKey") String tenantKey, @Param("isInit") Boolean isInit);

    /**
     * 根据密级获取需过滤的用户Id
     *
     * @param secretLevel
     * @param tenantKey
     * @return
     */
    List<Long> getSecretFilterIds(@Param("secretLevel") Integer secretLevel, @Param("tenantKey") String tenantKey);

    /**
     * 根据openUserId
     *
     * @param openUserId
     * @return
     */
    List<Long> queryByOpenUserId(@Param("openUserId") String openUserId, @Param("tenantKey") String tenantKey);

    /**
     * 根据企业微信openUserId
     *
     * @param wechatUserId
     * @return
     */
    List<Long> queryByWechatUserId(@Param("wechatUserId") String wechatUserId, @Param("tenantKey") String tenantKey);

    /**
     * 根据外部用户wxExternalId
     *
     * @param wxExternalId
     * @return
     */
    SimpleEmployee findByWxExternalId(@Param("wxExternalId") String wxExternalId, @Param("tenantKey") String tenantKey);

    /**
     * 获取我的关注
     * @param employeeId
     * @param employeeEnumType
     * @param invIds
     * @return
     */
    List<SimpleEmployee> queryMyFollow(@Param("employeeId") Long employeeId, @Param("type") String employeeEnumType, @Param("invIds") List<Long> invIds);
    /**
     * Returns only ids and takes employeeId, invIds and tenantKey. Unlike queryMyFollow just
     * above, it passes tenantKey and has no type string, so the two statements are bound from
     * different key sets.
     */
    List<Long> queryMyFollowAndAllSubIds(@Param("employeeId") Long employeeId, @Param("invIds") List<Long> invIds, @Param("tenantKey") String tenantKey);

    /**
     * containALL is a primitive boolean, so callers cannot pass null and the statement always sees
     * true or false. allExtraOrgIds and invIds are read under exactly those names.
     */
    List<Long> queryAllOrgSubIds(@Param("tenantKey") String tenantKey, @Param("allExtraOrgIds") List<Long> allExtraOrgIds, @Param("invIds") List<Long> invIds, @Param("containALL") boolean containALL);

    /**
     * 查询此空间下所有掌握某个岗位的员工
     *
     * @param tenantKey
     * @param positionId
     * @param departmentIds
     * @param branchIds
     * @param contain
     * @return
     */
    List<Long> queryEmployeeByPositionAndDept(@Param("tenantKey") String tenantKey, @Param("positionId") Long positionId, @Param("departmentIds") List<Long> departmentIds, @Param("branchIds") List<Long> branchIds, @Param("contain") Boolean contain);

    /**
     * 在兼职中查询此空间下所有掌握某个岗位的员工
     *
     * @param tenantKey
     * @param positionId
     * @param departmentIds
     * @param branchIds
     * @param contain
     * @return
     */
    List<Long> queryEmployeeByExtraPositionAndDept(@Param("tenantKey") String tenantKey, @Param("positionId") Long positionId, @Param("departmentIds") List<Long> departmentIds, @Param("branchIds") List<Long> branchIds, @Param("contain") Boolean contain);

    /**
     * Takes the widest unpaged filter set in this interface: a SimpleEmployee probe under emp, an
     * ids list with a targetId and a type string, a list of UserStatus values, the view ids and
     * the tenant. There is no Page argument, unlike the pageQuery methods further down.
     */
    List<SimpleEmployee> loadAllUser(@Param("emp") SimpleEmployee emp, @Param("ids") List<Long> ids, @Param("targetId") Long targetId, @Param("type") String type, @Param("statuses") List<UserStatus> statuses, @Param("invIds") List<Long> invIds, @Param("tenantKey") String tenantKey);

    /**
     * Takes a list bound as ids plus the tenant and returns employee ids only. Callers get Long
     * values back, not SimpleEmployee rows.
     */
    List<Long> queryEmployIdByPartTimeDepartmentId(@Param("ids") List<Long> ids, @Param("tenantKey") String tenantKey);

    @Deprecated
    List<SimpleEmployee> queryAllNormalByDept(@Param("tenantKey") String tenantKey, @Param("deptId") Long deptId, @Param("invIds") List<Long> invIds);

    SimpleEmployee queryEmployeeByIdAndParent(@Param("tenantKey") String tenantKey, @Param("deptId") Long deptId, @Param("id") Long userId);

    /**
     * 默认情况下是通过最近联系人的个数来控制增量返回的条数，而不是通过Page的pageSize
     *
     * @param userId
     * @param invIds
     * @param containExternal
     * @param employeeType
     * @param tenantKey
     * @param page
     * @return
     */
    List<SimpleEmployee> queryTopTen(@Param("userId") Long userId, @Param("invIds") List<Long> invIds, @Param("containExternal") boolean containExternal, @Param("employeeType") String employeeType, @Param("tenantKey") String tenantKey, Page<SimpleEmployee> page);

    /**
     * 默认情况下是通过最近联系人的个数来控制增量返回的条数，而不是通过Page的pageSize
     *
     * @param userId
     * @param rangeIds
     * @param invIds
     * @param containExternal
     * @param employeeType
     * @param tenantKey
     * @param page
     * @return
     */
    List<SimpleEmployee> queryFlowTopTen(@Param("userId") Long userId, @Param("rangeIds") List<Long> rangeIds, @Param("invIds") List<Long> invIds, @Param("containExternal") boolean containExternal, @Param("employeeType") String employeeType, @Param("tenantKey") String tenantKey, Page<SimpleEmployee> page);

    List<SimpleEmployee> suggestionQuery(@Param("userId") Long userId, @Param("keywords") String keywords, @Param("invIds") List<Long> invIds, @Param("lang") String lang, @Param("containExternal") boolean containExternal, @Param("employeeType") String employeeType, @Param("tenantKey") String tenantKey, Page<SimpleEmployee> page);

    /**
     * Has the same inputs as suggestionQuery plus rangeIds, in the same way that queryFlowTopTen
     * adds rangeIds to queryTopTen. Keep the shared keys of both statements in step when renaming
     * any of them.
     */
    List<SimpleEmployee> suggestionFlowQuery(@Param("userId") Long userId, @Param("keywords") String keywords, @Param("rangeIds") List<Long> rangeIds, @Param("invIds") List<Long> invIds, @Param("lang") String lang, @Param("containExternal") boolean containExternal, @Param("employeeType") String employeeType, @Param("tenantKey") String tenantKey, Page<SimpleEmployee> page);

    /**
     * Binds the single keywords string and a keywordList of strings, each under its own key, next
     * to the same user, view, language, external and type filters as suggestionQuery.
     */
    List<SimpleEmployee> suggestionQuery4Wechat(@Param("userId") Long userId, @Param("keywords") String keywords, @Param("keywordList") List<String> keywordList, @Param("invIds") List<Long> invIds, @Param("lang") String lang, @Param("containExternal") boolean containExternal, @Param("employeeType") String employeeType, @Param("tenantKey") String tenantKey, Page<SimpleEmployee> page);

    /**
     * Joins the Wechat and Flow variants: both keywordList and rangeIds are bound, and every other
     * key matches suggestionQuery.
     */
    List<SimpleEmployee> suggestionFlowQuery4Wechat(@Param("userId") Long userId, @Param("keywords") String keywords, @Param("keywordList") List<String> keywordList, @Param("rangeIds") List<Long> rangeIds, @Param("invIds") List<Long> invIds, @Param("lang") String lang, @Param("containExternal") boolean containExternal, @Param("employeeType") String employeeType, @Param("tenantKey") String tenantKey, Page<SimpleEmployee> page);

    /**
     * Takes a sort string and no invIds, while its sibling pageQueryChannelEditUsers takes invIds
     * and no sort. The emp probe, groupId, tenantKey and Page are common to both.
     */
    List<SimpleEmployee> pageQueryChannelEditOrderByDept(@Param("emp") SimpleEmployee emp, @Param("groupId") Long groupId, @Param("sort") String sort, @Param("tenantKey") String tenantKey, Page<SimpleEmployee> page);

    /**
     * The invIds counterpart of pageQueryChannelEditOrderByDept. It has no sort key, so any
     * ordering comes from the statement alone.
     */
    List<SimpleEmployee> pageQueryChannelEditUsers(@Param("emp") SimpleEmployee emp, @Param("groupId") Long groupId, @Param("invIds") List<Long> invIds, @Param("tenantKey") String tenantKey, Page<SimpleEmployee> page);

    /**
     * Has the same parameter shape as pageQueryChannelEditOrderByDept: emp, groupId, sort,
     * tenantKey and an unnamed Page.
     */
    List<SimpleEmployee> pageQueryChannelOrderByDept(@Param("emp") SimpleEmployee emp, @Param("groupId") Long groupId, @Param("sort") String sort, @Param("tenantKey") String tenantKey, Page<SimpleEmployee> page);

    /**
     * Its parameter list is identical to pageQueryChannelOrderByDept, so the two differ only in
     * their mapped statements.
     */
    List<SimpleEmployee> pageQuerySimplyChannelOrderByDept(@Param("emp") SimpleEmployee emp, @Param("groupId") Long groupId, @Param("sort") String sort, @Param("tenantKey") String tenantKey, Page<SimpleEmployee> page);

    /**
     * The invIds counterpart of pageQueryChannelOrderByDept, with no sort key.
     */
    List<SimpleEmployee> pageQueryChannelUsers(@Param("emp") SimpleEmployee emp, @Param("groupId") Long groupId, @Param("invIds") List<Long> invIds, @Param("tenantKey") String tenantKey, Page<SimpleEmployee> page);

    /**
     * Adds a saFilterSql string after the Page argument. Because the string is annotated it is
     * reachable by name, although it sits after the unannotated Page.
     */
    List<SimpleEmployee> pageQueryChannelUsersWithPartTime(@Param("emp") SimpleEmployee emp, @Param("groupId") Long groupId, @Param("invIds") List<Long> invIds, @Param("tenantKey") String tenantKey, Page<SimpleEmployee> page, @Param("saFilterSql") String saFilterSql);

    /**
     * containSelf is a primitive boolean, so it always reaches the statement as true or false.
     * username is an optional text filter next to empId.
     */
    List<SimpleEmployee> queryUnder(@Param("empId") Long empId, @Param("username") String username, @Param("containSelf") boolean containSelf, @Param("tenantKey") String tenantKey, Page<SimpleEmployee> page);

    /**
     * Takes only empId, tenantKey and a Page. getAllSubs and getAllSimplySubs below share this
     * exact signature, so callers pick among them by name alone.
     */
    List<SimpleEmployee> getAllDirectSubs(@Param("empId") Long empId, @Param("tenantKey") String tenantKey, Page<SimpleEmployee> page);

    /**
     * Same three arguments as getAllDirectSubs, bound under the same keys.
     */
    List<SimpleEmployee> getAllSubs(@Param("empId") Long empId, @Param("tenantKey") String tenantKey, Page<SimpleEmployee> page);

    /**
     * Same signature as getAllSubs. Whatever makes the two results differ lies only in the
     * statements.
     */
    List<SimpleEmployee> getAllSimplySubs(@Param("empId") Long empId, @Param("tenantKey") String tenantKey, Page<SimpleEmployee> page);

    /**
     * Both pId and cId are bound, together with a list of EmpLinkType values under relations. Only
     * ids are returned.
     */
    List<Long> getCidByRelation(@Param("pId") Long pId, @Param("cId") Long cId, @Param("relations") List<EmpLinkType> relations, @Param("tenantKey") String tenantKey);

    /**
     * Takes no tenantKey, unlike most methods here, so the tenant can reach the statement only
     * through a field of the emp probe, if at all. statuses is a list of UserStatus values.
     */
    List<SimpleEmployee> pageQuery(@Param("emp") SimpleEmployee emp, @Param("ids") List<Long> ids, @Param("type") String type, @Param("statuses") List<UserStatus> statuses, @Param("sort") String sort, @Param("invIds") List<Long> invIds, Page<SimpleEmployee> page);

    /**
     * Adds keywordList and a primitive allWechatName flag to the pageQuery parameters. Because the
     * flag is primitive, it cannot be null.
     */
    List<SimpleEmployee> pageQuery4Wechat(@Param("emp") SimpleEmployee emp, @Param("keywordList") List<String> keywordList, @Param("allWechatName") boolean allWechatName, @Param("ids") List<Long> ids, @Param("type") String type, @Param("statuses") List<UserStatus> statuses, @Param("sort") String sort, @Param("invIds") List<Long> invIds, Page<SimpleEmployee> page);

    /**
     * Extends pageQuery with an HrmQueryParam under queryParam and a partTimeIds list. All the
     * earlier pageQuery keys keep their names, so the two statements can share fragments keyed the
     * same way.
     */
    List<SimpleEmployee> pageQueryNew(@Param("queryParam") HrmQueryParam queryParam, @Param("emp") SimpleEmployee emp, @Param("ids") List<Long> ids, @Param("type") String type, @Param("statuses") List<UserStatus> statuses, @Param("sort") String sort, @Param("invIds") List<Long> invIds, @Param("partTimeIds")List<Long> partTimeIds,Page<SimpleEmployee> page);

    /**
     * Combines pageQuery4Wechat and pageQueryNew: queryParam, keywordList, allWechatName and
     * partTimeIds are all bound, with the Page as the last, unnamed argument.
     */
    List<SimpleEmployee> pageQuery4WechatNew(@Param("queryParam") HrmQueryParam queryParam, @Param("emp") SimpleEmployee emp, @Param("keywordList") List<String> keywordList,
                                             @Param("allWechatName") boolean allWechatName, @Param("ids") List<Long> ids, @Param("type") String type,
                                             @Param("statuses") List<UserStatus> statuses, @Param("sort") String sort,
                                             @Param("invIds") List<Long> invIds, @Param("partTimeIds")List<Long> partTimeIds, Page<SimpleEmployee> page);

    /**
     * Unpaged, and returns full SimpleEmployee rows. getAllSubordinateIds below takes the same
     * employeeId and tenantKey keys but returns ids only.
     */
    List<SimpleEmployee> getAllSubordinates(@Param("employeeId") Long employeeId, @Param("tenantKey") String tenantKey);

    /**
     * The id-only counterpart of getAllSubordinates, useful when callers need membership checks
     * rather than whole rows.
     */
    List<Long> getAllSubordinateIds(@Param("employeeId") Long employeeId, @Param("tenantKey") String tenantKey);

    /**
     * Binds the employee probe under user rather than emp, so its statement reads user-prefixed
     * properties. It returns strings, not employees, and has no Page or tenantKey argument.
     */
    List<String> findPinyinByTypeIndex(@Param("user") SimpleEmployee user, @Param("statuses") List<UserStatus> statuses, @Param("ids") List<Long> ids, @Param("type") String type, @Param("invIds") List<Long> invIds);

    /**
     * The same as findPinyinByTypeIndex without the type key.
     */
    List<String> findPinyinIndex(@Param("user") SimpleEmployee user, @Param("statuses") List<UserStatus> statuses, @Param("ids") List<Long> ids, @Param("invIds") List<Long> invIds);

    /**
     * 普通用户查询其他人数据
     *
     * @param emp
     * @param type
     * @param empId
     * @param invIds
     * @param tenantKey
     * @param page
     * @return
     */
    List<SimpleEmployee> pageQueryOtherUsers(@Param("emp") SimpleEmployee emp, @Param("type") String type, @Param("empId") Long empId, @Param("invIds") List<Long> invIds, @Param("tenantKey") String tenantKey, Page<SimpleEmployee> page);

    /**
     * Takes exactly the parameters of pageQuerySimpleEmployeeByDepts, but returns an Integer,
     * which is null if the statement yields no row. The statement id is case-sensitive, so it must
     * start with an uppercase Q, as the method does.
     */
    Integer QueryCountsSimpleEmployeeByDepts(@Param("emp") SimpleEmployee emp, @Param("ids") List<Long> ids, @Param("statuses") List<UserStatus> statuses, @Param("invIds") List<Long> invIds, @Param("extra") Boolean extra, @Param("keyIndex") String keyIndex, @Param("userRelation") SimpleUserRelation userRelation, Page<SimpleEmployee> page);

    /**
     * 根据条件查询选择树当中的员工的信息
     * @param emp 员工信息
     * @param ids 范围内      Ids
     * @param statuses 人员状态
     * @param invIds 通讯录使用的视图ids
     * @param extra 是否包含兼职情况，直接跳过isResigned
     * @param keyIndex 快速索引字符串
     * @param userRelation 筛选关系
     * @param page 分页信息
     * @return 结果集合
     */
    List<SimpleEmployee> pageQuerySimpleEmployeeByDepts(@Param("emp") SimpleEmployee emp,
                                                        @Param("ids") List<Long> ids,
                                                        @Param("statuses") List<UserStatus> statuses, @Param("invIds") List<Long> invIds,
                                                        @Param("extra") Boolean extra,
                                                        @Param("keyIndex") String keyIndex,
                                                        @Param("userRelation") SimpleUserRelation userRelation,
                                                        Page<SimpleEmployee> page);
    /**
     * 分组拼音首字母
     *
     * @param employee
     * @param groupId
     * @param invIds
     * @param tenantKey
     * @return
     */
    List<String> queryChannelPinyin(@Param("employee") SimpleEmployee employee, @Param("groupId") Long groupId, @Param("invIds") List<Long> invIds, @Param("tenantKey") String tenantKey, @Param("queryParam") HrmQueryParam queryParam);

    /**
     * Unpaged: it takes a SimpleUserRelation under userRelation, a userId, the view ids and the
     * tenant.
     */
    List<SimpleEmployee> queryNewSimplyRelEmp(@Param("userRelation")SimpleUserRelation userRelation,
                                               @Param("userId") Long userId, @Param("invIds") List<Long> invIds,
                                               @Param("tenantKey") String tenantKey);

    /**
     * 普通用户查询其他人拼音数据
     *
     * @param emp
     * @param type
     * @param empId
     * @param invIds
     * @return
     */
    List<String> queryOtherUsersPinyin(@Param("emp") SimpleEmployee emp, @Param("type") String type, @Param("empId") Long empId, @Param("invIds") List<Long> invIds, @Param("tenantKey") String tenantKey);
/**
     * 根据用户名查询用户信息
     *
     * @param username
     * @param tenantKey
     * @return
     */
    SimpleEmployee getSimpleByUsername(@Param("username") String username, @Param("tenantKey") String tenantKey);

    /**
     * Binds wechatName next to username. Like getSimpleByUsername, a single-object return is null
     * on no row and makes MyBatis raise TooManyResultsException on several rows.
     */
    SimpleEmployee getSimpleByUsername4Wechat(@Param("username") String username, @Param("wechatName") String wechatName, @Param("tenantKey") String tenantKey);

    /**
     * 根据 岗位序列 ID
     *
     * @param channelId
     * @param tenantKey
     * @return
     */
    List<SimpleEmployee> findByChannelId(@Param("channelId") Long channelId, @Param("tenantKey") String tenantKey);

    /**
     * 根据 岗位序列 ID
     *
     * @param channelId
     * @param tenantKey
     * @return
     */
    List<SimpleEmployee> findByChannelIdWithPartTime(@Param("channelId") Long channelId, @Param("tenantKey") String tenantKey);

    /**
     * 根据 岗位序列 ID
     *
     * @param channelId
     * @param tenantKey
     * @return
     */
    List<SimpleEmployee> findLimit10ByChannelId(@Param("channelId") Long channelId, @Param("tenantKey") String tenantKey);

    /**
     * 我的直接下属不分页处理（普通用户）
     *
     * @param empId
     * @param invIds
     * @return
     */

    List<SimpleEmployee> queryMyDirectSubordinates(@Param("empId") Long empId, @Param("invIds") List<Long> invIds, @Param("tenantKey") String tenantKey);

    /**
     * 我的直接下属分游标分页处理（普通用户）
     *
     * @param empId
     * @return
     */
    List<SimpleEmployee> queryMyDirectSubordinates(Page<SimpleEmployee> page, @Param("empId") Long empId, @Param("invIds") List<Long> invIds, @Param("tenantKey") String tenantKey);

    /**
     * MyBatis turns each result row into one Map, so callers receive one map per row. sqlwhere is
     * a plain string bound next to the deptIds list.
     */
    List<Map<Long, Long>> queryUserCountDept(@Param("tenantKey") String tenantKey, @Param("deptIds") List<Long> deptIds, @Param("sqlwhere") String sqlwhere);

    /**
     * The only argument is one HrmDepartCountCondition under condition, so the statement reads
     * every filter as a property path such as condition.tenantKey rather than as a top-level key.
     */
    List<Map<Long, Long>> queryUserCountDeptByCondition(@Param("condition") HrmDepartCountCondition condition);

    /**
     * Note the lowercase c in Usercount and the key psids. Calls and the statement id must match
     * this spelling exactly.
     */
    List<Map<Long, Long>> queryUsercountPsId(@Param("tenantKey") String tenantKey, @Param("psids") List<Long> psids, @Param("invIds") List<Long> invIds);

    /**
     * Has the same parameters and per-row map result as queryUserCountDept, but runs a separate
     * statement.
     */
    List<Map<Long, Long>> queryUserCountVirtualDept(@Param("tenantKey") String tenantKey, @Param("deptIds") List<Long> deptIds, @Param("sqlwhere") String sqlwhere);

    /**
     * 按照分部Id统计人员数量
     */
    List<HrmEmpOrgCountEntity> countGroupSubcompanyEmp(@Param("ids") List<Long> ids, @Param("tenantKey") String tenantKey);

    /**
     * Named get, yet it returns a list for a single employeeId, so callers must handle zero or
     * several rows rather than expect one object.
     */
    List<SimpleEmployee> get(@Param("employeeId") Long employeeId, @Param("tenantKey") String tenantKey);

    /**
     * pageQueryChannelEditOrderByDept with a saFilterSql string added after the Page. The sort and
     * key set are otherwise unchanged.
     */
    List<SimpleEmployee> pageConditionQueryChannelEditOrderByDept(@Param("emp") SimpleEmployee emp, @Param("groupId") Long groupId, @Param("sort") String sort, @Param("tenantKey") String tenantKey, Page<SimpleEmployee> page, @Param("saFilterSql") String saFilterSql);

    /**
     * pageQueryChannelEditUsers plus saFilterSql, keeping invIds and having no sort.
     */
    List<SimpleEmployee> pageConditionQueryChannelEditUsers(@Param("emp") SimpleEmployee emp, @Param("groupId") Long groupId, @Param("invIds") List<Long> invIds, @Param("tenantKey") String tenantKey, Page<SimpleEmployee> page, @Param("saFilterSql") String saFilterSql);

    /**
     * pageQueryChannelOrderByDept plus saFilterSql. Its other arguments match that method one for
     * one.
     */
    List<SimpleEmployee> pageConditionQueryChannelOrderByDept(@Param("emp") SimpleEmployee emp, @Param("groupId") Long groupId, @Param("sort") String sort, @Param("tenantKey") String tenantKey, Page<SimpleEmployee> page, @Param("saFilterSql") String saFilterSql);

    /**
     * pageQueryChannelUsers plus saFilterSql. Its signature equals
     * pageQueryChannelUsersWithPartTime, so only the statements set the two apart.
     */
    List<SimpleEmployee> pageConditionQueryChannelUsers(@Param("emp") SimpleEmployee emp, @Param("groupId") Long groupId, @Param("invIds") List<Long> invIds, @Param("tenantKey") String tenantKey, Page<SimpleEmployee> page, @Param("saFilterSql") String saFilterSql);
}
