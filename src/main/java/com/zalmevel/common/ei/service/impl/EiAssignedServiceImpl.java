/*
 * Stores tenant service assignments through EiAssignedServiceMapper. Saving fills a missing id,
 * both times and delete_type 0 before the insert, updating restamps update_time, and lookup
 * returns the newest row in use.
 */
package com.zalmevel.common.ei.service.impl;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.ei.bean.EIAssignedServiceInfo;
import com.zalmevel.common.ei.dao.EiAssignedServiceMapper;
import com.zalmevel.common.ei.service.EiAssignedService;

import java.util.Date;
import java.util.Objects;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * The service assigned to a tenant, kept in the table ei_assigned_service.
 */
@Service
public class EiAssignedServiceImpl implements EiAssignedService {

    @Resource
    private EiAssignedServiceMapper eiAssignedServiceMapper;

    @Override
    public int saveAssignedServiceInfo(EIAssignedServiceInfo info) {
        Date now = new Date();
        if (Objects.isNull(info.getId())) {
            // An id set by the caller is kept; only a null id gets a generated one.
            info.setId(IdGenerator.generate());
        }
        info.setCreateTime(now);
        info.setUpdateTime(now);
        // Marks the row in use, which the mapper's update and query need in order to find it
        // again.
        info.setDeleteType(0);
        return eiAssignedServiceMapper.insert(info);
    }

    @Override
    public int updateAssignedServiceInfo(EIAssignedServiceInfo info) {
        info.setUpdateTime(new Date());
        return eiAssignedServiceMapper.update(info);
    }

    @Override
    public EIAssignedServiceInfo queryAssignedServiceInfo(String assignedService, String tenantKey) {
        return eiAssignedServiceMapper.query(assignedService, tenantKey);
    }
}
