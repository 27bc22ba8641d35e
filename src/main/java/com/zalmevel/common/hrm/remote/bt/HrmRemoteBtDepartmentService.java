/*
 * Declares one lookup that returns a department detail result for a tenant key, an employee id and
 * a detail parameter, so callers depend on this contract rather than on an implementation.
 */
package com.zalmevel.common.hrm.remote.bt;

import com.zalmevel.common.hrm.dto.bt.resource.param.HrmRemoteBtDepartmentDetailParam;
import com.zalmevel.common.hrm.dto.bt.resource.result.HrmRemoteBtDepartmentDetailResult;

public interface HrmRemoteBtDepartmentService {

    /**
     * 部门
     *
     * @param tenantKey
     * @param employeeId
     * @param param
     * @return
     */
    HrmRemoteBtDepartmentDetailResult getDetailByTenantKey(String tenantKey, Long employeeId, HrmRemoteBtDepartmentDetailParam param);
}
