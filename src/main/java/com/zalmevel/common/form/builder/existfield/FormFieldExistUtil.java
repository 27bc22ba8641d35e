/*
 * Lazily builds and caches a map from component key to type, taken from ComponentKeyAndType.
 */
package com.zalmevel.common.form.builder.existfield;

import java.util.HashMap;
import java.util.Map;

public class FormFieldExistUtil {
    public static volatile Map<String, String> formFieldEnumMap = null;

    public static Map<String, String> getBrowserEnumMap() {
        // The check is unsynchronized, so concurrent first callers may each build a map. Each one
        // assigns a complete map, and volatile publishes that assignment to other threads.
        if(formFieldEnumMap == null) {
            initMap();
        }
        return formFieldEnumMap;
    }

    public static void initMap() {
        Map<String, String> map = new HashMap<>(8);
        for (ComponentKeyAndType option : ComponentKeyAndType.values()) {
            map.put(option.getComponentKey(), option.getType());
        }
        formFieldEnumMap = map;
    }
}
