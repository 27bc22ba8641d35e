/*
 * Implements the two relate lookups on the MyBatis-Plus base service. Each builds a lambda query
 * filtered by tenant key, one more column, and the NORMAL delete type code. HrmBsetCache uses the
 * list to rebuild a range and the count to decide whether to invalidate.
 */
package com.zalmevel.common.hrm.service.hrmconfigset.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.hrm.dao.hrmconfigset.HrmCommonBsetRelateMapper;
import com.zalmevel.common.hrm.domain.hrmconfigset.HrmCommonBsetRelate;
import com.zalmevel.common.hrm.dto.enums.HrmDeleteType;
import com.zalmevel.common.hrm.service.hrmconfigset.HrmCommonBsetRelateService;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class HrmCommonCommonBsetRelateServiceImpl extends ServiceImpl<HrmCommonBsetRelateMapper, HrmCommonBsetRelate> implements HrmCommonBsetRelateService {

    @Override
    public List<HrmCommonBsetRelate> listByTenantKeyAndConfigType(String tenantKey, String configType) {
        LambdaQueryWrapper<HrmCommonBsetRelate> wrapper = Wrappers.lambdaQuery(HrmCommonBsetRelate.class)
                .eq(HrmCommonBsetRelate::getTenantKey, tenantKey)
                .eq(HrmCommonBsetRelate::getConfigType, configType)
                .eq(HrmCommonBsetRelate::getDeleteType, HrmDeleteType.NORMAL.code);

        // Returns all matching rows in no specified order; buildHrmBsetRelateCacheDto only filters
        // them by relate type.
        return list(wrapper);
    }

    @Override
    public Integer countByTenantKeyAndRelateId(String tenantKey, Long relateId) {
        LambdaQueryWrapper<HrmCommonBsetRelate> wrapper = Wrappers.lambdaQuery(HrmCommonBsetRelate.class)
                .eq(HrmCommonBsetRelate::getTenantKey, tenantKey)
                .eq(HrmCommonBsetRelate::getRelateId, relateId)
                .eq(HrmCommonBsetRelate::getDeleteType, HrmDeleteType.NORMAL.code);

        // The row count from the base service is cast to int before being boxed as the Integer
        // result.
        return (int) count(wrapper);
    }

}
