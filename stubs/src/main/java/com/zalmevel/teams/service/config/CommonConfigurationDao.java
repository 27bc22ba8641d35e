// Stands in for the suite platform's store of configuration items.
package com.zalmevel.teams.service.config;

import com.zalmevel.teams.domain.configuration.SimpleConfiguration;

public interface CommonConfigurationDao {

    /** The stored item of the tenant and key that the query names; null when there is none. */
    SimpleConfiguration getConfiguration(SimpleConfiguration query);
}
