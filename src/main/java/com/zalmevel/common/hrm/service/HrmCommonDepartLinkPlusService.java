package com.zalmevel.common.hrm.service;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.hrm.entity.department.HrmDepartLink;
import com.zalmevel.common.hrm.entity.department.HrmDepartLinkCondition;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * <p>
 * HrmCommonDepartLink 服务类
 * </p>
 *
 * 部门 用户组（可见范围、可见自定义、编辑权限）的服务层
 */
public interface HrmCommonDepartLinkPlusService extends IService<HrmDepartLink> {
    /**
     * 查询哪些分部中存在叶子节点
     * @param subcompanyIds 待排查的分部ID
     * @param tenantKey 租户ID
     * @return 返回有子节点的分部 [nonNull]
     */
    Set<Long> hasLeafSubcompanyBySubcompanyId(List<Long> subcompanyIds, String tenantKey);
    /**
     * Overload of the lookup above that adds an orderByDesc flag; the result type is still
     * Set<Long>.
     */
    Set<Long> hasLeafSubcompanyBySubcompanyId(List<Long> subcompanyIds, boolean orderByDesc, String tenantKey);
    /**
     * 查询哪些部门中存在叶子节点
     * @param organizationIds 待排查的部门ID
     * @param tenantKey 租户ID
     * @return 返回有子节点的部门 [nonNull]
     */
    Set<Long> hasLeafByOrganizationId(List<Long> organizationIds, String tenantKey);

    /**
     * 查询父节点
     * @param cid 孩子ID
     * @param tenantKey 租户ID
     * @return 返回孩子的父ID [nonNull]
     */
    List<Long> findPidByCid(Long cid, String tenantKey);

    /**
     * 查询父节点
     * @param cids 孩子ID列表
     * @param tenantKey 租户ID
     * @return 返回孩子的父ID [nonNull]
     */
    List<Long> findPidByCidList(Collection<Long> cids, String tenantKey);

    /**
     * 查询以父节点为条件的父节点ID。
     * @param condition 父节点条件
     * @param tenantKey 租户ID
     * @return 返回父节点的ID [nonNull]
     */
    List<Long> findPidByCondition(HrmDepartLinkCondition condition, String tenantKey);

    /**
     * 查询孩子ID
     * @param pid 父ID
     * @param tenantKey 租户ID
     * @return 返回父ID的孩子ID [nonNull]
     */
    List<Long> findCidByPid(List<Long>  pid, String tenantKey);

    /**
     * cons receives a QueryWrapper over HrmDepartLink and returns a QueryWrapper, which lets a
     * caller shape the child lookup.
     */
    List<Long> findCidByPid(List<Long>  pid,String tenantKey, Function<QueryWrapper<HrmDepartLink>, QueryWrapper<HrmDepartLink>> cons);

    /**
     * 查询PID到CID的对应关系集合
     * @param tenantKey 租户ID
     * @param pids
     * @return Map(key:pid, value:cids)
     */
    Map<Long, Set<Long>> getPidCidListMapByPidIn(String tenantKey, List<Long> pids);

}
