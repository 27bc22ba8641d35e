// Stands in for the suite platform's configuration item of a tenant: a key and its value.
package com.zalmevel.teams.domain.configuration;

import java.io.Serializable;

public class SimpleConfiguration implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tenantKey;
    private String configKey;
    private String configValue;

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public String getConfigKey() {
        return configKey;
    }

    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }
}
