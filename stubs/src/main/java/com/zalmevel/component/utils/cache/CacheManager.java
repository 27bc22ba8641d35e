// Stands in for the suite component utilities' cache manager, over the program's layered cache (BaseCache).
package com.zalmevel.component.utils.cache;

import com.zalmevel.common.cache.base.BaseCache;

import java.util.function.Supplier;

import org.springframework.stereotype.Component;

@Component("componentUtilsCacheManager")
public class CacheManager {

    private final BaseCache baseCache;

    public CacheManager(BaseCache baseCache) {
        this.baseCache = baseCache;
    }

    public void putCache(String name, String key, Object value) {
        baseCache.set(CacheBean.MODULE, name, key, value);
    }

    public Object getCache(String name, String key) {
        return baseCache.get(CacheBean.MODULE, name, key);
    }

    /** The cached value, or the supplier's value (stored when not null). */
    public Object getCacheOrGet(String name, String key, Supplier<?> supplier) {
        Object value = getCache(name, key);
        if (value == null) {
            value = supplier.get();
            if (value != null) {
                putCache(name, key, value);
            }
        }
        return value;
    }

    public void removeCache(String name, String key) {
        baseCache.del(CacheBean.MODULE, name, key);
    }
}
