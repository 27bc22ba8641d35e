// Stands in for the suite component utilities' fluent cache access, over the program's layered cache
// (BaseCache, module "BCW"): one key with an index, or one key with many indexes read as a pipeline.
package com.zalmevel.component.utils.cache;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.component.utils.base.TypeReference;
import com.zalmevel.component.utils.spring.IOCContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CacheBean {

    /** The module of the common component caches (the same one VariableKeyCacheManager reads). */
    public static final String MODULE = "BCW";

    private final String key;
    private List<String> indexes = Collections.emptyList();
    private String index;
    private Object value;

    private CacheBean(String key) {
        this.key = key;
    }

    public static CacheBean key(String key) {
        return new CacheBean(key);
    }

    public static CacheBean keys(String key, List<String> indexes) {
        CacheBean bean = new CacheBean(key);
        bean.indexes = indexes == null ? Collections.emptyList() : indexes;
        return bean;
    }

    public CacheBean index(String index) {
        this.index = index;
        return this;
    }

    public CacheBean value(Object value) {
        this.value = value;
        return this;
    }

    /** Names the cache the entries belong to; the entries are kept under the key all the same. */
    public CacheBean enableCacheSign(String sign) {
        return this;
    }

    public CacheBean enableCacheNewSign(String sign) {
        return this;
    }

    public boolean putCache() {
        return index == null ? cache().set(MODULE, key, value) : cache().set(MODULE, key, index, value);
    }

    public boolean clearCache() {
        return index == null ? cache().del(MODULE, key) : cache().del(MODULE, key, index);
    }

    public Object getCache() {
        return index == null ? cache().get(MODULE, key) : cache().get(MODULE, key, index);
    }

    /** Reads every index of the key; the values stand in the order of the indexes (null: not cached). */
    @SuppressWarnings("unchecked")
    public Pipeline getCacheByPipeLine(TypeReference<Map<String, Object>> type) {
        List<Object> cached = indexes.isEmpty() ? null : cache().getByPipeline(MODULE, key, indexes);
        List<Map<String, Object>> values = new ArrayList<>();
        for (int i = 0; i < indexes.size(); i++) {
            Object item = cached == null || i >= cached.size() ? null : cached.get(i);
            values.add(item instanceof Map ? (Map<String, Object>) item : null);
        }
        return new Pipeline(key, new ArrayList<>(indexes), values);
    }

    static BaseCache cache() {
        return IOCContext.getBean(BaseCache.class);
    }

    /** The values read for a list of indexes, handed through handlers. */
    public static class Pipeline {
        private final String key;
        private final List<String> indexes;
        private final List<Map<String, Object>> values;

        Pipeline(String key, List<String> indexes, List<Map<String, Object>> values) {
            this.key = key;
            this.indexes = indexes;
            this.values = values;
        }

        public String getKey() {
            return key;
        }

        public List<String> getIndexes() {
            return indexes;
        }

        public List<Map<String, Object>> getValues() {
            return values;
        }

        public Pipeline handle(com.zalmevel.component.utils.cache.handler.PipeKeyResultHandler handler) {
            return handler.handle(this);
        }

        public Map<String, Map<String, Object>> handle(com.zalmevel.component.utils.cache.handler.MapConvertHandler handler) {
            return handler.handle(this);
        }
    }
}
