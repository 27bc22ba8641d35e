// Stands in for the authority service's remote role API (AuthorityHostStandIn answers it here).
package com.zalmevel.authority.api.rest;

import com.zalmevel.authority.api.entity.AuthRole;
import com.zalmevel.authority.api.req.role.AuthGetRoleIdsByPerReq;
import com.zalmevel.common.base.entity.result.WeaResult;

import java.util.List;

public interface RemoteAuthorityRoleService {

    /** The ids of the roles that grant the permission set of the request. */
    WeaResult<List<Long>> getRoleIdsByPermissionSet(AuthGetRoleIdsByPerReq req);

    /** The roles the employee holds. */
    List<AuthRole> getRoleByEmployeeId(String tenantKey, Long employeeId);
}
