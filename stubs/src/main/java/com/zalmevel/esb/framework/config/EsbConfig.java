// Stands in for the ESB platform's configuration (the ESB is another program of the suite): the folders of its temporary files and of its MapDB context files, from the settings esb.temp-path and esb.mapdb-path.
package com.zalmevel.esb.framework.config;

import java.io.File;

import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
public class EsbConfig {

    private static volatile Environment environment;

    public EsbConfig(Environment environment) {
        EsbConfig.environment = environment;
    }

    /** The folder of temporary files, ending with a separator. */
    public static String getTempPath() {
        return folder("esb.temp-path", "esb-temp");
    }

    /** The folder of MapDB files, ending with a separator. */
    public static String getMapDBPath() {
        return folder("esb.mapdb-path", "esb-mapdb");
    }

    private static String folder(String key, String defaultName) {
        String path = environment == null ? null : environment.getProperty(key);
        if (path == null || path.trim().isEmpty()) {
            path = System.getProperty("java.io.tmpdir") + File.separator + defaultName;
        }
        return path.endsWith(File.separator) ? path : path + File.separator;
    }
}
