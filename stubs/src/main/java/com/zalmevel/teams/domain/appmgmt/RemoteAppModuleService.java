// Stands in for com.zalmevel.teams.domain.appmgmt.RemoteAppModuleService (outside code of the suite): the
// app-management service (a separate host) that switches modules on and off per tenant and employee.
package com.zalmevel.teams.domain.appmgmt;

import com.zalmevel.teams.base.appmgmt.AppModule;

import java.util.List;

public interface RemoteAppModuleService {

    List<String> listDisplayModules(String tenantKey);

    List<String> listDisplayModules(Long employeeId, String tenantKey);

    List<AppModule> getCacheDisableModules(String tenantKey, Long employeeId);

    boolean isOpenedModule(String moduleStr, String tenantKey);

    /** The modules switched off for the tenant and employee (as getCacheDisableModules). */
    default List<AppModule> getDisableModules(String tenantKey, Long employeeId) {
        return getCacheDisableModules(tenantKey, employeeId);
    }
}
