/*
 * Extends MyBatis-Plus IService for HrmPositionLink records with a count by condition and an id
 * lookup from a tenant key and position ids.
 */
package com.zalmevel.common.hrm.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.hrm.dto.position.HrmCommonPosLinkCondition;
import com.zalmevel.common.hrm.entity.position.HrmPositionLink;

import java.util.List;

public interface HrmCommonPositionLinkPlusService extends IService<HrmPositionLink> {

    /**
     * 根据条件查询上岗融合的总数
     *
     * @param condition
     * @return
     */
    int countByCondition(HrmCommonPosLinkCondition condition);

    /**
     * Takes the tenant key first and returns one flat List of ids, not a map per position.
     */
    List<Long> getAllSupIds(String tenantKey,List<Long> positionIds);
}
