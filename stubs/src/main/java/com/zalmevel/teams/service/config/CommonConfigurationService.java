// Stands in for the suite platform's configuration service: the configuration items of tenants.
package com.zalmevel.teams.service.config;

import com.zalmevel.teams.domain.configuration.SimpleConfiguration;

public interface CommonConfigurationService {

    /** The item of the key for the tenant; null when it is not set. */
    SimpleConfiguration getConfigByKey(String configKey, String tenantKey);

    /** The same, with the tenant first. */
    SimpleConfiguration queryConfigByKey(String tenantKey, String configKey);
}
