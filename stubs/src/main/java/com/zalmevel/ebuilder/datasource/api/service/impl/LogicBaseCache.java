// Stands in for com.zalmevel.ebuilder.datasource.api.service.impl.LogicBaseCache of the suite (the data-source service's cache).
package com.zalmevel.ebuilder.datasource.api.service.impl;

import com.zalmevel.ebuilder.datasource.api.entity.DsMarkServiceRelation;

import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * The module marks of services, from the settings ebuilder.datasource.service-mark.&lt;service&gt;
 * (none set: no service has a mark).
 */
@Component
public class LogicBaseCache {

    private final Environment environment;

    public LogicBaseCache(Environment environment) {
        this.environment = environment;
    }

    /** the mark of a service; null when it has none */
    public DsMarkServiceRelation getMarkServiceRelation(String serviceName) {
        String mark = serviceName == null ? null : environment.getProperty("ebuilder.datasource.service-mark." + serviceName);
        return StringUtils.hasText(mark) ? new DsMarkServiceRelation(serviceName, mark.trim()) : null;
    }
}
