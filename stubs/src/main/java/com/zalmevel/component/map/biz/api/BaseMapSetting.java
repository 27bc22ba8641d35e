// Stands in for the map component's settings service (another service of the suite): a tenant's map settings come from
// the setting component.map.default-map (JSON of mapType, mapKey, mapServiceKey); without it there is no map.
package com.zalmevel.component.map.biz.api;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
public class BaseMapSetting {

    private final Environment environment;

    public BaseMapSetting(Environment environment) {
        this.environment = environment;
    }

    /** The map settings of the current tenant: defaultMap, when set. */
    public Map<String, Object> getMapConfig() {
        Map<String, Object> config = new HashMap<>();
        String defaultMap = environment.getProperty("component.map.default-map");
        if (defaultMap != null && !defaultMap.trim().isEmpty()) {
            config.put("defaultMap", JSON.parseObject(defaultMap));
        }
        return config;
    }

    /** The map settings of a tenant and user (the same for every user here). */
    public Map<String, Object> getMapConfig(String tenantKey, String userId) {
        return getMapConfig();
    }
}
