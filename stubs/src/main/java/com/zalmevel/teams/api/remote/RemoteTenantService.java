// Stands in for com.zalmevel.teams.api.remote.RemoteTenantService (outside code of the suite): the tenant service
// (a separate host) that knows the tenants, their modules and the managing tenant.
package com.zalmevel.teams.api.remote;

import com.zalmevel.teams.api.tenant.TenantImpl;
import com.zalmevel.teams.api.tenant.TenantModule;

import java.util.List;

public interface RemoteTenantService {

    TenantImpl loadTenant(String tenantKey);

    TenantImpl findTenant(String tenantKey);

    List<TenantImpl> loadTenants(List<String> tenantKeys);

    /** The module flags shown to the tenant. */
    List<String> listDisplayModules(String tenantKey, boolean withUndisplay, boolean withLicense);

    List<TenantModule> getTenantModules(String tenantKey, boolean withDeleted);

    /** The key of the tenant that manages the others. */
    String getManagerTenant();
}
