package com.zalmevel.common.hrm.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.hrm.domain.employee.HrmEmpLinkCondition;
import com.zalmevel.common.hrm.domain.page.HrmPage;
import com.zalmevel.common.hrm.entity.HrmCommonCountInfo;
import com.zalmevel.common.hrm.entity.employee.HrmEmpLink;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;

import java.util.List;

/**
 * <p>
 * HrmCommonEmpLink 服务类
 * </p>
 *
 * 用户 用户组（可见范围、可见自定义、编辑权限）的服务层
 */
public interface HrmCommonEmpLinkPlusService extends IService<HrmEmpLink> {
    /**
     * 判断当前用户是否为上级
     * @param tenantKey 租户ID
     * @param employeeIds 下级ID
     * @param managerId 上级ID
     * @return 若在该列表中直属上级，则放回true，否则返回false
     */
    boolean isManger(String tenantKey, List<Long> employeeIds, Long managerId);


    /**
     * 查询该父节点的下级节点ID
     * @param tenantKey 租户ID
     * @param pids 父节点ID
     * @return 返回该父节点集合的所有下级节点
     */
    List<Long> queryCidByPids(String tenantKey, List<Long> pids);

    /**
     * 按照给定条件分页查询
     * @param condition 过滤的条件
     * @param pageNumber 页码
     * @param pageSize 每页数量
     * @return 返回分页查询后的数据
     */
    HrmPage<HrmEmployee> pageByCondition(HrmEmpLinkCondition condition, int pageNumber, int pageSize);

    /**
     * 按照给定条件分页查询
     * @param condition 过滤的条件
     * @param page 分页信息
     * @return 返回分页查询后的数据
     */
    HrmPage<HrmEmployee> pageByRelation(HrmEmpLinkCondition condition, Page<HrmEmployee> page);

    /**
     * 查询该父节点的下级节点ID
     * @param tenantKey 租户ID
     * @param pids 父节点ID
     * @return 返回该父节点集合的所有下级节点
     */
    List<Long> existPids(String tenantKey, List<Long> pids, Long employeeId);

    /**
     * 查询存在别的上级的ID
     * @param employeeIds 查询的ID
     * @param tenantKey 租户ID
     * @return 返回存在上级的ID
     */
    List<Long> getOtherSuperior(List<Long> employeeIds, String tenantKey);

    /**
     * 查询该父节点的下级节点ID
     * @param condition 值的入参
     * @return 返回该父节点集合的所有下级节点
     */
    List<HrmEmpLink> queryByCondition(HrmEmpLinkCondition condition);

    /**
     * 查询父节点对应的子节点的数量,父节点不在Map中，那么就是没有该关系
     * @param condition
     * @return
     *
     */
    List<HrmCommonCountInfo> countByPids(HrmEmpLinkCondition condition);
}
