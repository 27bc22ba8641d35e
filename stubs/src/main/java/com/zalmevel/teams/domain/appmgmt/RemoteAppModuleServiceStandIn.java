// Stands in for the suite's app-management service (a separate host): the modules shown are the tenant's modules
// of the setting zalmevel.tenant.modules, none is switched off for an employee, and a module is opened when it is
// among them.
package com.zalmevel.teams.domain.appmgmt;

import com.zalmevel.teams.api.remote.RemoteTenantService;
import com.zalmevel.teams.base.appmgmt.AppModule;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class RemoteAppModuleServiceStandIn implements RemoteAppModuleService {

    private final RemoteTenantService tenantService;

    public RemoteAppModuleServiceStandIn(RemoteTenantService tenantService) {
        this.tenantService = tenantService;
    }

    @Override
    public List<String> listDisplayModules(String tenantKey) {
        return tenantService.listDisplayModules(tenantKey, false, true);
    }

    @Override
    public List<String> listDisplayModules(Long employeeId, String tenantKey) {
        return listDisplayModules(tenantKey);
    }

    @Override
    public List<AppModule> getCacheDisableModules(String tenantKey, Long employeeId) {
        return new ArrayList<>();
    }

    @Override
    public boolean isOpenedModule(String moduleStr, String tenantKey) {
        return moduleStr != null && listDisplayModules(tenantKey).contains(moduleStr);
    }
}
