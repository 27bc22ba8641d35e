// Stands in for the suite's config-center client: no config center is attached here, so there is no configuration file.
package com.zalmevel.framework.configcenter.sdk.client;

import java.util.Map;

public class ConfigCenterClient {

    private ConfigCenterClient() {
    }

    /** The properties of the named configuration file; null when there is none. */
    public static Map<String, String> getConfig(String fileName) {
        return null;
    }
}
