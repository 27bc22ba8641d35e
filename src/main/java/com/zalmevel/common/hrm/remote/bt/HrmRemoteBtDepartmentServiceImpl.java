/*
 * Spring service that implements the department detail lookup by returning null for every
 * argument, so each caller must handle a null result.
 */
package com.zalmevel.common.hrm.remote.bt;

import com.zalmevel.common.hrm.dto.bt.resource.param.HrmRemoteBtDepartmentDetailParam;
import com.zalmevel.common.hrm.dto.bt.resource.result.HrmRemoteBtDepartmentDetailResult;

import org.springframework.stereotype.Service;

@Service
public class HrmRemoteBtDepartmentServiceImpl implements HrmRemoteBtDepartmentService {

    @Override
    public HrmRemoteBtDepartmentDetailResult getDetailByTenantKey(String tenantKey, Long employeeId, HrmRemoteBtDepartmentDetailParam param) {
        return null;
    }
}
