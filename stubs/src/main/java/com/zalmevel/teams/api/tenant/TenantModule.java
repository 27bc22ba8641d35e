// Stands in for the tenant service's record of a tenant's module (outside code of the suite), as plain data.
package com.zalmevel.teams.api.tenant;

import java.io.Serializable;

public class TenantModule implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tenantKey;
    private String moduleStr;
    private ModulePayStatus status;

    public TenantModule() {
    }

    public TenantModule(String tenantKey, String moduleStr, ModulePayStatus status) {
        this.tenantKey = tenantKey;
        this.moduleStr = moduleStr;
        this.status = status;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public String getModuleStr() {
        return moduleStr;
    }

    public void setModuleStr(String moduleStr) {
        this.moduleStr = moduleStr;
    }

    public ModulePayStatus getStatus() {
        return status;
    }

    public void setStatus(ModulePayStatus status) {
        this.status = status;
    }
}
