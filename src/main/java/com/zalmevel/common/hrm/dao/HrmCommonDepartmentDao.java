package com.zalmevel.common.hrm.dao;

import com.zalmevel.common.hrm.entity.browser.suggestion.HrmsuggestionQueryBean;
import com.zalmevel.common.hrm.entity.browser.suggestion.HrmsuggestionTopTenBean;
import com.zalmevel.common.hrm.entity.department.HrmDepartLink;
import com.zalmevel.common.hrm.entity.department.HrmDepartmentHasBelow;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.department.SimpleDepartment;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * HRM部门对外公共接口
 *
 */
@Mapper
public interface HrmCommonDepartmentDao {

    List<Long> getAllParent(@Param("tenantKey") String tenantKey, @Param("id") Long id);

    List<Long> getAllChild(@Param("tenantKey") String tenantKey, @Param("id") Long id);

    /**
     * showCanceled is a primitive boolean, so it is never null; every caller states whether sealed
     * departments are included.
     */
    List<SimpleDepartment> getChildDepartment(@Param("tenantKey") String tenantKey, @Param("id") Long id,
                                              @Param("showCanceled") boolean showCanceled);

    /**
     * 判断部门下是否包含子部门
     *
     * @param tenantKey    租户id
     * @param id           部门id
     * @param showCanceled 标识包含封存
     * @return true：包含 false：不包含
     */
    Boolean isParent(@Param("tenantKey") String tenantKey, @Param("id") Long id, @Param("showCanceled") boolean showCanceled);

    /**
     * Single-row return: it yields null when no row matches, and MyBatis throws if the statement
     * returns more than one row.
     */
    SimpleDepartment findTopDepartment(@Param("tenantKey") String tenantKey);

    List<SimpleDepartment> queryAllTenantDepartment(@Param("containDisableDept") boolean containDisableDept, @Param("tenantKey") String tenantKey);

    /**
     * loadAll and containDisableDept are primitive booleans, so both always reach the statement as
     * true or false.
     */
    List<SimpleDepartment> getAllSubDepartments(@Param("deptId") Long deptId, @Param("loadAll") boolean loadAll,
                                                @Param("containDisableDept") boolean containDisableDept, @Param("tenantKey") String tenantKey);

    List<SimpleDepartment> findTenantLevel(@Param("containDisableDept") boolean containDisableDept, @Param("tenantKey") String tenantKey);

    List<Long> getEDLink(@Param("dpId") Long dpId, @Param("doId") Long doId, @Param("empId") Long empId,
                         @Param("path") String path, @Param("tenantKey") String tenantKey);

    /**
     * 查询部门范围(top10)
     *
     * @param tenantKey 租户id
     * @param userId 用户id
     * @param invIds 被分权的根组织
     * @return 返回查询查询部门
     */
    @Deprecated
    List<SimpleDepartment> queryTopTen(@Param("userId") Long userId, @Param("invIds") List<Long> invIds,
                                @Param("tenantKey") String tenantKey, @Param("virtualId") Long virtualId,
                                @Param("detachVisableOrgs") Set<Long> detachVisableOrgs, Page<SimpleDepartment> simpleDepartment);

    /**
     * Page here is com.zalmevel.teams.core.orm.mybatis.Page, not the MyBatis-Plus Page used in
     * ChannelBrowserDao. The top-ten filters travel inside queryBean, bound under that name.
     */
    List<SimpleDepartment> queryTopTenByCondition(@Param("queryBean") HrmsuggestionTopTenBean queryBean, Page<SimpleDepartment> simpleDepartment);

    /**
     * 部门选择
     *
     * @param keywords 关键字
     * @param invIds   被分权的根机构
     * @param lang     语言
     * @param tenantKey tenantkey
     * @param containDisableDept 封存
     * @param virtualId          virtualId
     * @param simpleDepartment 分页
     * @return 返回查询结果
     */
    List<SimpleDepartment> suggestionQuery(@Param("keywords") String keywords,
                                    @Param("invIds") List<Long> invIds, @Param("lang") String lang,
                                    @Param("tenantKey") String tenantKey,
                                    @Param("containDisableDept") boolean containDisableDept,
                                    @Param("virtualId") Long virtualId,
                                    @Param("detachVisableOrgs") Set<Long> detachVisableOrgs,
                                    Page<SimpleDepartment> simpleDepartment);

    /**
     * Bean form of suggestionQuery; its filters are read from the queryBean argument instead of
     * loose parameters.
     */
    List<SimpleDepartment> suggestionQueryByCondition(@Param("queryBean") HrmsuggestionQueryBean queryBean, Page<SimpleDepartment> simpleDepartment);

    /**
     * Same parameters as suggestionQuery plus keywordList, which is bound alongside the single
     * keywords string.
     */
    List<SimpleDepartment> suggestionQuery4Wechat(@Param("keywords") String keywords, @Param("keywordList") List<String> keywordList,
                                    @Param("invIds") List<Long> invIds, @Param("lang") String lang,
                                    @Param("tenantKey") String tenantKey,
                                    @Param("containDisableDept") boolean containDisableDept,
                                    @Param("virtualId") Long virtualId,
                                    @Param("detachVisableOrgs") Set<Long> detachVisableOrgs,
                                    Page<SimpleDepartment> simpleDepartment);

    /**
     * 根据编码获取
     *
     * @param code 编码
     * @param tenantKey tenantKey
     * @return 返回查询结果
     */
    SimpleDepartment getByCode(@Param("code") String code, @Param("tenantKey") String tenantKey);

    /**
     * Single-row return like getByCode: null when no department has the name, and MyBatis throws
     * if more than one does.
     */
    SimpleDepartment getByName(@Param("name") String name, @Param("tenantKey") String tenantKey);

    /**
     * 获取数据库中部门最大层级数
     *
     * @param tenantKey 租户id
     * @return 返回层级
     */
    Integer getRankNum(@Param("tenantKey") String tenantKey);

    /**
     * 根据层级范围查询部门
     *
     * @param startRank 起始层级
     * @param endRank   结束层级
     * @param tenantKey  tenantKey
     * @return 返回结果
     */
    List<SimpleDepartment> getByRank(@Param("startRank") Integer startRank, @Param("endRank") Integer endRank,
                                     @Param("tenantKey") String tenantKey);


    /**
     * 根据部门id获取部门关联
     *
     * @param deptId id
     * @param tenantKey 租户id
     * @return 返回查询结果
     */
    List<HrmDepartLink> findByDeptIdTenant(@Param("deptId") Long deptId, @Param("tenantKey") String tenantKey);
    /**
     * 根据当前id查询上级id列表
     *
     * @param deptId 当前id
     * @param tenantKey 租户id
     * @return 返回查询结果
     */
    List<Long> queryParentIdByCurrentId(@Param("deptId") Long deptId, @Param("tenantKey") String tenantKey);


    /**
     * 查询有权限的部门
     * @param userId userId
     * @param invIds 被分权的根组织
     * @param tenantKey tenantKey
     * @return 返回部门
     */
    List<SimpleDepartment> querySimplyRelDepartment(@Param("userId") Long userId, @Param("invIds") List<Long> invIds,
                                                    @Param("tenantKey") String tenantKey);

    /**
     * 获取数据库中部门最大层级数
     *
     * @param tenantKey 租户id
     * @return 返回层级
     */
    Integer getMaxRankNum(@Param("tenantKey") String tenantKey);

    /**
     * 根据部门id，递归查询子部门的数量
     *
     * @param deptIds 父部门id
     * @return 返回记录
     */
    List<Map<Long, Long>> queryChildDeptCount(@Param("tenantKey") String tenantKey, @Param("deptIds") List<Long> deptIds, @Param("sqlwhere")String sqlwhere);
    /**
     * 根据部门id，递归查询所有子部门的数量
     *
     * @param deptIds 父部门id
     * @return 返回记录
     */
    List<Map<Long, Long>> queryAllChildDeptCount(@Param("tenantKey") String tenantKey,@Param("deptIds") List<Long> deptIds, @Param("sqlwhere")String sqlwhere);

    /**
     * Generics are erased, so MyBatis does not enforce the Long key and value types; entries hold
     * whatever types the result mapping produces. Unlike the two count methods above, this takes
     * containDisableDept and type instead of sqlwhere.
     */
    List<Map<Long, Long>> queryChildDepartmentCount(@Param("tenantKey") String tenantKey, @Param("deptIds") List<Long> deptIds,
                                                    @Param("containDisableDept") boolean containDisableDept, @Param("type")String type);

    /**
     * 递归查询有权限的子部门列表
     *
     * @param deptIds 用户所属部门id
     * @param containDisableDept 是否包含封存
     * @param type 类型
     * @return 返回数据
     */
    List<HrmDepartmentHasBelow> queryChildDepartment(@Param("tenantKey") String tenantKey, @Param("deptIds") List<Long> deptIds,
                                                     @Param("containDisableDept") boolean containDisableDept, @Param("type")String type);
}
