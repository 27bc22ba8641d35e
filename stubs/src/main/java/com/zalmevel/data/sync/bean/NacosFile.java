// Stands in for the data-sync module's names of its configuration files in the config center (none here).
package com.zalmevel.data.sync.bean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NacosFile {

    /** Configuration file kinds to their file names. */
    public static final Map<String, String> nacosMap = new ConcurrentHashMap<>();

    private NacosFile() {
    }
}
