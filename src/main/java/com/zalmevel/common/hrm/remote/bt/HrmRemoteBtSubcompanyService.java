/*
 * Declares one lookup that returns a subcompany detail result from a tenant key, an employee id
 * and a detail parameter, the same argument shape as the department lookup in this package.
 */
package com.zalmevel.common.hrm.remote.bt;

import com.zalmevel.common.hrm.dto.bt.resource.param.HrmRemoteBtSubcompanyDetailParam;
import com.zalmevel.common.hrm.dto.bt.resource.result.HrmRemoteBtSubcompanyDetailResult;

public interface HrmRemoteBtSubcompanyService {

    /**
     * 分部
     *
     * @param tenantKey
     * @param employeeId
     * @param param
     * @return
     */
    HrmRemoteBtSubcompanyDetailResult getDetailByTenantKey(String tenantKey, Long employeeId, HrmRemoteBtSubcompanyDetailParam param);
}
