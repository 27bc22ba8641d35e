// Stands in for the suite's tenant service (a separate host): the tenants, modules and licences come from the
// settings zalmevel.tenant.* of this program. A tenant is known by its key; its modules are the flags of
// zalmevel.tenant.modules (comma separated, each shown and paid as "normal"); zalmevel.tenant.disabled-modules
// lists the flags whose licence is switched off; zalmevel.tenant.manager names the managing tenant. Nothing set:
// no modules, so nothing counts as shown or paid.
package com.zalmevel.teams.api.remote;

import com.zalmevel.teams.api.tenant.ModulePayStatus;
import com.zalmevel.teams.api.tenant.TenantImpl;
import com.zalmevel.teams.api.tenant.TenantModule;

import java.util.ArrayList;
import java.util.List;

import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class RemoteTenantServiceStandIn implements RemoteTenantService, RemoteTenantLicenseService {

    private final Environment environment;

    public RemoteTenantServiceStandIn(Environment environment) {
        this.environment = environment;
    }

    @Override
    public TenantImpl loadTenant(String tenantKey) {
        return tenantKey == null ? null : new TenantImpl(tenantKey, tenantKey);
    }

    @Override
    public TenantImpl findTenant(String tenantKey) {
        return loadTenant(tenantKey);
    }

    @Override
    public List<TenantImpl> loadTenants(List<String> tenantKeys) {
        List<TenantImpl> tenants = new ArrayList<>();
        if (tenantKeys != null) {
            for (String tenantKey : tenantKeys) {
                if (tenantKey != null) {
                    tenants.add(loadTenant(tenantKey));
                }
            }
        }
        return tenants;
    }

    @Override
    public List<String> listDisplayModules(String tenantKey, boolean withUndisplay, boolean withLicense) {
        return flags("zalmevel.tenant.modules");
    }

    @Override
    public List<TenantModule> getTenantModules(String tenantKey, boolean withDeleted) {
        List<TenantModule> modules = new ArrayList<>();
        for (String flag : flags("zalmevel.tenant.modules")) {
            modules.add(new TenantModule(tenantKey, flag, ModulePayStatus.normal));
        }
        return modules;
    }

    @Override
    public String getManagerTenant() {
        return environment.getProperty("zalmevel.tenant.manager", "");
    }

    @Override
    public List<String> queryLicenseModuleListByStatus(String tenantKey, String status) {
        return "disable".equals(status) ? flags("zalmevel.tenant.disabled-modules") : new ArrayList<>();
    }

    private List<String> flags(String setting) {
        List<String> flags = new ArrayList<>();
        for (String flag : StringUtils.commaDelimitedListToStringArray(environment.getProperty(setting, ""))) {
            if (!flag.trim().isEmpty()) {
                flags.add(flag.trim());
            }
        }
        return flags;
    }
}
