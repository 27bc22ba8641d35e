// Stands in for the tenant service's cache switches (outside code of the suite): whether modules a tenant closed
// are taken off its display list, and whether the cached licence lists may be read. Settings
// zalmevel.tenant.close-module-limit and zalmevel.tenant.cache-enable (both true by default).
package com.zalmevel.teams.api.cache;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class TenantCommonCacheProcessor {

    @Value("${zalmevel.tenant.close-module-limit:true}")
    private boolean closeModuleLimit;

    @Value("${zalmevel.tenant.cache-enable:true}")
    private boolean cacheEnable;

    public boolean tenantCloseModuleLimit() {
        return closeModuleLimit;
    }

    public boolean cacheEnable() {
        return cacheEnable;
    }
}
