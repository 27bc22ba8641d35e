// Stands in for the suite component utilities' pipeline step that fetches the values not cached: it
// calls the fetch function with the missing indexes, keeps each answer under its unique key and fills it in.
package com.zalmevel.component.utils.cache.handler;

import com.zalmevel.component.utils.cache.CacheBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class PipeKeyResultHandler {

    private boolean enableCacheNew;
    private String prefix;
    private Function<Map<String, Object>, String> getUniqueKeys;
    private Function<List<String>, ?> pipeGetFunction;

    public PipeKeyResultHandler setEnableCacheNew(boolean enableCacheNew) {
        this.enableCacheNew = enableCacheNew;
        return this;
    }

    public PipeKeyResultHandler setPrefix(String prefix) {
        this.prefix = prefix;
        return this;
    }

    public PipeKeyResultHandler setGetUniqueKeys(Function<Map<String, Object>, String> getUniqueKeys) {
        this.getUniqueKeys = getUniqueKeys;
        return this;
    }

    public PipeKeyResultHandler setPipeGetFunction(Function<List<String>, ?> pipeGetFunction) {
        this.pipeGetFunction = pipeGetFunction;
        return this;
    }

    @SuppressWarnings("unchecked")
    public CacheBean.Pipeline handle(CacheBean.Pipeline pipeline) {
        List<String> missing = new ArrayList<>();
        for (int i = 0; i < pipeline.getIndexes().size(); i++) {
            if (pipeline.getValues().get(i) == null) {
                missing.add(pipeline.getIndexes().get(i));
            }
        }
        if (missing.isEmpty() || pipeGetFunction == null) {
            return pipeline;
        }
        Object answer = pipeGetFunction.apply(missing);
        Collection<?> items = answer instanceof Map ? ((Map<?, ?>) answer).values()
                : answer instanceof Collection ? (Collection<?>) answer : new ArrayList<>();
        Map<String, Map<String, Object>> byKey = new HashMap<>();
        for (Object item : items) {
            if (item instanceof Map) {
                Map<String, Object> value = (Map<String, Object>) item;
                String uniqueKey = getUniqueKeys == null ? null : getUniqueKeys.apply(value);
                if (uniqueKey != null) {
                    byKey.put(uniqueKey, value);
                    if (enableCacheNew) {
                        CacheBean.key(prefix == null ? pipeline.getKey() : prefix).index(uniqueKey).value(value).putCache();
                    }
                }
            }
        }
        for (int i = 0; i < pipeline.getIndexes().size(); i++) {
            if (pipeline.getValues().get(i) == null) {
                pipeline.getValues().set(i, byKey.get(pipeline.getIndexes().get(i)));
            }
        }
        return pipeline;
    }
}
