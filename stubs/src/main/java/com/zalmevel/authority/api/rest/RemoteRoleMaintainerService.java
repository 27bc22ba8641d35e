// Stands in for the authority service's remote role-maintainer API (AuthorityHostStandIn answers it here).
package com.zalmevel.authority.api.rest;

import com.zalmevel.authority.api.entity.role.RoleMaintainerCache;

import java.util.List;

public interface RemoteRoleMaintainerService {

    /** The roles whose members the employee maintains, with the scope of each. */
    List<RoleMaintainerCache> getRoleMaintainerCache(String tenantKey, Long employeeId);
}
