// Stands in for the authority service's remote cache API (the authority service is a separate host; AuthorityHostStandIn answers it here).
package com.zalmevel.authority.api.rest;

import com.zalmevel.authority.api.entity.AuthPermissionSet;
import com.zalmevel.common.authority.cache.UserRoleCache;

import java.util.List;

public interface RemoteAuthorityCacheService {

    /** The roles of the employee and the permission sets those roles grant. */
    UserRoleCache getUserRoleListCacheV2(String tenantKey, Long employeeId);

    /** The permission sets that the employee's roles grant. */
    List<AuthPermissionSet> getRolePermissionSet(String tenantKey, Long employeeId);
}
