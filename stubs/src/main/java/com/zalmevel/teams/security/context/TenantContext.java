// Stands in for the suite's sign-in tenant context: the current tenant is read from a request header that the caller sets.
package com.zalmevel.teams.security.context;

import com.zalmevel.teams.api.tenant.Tenant;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class TenantContext {

    public static final String TENANT_KEY_HEADER = "X-Tenant-Key";

    /** The X-Tenant-Key header of the current request; null outside a request or without it. */
    public static String getCurrentTenantKey() {
        if (!(RequestContextHolder.getRequestAttributes() instanceof ServletRequestAttributes)) {
            return null;
        }
        return ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest().getHeader(TENANT_KEY_HEADER);
    }

    /** The tenant of the X-Tenant-Key header of the current request; null outside a request or without it. */
    public static Tenant getCurrentTenant() {
        String tenantKey = getCurrentTenantKey();
        return tenantKey == null ? null : new Tenant(tenantKey);
    }
}
