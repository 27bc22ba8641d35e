/*
 * Queries the position link table, where each row ties a cid to a pid within a tenant. One method
 * counts links that match optional cid and pid lists. The other collects the distinct pids linked
 * to the given cids.
 */
package com.zalmevel.common.hrm.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.hrm.dao.HrmCommonPositionLinkPlusDao;
import com.zalmevel.common.hrm.dto.position.HrmCommonPosLinkCondition;
import com.zalmevel.common.hrm.entity.position.HrmPositionLink;
import com.zalmevel.common.hrm.service.HrmCommonPositionLinkPlusService;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;

@Service
public class HrmCommonPositionLinkPlusServiceImpl extends ServiceImpl<HrmCommonPositionLinkPlusDao, HrmPositionLink> implements HrmCommonPositionLinkPlusService {

    /**
     * A null or empty cid or pid list adds no filter for that column, so with both empty every
     * link of the tenant is counted. When both are given, the two IN conditions are combined with
     * AND.
     */
    @Override
    public int countByCondition(HrmCommonPosLinkCondition condition) {
        List<Long> cids = condition.getCids();
        List<Long> pids = condition.getPids();
        String tenantKey = condition.getTenantKey();
        QueryWrapper<HrmPositionLink> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(HrmPositionLink::getTenantKey, tenantKey);
        if(CollectionUtils.isNotEmpty(cids)){
            queryWrapper.lambda().in(HrmPositionLink::getCid,cids);
        }
        if(CollectionUtils.isNotEmpty(pids)){
            queryWrapper.lambda().in(HrmPositionLink::getPid,pids);
        }
        // The long count from MyBatis-Plus is cast to int.
        return (int) this.count(queryWrapper);
    }

    @Override
    public List<Long> getAllSupIds(String tenantKey, List<Long> cidList) {
        // Returning early keeps an IN clause with an empty list out of the SQL.
        if (CollectionUtils.isEmpty(cidList)) {
            return new ArrayList<>();
        }
        // Only the pid column is selected, so the other fields of each returned entity are not
        // filled.
        LambdaQueryWrapper<HrmPositionLink> wrapper = Wrappers.lambdaQuery(HrmPositionLink.class)
                .select(HrmPositionLink::getPid)
                .eq(HrmPositionLink::getTenantKey, tenantKey)
                .in(HrmPositionLink::getCid, cidList);
        List<HrmPositionLink> result = this.list(wrapper);
        // Removes duplicate pids and keeps the order in which they were first seen.
        return result.stream().map(HrmPositionLink::getPid).distinct().collect(Collectors.toList());
    }
}
