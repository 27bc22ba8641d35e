/*
 * Service over the department entity that also holds subcompanies (分部). It extends MyBatis-Plus
 * IService, so generic CRUD comes built in. It adds tenant-scoped lookups that walk up or down the
 * hierarchy, build trees and page subcompanies. Most methods take the tenant key as an explicit
 * argument; the condition-object overloads carry their filters, and the tenant, inside the
 * condition.
 */
package com.zalmevel.common.hrm.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmOrgCondition;
import com.zalmevel.common.hrm.dto.browser.condition.subcompany.HrmOrganizationCondition;
import com.zalmevel.common.hrm.dto.browser.condition.subcompany.HrmSubcompanyCondition;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.entity.department.HrmDepartmentNameList;

import java.util.List;

import javax.validation.constraints.NotNull;

/**
 * <p>
 * HrmDepartment 服务类
 * </p>
 *
 */
public interface HrmCommonDepartmentPlusService extends IService<HrmDepartment> {
    HrmDepartment findTopByVirtualId(Long virtualType, String tenantKey);

    /**
     * Overloads the inherited IService getById(Serializable) with a tenant key argument.
     */
    HrmDepartment getById(Long deptId, String tenantKey);

    /**
     * 根据分部id查询对应部门列表
     * @param subCompanyId
     * @param flag 是否包含自身id
     * @param tenantKey
     * @return
     */
    List<HrmDepartment> findChildsBySubcompanyId(Long subCompanyId, Boolean flag, String tenantKey);
    /**
     * Takes several subcompany ids at once; the single-Long overload below takes a department id
     * instead.
     */
    List<HrmDepartment> findDepartmentChildsBySubcmpanyId(List<Long> subCompanyIds, String tenantKey);

    /**
     * 根据部门id查询对应部门列表
     * @param departmentId
     * @param tenantKey
     * @return
     */
    List<HrmDepartment> findDepartmentChildsBySubcmpanyId(Long departmentId,String tenantKey) ;

    List<HrmDepartment> findSupersBySubcompanyId(Long subcompanyId, String tenantKey);

    List<HrmDepartment> findAllSuperDepartmentByDepartmentId(Long departmentId, String tenantKey);

    HrmDepartmentComInfo findSuperByDeparntId(Long departmentId, String tenantKey);

    /**
     * excludeSelf decides whether the given department id appears in the returned list.
     */
    List<Long> findChildDepartmentByDepartId(Long departmentId, boolean excludeSelf, String tenantKey);

    HrmDepartmentComInfo findSuperDepartmentByDepartmentId(Long departmentId, String tenantKey);

    List<HrmDepartment> querySubcompanyList(final String tenantKey, final Long userId, final String keyword);

    List<HrmDepartment> querySubcompanyTree(final Long id, final String tenantKey);

    /**
     * leaf is passed straight through; the overload below takes the same query as one condition
     * object.
     */
    List<HrmDepartment> queryOrganiztionTree(Long superiorDepartmentId, boolean leaf, String tenantKey);

    List<HrmDepartment> queryOrganiztionTree(HrmOrganizationCondition condition);

    List<HrmDepartment> querySubcompanyTree(final Long id, boolean leaf, final String tenantKey);

    /**
     * Condition-object form of the two querySubcompanyTree overloads above.
     */
    List<HrmDepartment> querySubcompanyTree(HrmSubcompanyCondition condition);

    /**
     * Takes a MyBatis-Plus page request and returns the filled page of subcompanies.
     */
    Page<HrmDepartment> pageSubcompanyByQueryParams(HrmQueryParam queryParam, Page<HrmDepartment> page);

    /**
     * 查询顶级部门
     * @param tenantKey
     * @return HrmDepartment 返回顶级部门的数据
     */
    HrmDepartment findTopDepartment(String tenantKey);

    /**
     * 根据部门ID查询所有 的上级部门ID 按从顶到部门自身的上级的顺序排序
     *
     * @param deptid
     *            需要找上级的部门ID
     * @param tenantKey 租户Id
     */
    public List<HrmDepartmentComInfo> findOrderedSuperDepartmentsBydeptId(
            Long deptid, String tenantKey) ;
    /**
     * 根据分部ID查询所有 的上级分部ID（从顶级递减到上级分部和传入分部自身）
     *
     * @param subcompanyId
     *            需要找上级的分部ID
     * @param tenantKey
     *            租户Id
     */
    public List<HrmDepartmentComInfo> findOrderedSuperSubcompanysBySubcompanyId(
            Long subcompanyId, String tenantKey) ;

    HrmDepartment queryDepartmentByNameList(@NotNull HrmDepartmentNameList nameList);


    List<HrmDepartment> queryByCondition(@NotNull HrmOrgCondition condition, @NotNull HrmConditionResultType resultType);
}
