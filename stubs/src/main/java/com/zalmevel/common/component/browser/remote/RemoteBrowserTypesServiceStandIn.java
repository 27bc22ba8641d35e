// Stands in for the suite's browser-types service (a host): the ids a service mode switches off come from settings.
package com.zalmevel.common.component.browser.remote;

import java.util.ArrayList;
import java.util.List;

import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * Reads the switched-off ids of a scene from the setting {@code component.service-mode.<scene>}
 * (comma separated; a null scene reads {@code component.service-mode.browser-types}). No setting:
 * nothing is switched off.
 */
@Component
public class RemoteBrowserTypesServiceStandIn implements RemoteBrowserTypesService {

    private final Environment environment;

    public RemoteBrowserTypesServiceStandIn(Environment environment) {
        this.environment = environment;
    }

    @Override
    public List<String> queryServiceMode(String scene) {
        String value = environment.getProperty("component.service-mode." + (scene == null ? "browser-types" : scene), "");
        List<String> ids = new ArrayList<>();
        for (String id : StringUtils.commaDelimitedListToStringArray(value)) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }
}
