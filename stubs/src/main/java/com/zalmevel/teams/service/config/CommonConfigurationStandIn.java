// Stands in for the suite platform's configuration service (a host of the suite): the tenants' configuration items are
// rows of the table common_configuration (tenant_key, config_key, config_value) of this program's database.
package com.zalmevel.teams.service.config;

import com.zalmevel.teams.domain.configuration.SimpleConfiguration;

import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Both interfaces go through one query on common_configuration. A null key or tenant gives null
 * without querying, and when rows are duplicated the first one returned is used.
 */
@Service
public class CommonConfigurationStandIn implements CommonConfigurationService, CommonConfigurationDao {

    private final JdbcTemplate jdbcTemplate;

    public CommonConfigurationStandIn(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    @Override
    public SimpleConfiguration getConfigByKey(String configKey, String tenantKey) {
        if (configKey == null || tenantKey == null) {
            return null;
        }
        List<SimpleConfiguration> rows = jdbcTemplate.query(
                "SELECT tenant_key, config_key, config_value FROM common_configuration WHERE tenant_key = ? AND config_key = ?",
                (rs, i) -> {
                    SimpleConfiguration c = new SimpleConfiguration();
                    c.setTenantKey(rs.getString(1));
                    c.setConfigKey(rs.getString(2));
                    c.setConfigValue(rs.getString(3));
                    return c;
                }, tenantKey, configKey);
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Override
    public SimpleConfiguration queryConfigByKey(String tenantKey, String configKey) {
        return getConfigByKey(configKey, tenantKey);
    }

    @Override
    public SimpleConfiguration getConfiguration(SimpleConfiguration query) {
        return query == null ? null : getConfigByKey(query.getConfigKey(), query.getTenantKey());
    }
}
