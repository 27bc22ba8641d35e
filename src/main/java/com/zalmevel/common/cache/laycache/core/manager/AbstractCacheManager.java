package com.zalmevel.common.cache.laycache.core.manager;

import com.zalmevel.common.cache.laycache.core.cache.Cache;
import com.zalmevel.common.cache.laycache.core.setting.LayeringCacheSetting;

import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Keeps the caches of this process by name: the container maps a name to a map that holds the
 * cache under that same name. The first cache asked for under a name is kept; one built only to
 * evict or clear (default settings) gives way to the first cache asked for with real settings.
 */
public abstract class AbstractCacheManager implements CacheManager {

    private final ConcurrentMap<String, ConcurrentMap<String, Cache>> cacheContainer = new ConcurrentHashMap<>(16);

    @Override
    public Collection<Cache> getCache(String cacheName) {
        ConcurrentMap<String, Cache> caches = cacheContainer.get(cacheName);
        return caches == null ? Collections.emptyList() : caches.values();
    }

    @Override
    public Cache getCache(String cacheName, LayeringCacheSetting layeringCacheSetting) {
        ConcurrentMap<String, Cache> caches = cacheContainer.computeIfAbsent(cacheName, k -> new ConcurrentHashMap<>(4));
        return caches.compute(cacheName, (k, existing) -> {
            if (existing != null && !(isDefaults(existing) && !layeringCacheSetting.isDefaults())) {
                return existing;
            }
            return getMissingCache(cacheName, layeringCacheSetting);
        });
    }

    @Override
    public Collection<String> getCacheNames() {
        return Collections.unmodifiableSet(cacheContainer.keySet());
    }

    public ConcurrentMap<String, ConcurrentMap<String, Cache>> getCacheContainer() {
        return cacheContainer;
    }

    /**
     * Builds the cache of a name not yet held.
     */
    protected abstract Cache getMissingCache(String cacheName, LayeringCacheSetting layeringCacheSetting);

    /**
     * Whether the cache was built with default settings (only to evict or clear).
     */
    protected abstract boolean isDefaults(Cache cache);
}
