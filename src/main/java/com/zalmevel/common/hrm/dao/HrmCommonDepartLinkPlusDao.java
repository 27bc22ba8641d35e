package com.zalmevel.common.hrm.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.hrm.domain.orgrelation.HrmDeptLinkCondition;
import com.zalmevel.common.hrm.entity.department.HrmDepartLink;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 *  Mapper 接口
 */
@Mapper
public interface HrmCommonDepartLinkPlusDao extends BaseMapper<HrmDepartLink> {

    /**
     * 根据subcompanyId判断是否有叶子分部或部门
     *
     * @param tenantKey 租户ID
     * @param subcompanyIds 批量查询的分部Id
     * @param stopDepartment stopDepartment
     * @return 查询信息
     */
    List<HrmDepartLink> hasLeafSubcompanyBySubcompanyId(
            @Param("tenantKey") String tenantKey,
            @Param("subcompanyList") List<Long> subcompanyIds,
            @Param("stopDepartment") boolean stopDepartment);

    /**
     * 根据关联类型查询父id
     * @param tenantKey 租户key
     * @param targetIds 关联对象ID
     * @param condition 查询条件
     * @return 返回父id列表
     */
    List<Long> findPIdsByTargetIds(
            @Param("targetIds") List<Long> targetIds,
            @Param("tenantKey") String tenantKey,
            @Param("condition") HrmDeptLinkCondition condition);

    /**
     * 根据关联类型查询子id
     * @param tenantKey 租户key
     * @param targetIds 关联对象ID
     * @param condition 查询条件
     * @return 返回
     */
    List<Long> findCIdsByTargetIds(
            @Param("targetIds") List<Long> targetIds,
            @Param("tenantKey") String tenantKey,
            @Param("condition") HrmDeptLinkCondition condition);
}
