/*
 * Spring service that implements both resource operations, the detail lookup and the filter
 * processing, and each of them returns null whatever tenant, employee, id or parameter it
 * receives.
 */
package com.zalmevel.common.hrm.remote.bt;

import com.zalmevel.common.hrm.dto.bt.resource.HrmBtResourceFilterDto;
import com.zalmevel.common.hrm.dto.bt.resource.param.HrmRemoteBtResourceDetailParam;
import com.zalmevel.common.hrm.dto.bt.resource.param.HrmRemoteBtResourceFilterParam;
import com.zalmevel.common.hrm.dto.bt.resource.result.HrmRemoteBtResourceDetailResult;

import org.springframework.stereotype.Service;

@Service
public class HrmRemoteBtResourceServiceImpl implements HrmRemoteBtResourceService {

    @Override
    public HrmRemoteBtResourceDetailResult getDetailByTenantKey(String tenantKey, Long employeeId, HrmRemoteBtResourceDetailParam param) {
        return null;
    }

    @Override
    public HrmBtResourceFilterDto processFilter(String tenantKey, Long employeeId, Long btId, HrmRemoteBtResourceFilterParam param) {
        // With a null result, any field access on the result throws NullPointerException.
        return null;
    }
}
