// Stands in for the authority service's remote detach (decentralised administration) API (AuthorityHostStandIn answers it here).
package com.zalmevel.authority.api.rest;

import com.zalmevel.authority.api.entity.AuthDetach;
import com.zalmevel.common.base.entity.result.WeaResult;

public interface RemoteAuthDetachService {

    /** The detach setting of a module of the tenant; data null when the tenant has none. */
    WeaResult<AuthDetach> getAuthDetach(String tenantKey, String moduleType);

    /** The version of the tenant's app-detach data that the employee's caches were built on. */
    Long getCacheVersionNumber(String tenantKey, Long employeeId);

    /** Whether the tenant has switched decentralised administration on. */
    boolean isOpenStan(String tenantKey);
}
