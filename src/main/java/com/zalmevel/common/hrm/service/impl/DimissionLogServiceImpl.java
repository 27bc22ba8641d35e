/*
 * Reads dimission log rows through MyBatis-Plus, adding one filtered lookup to the inherited
 * generic CRUD methods.
 */
package com.zalmevel.common.hrm.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.hrm.dao.DimissionLogMapper;
import com.zalmevel.common.hrm.entity.DimissionLog;
import com.zalmevel.common.hrm.service.DimissionLogService;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class DimissionLogServiceImpl extends ServiceImpl<DimissionLogMapper, DimissionLog> implements DimissionLogService {
    @Override
    public List<DimissionLog> listByTenantKeyAndDimissionIdInAndIsRehire(String tenantKey, List<Long> dimissionIdList, int isRehire) {
        // All three conditions are joined with AND: a row must match the tenant, have a dimission
        // id in the given list, and carry exactly the given rehire flag.
        LambdaQueryWrapper<DimissionLog> wrapper = Wrappers.lambdaQuery(DimissionLog.class)
                .eq(DimissionLog::getTenantKey, tenantKey)
                .in(DimissionLog::getDimissionId,dimissionIdList)
                .eq(DimissionLog::getIsRehire,isRehire);
        // list runs the built wrapper through the inherited mapper and returns every matching row.
        return list(wrapper);
    }
}
