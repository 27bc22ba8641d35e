// Stands in for the suite component utilities' last pipeline step: the values found, keyed by a key each gives.
package com.zalmevel.component.utils.cache.handler;

import com.zalmevel.component.utils.cache.CacheBean;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public class MapConvertHandler {

    private final Function<Map<String, Object>, String> keyFunction;

    public MapConvertHandler(Function<Map<String, Object>, String> keyFunction) {
        this.keyFunction = keyFunction;
    }

    public Map<String, Map<String, Object>> handle(CacheBean.Pipeline pipeline) {
        Map<String, Map<String, Object>> result = new LinkedHashMap<>();
        for (Map<String, Object> value : pipeline.getValues()) {
            if (value != null) {
                result.put(keyFunction.apply(value), value);
            }
        }
        return result;
    }
}
