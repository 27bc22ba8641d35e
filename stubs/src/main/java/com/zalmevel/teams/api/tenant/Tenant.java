// Stands in for the suite's tenant record (its tenant service is a separate host).
package com.zalmevel.teams.api.tenant;

import java.io.Serializable;

public class Tenant implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tenantKey;

    public Tenant() {
    }

    public Tenant(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }
}
