/*
 * Holds the in-process level of a layered cache in a Caffeine cache keyed by string. The
 * constructor fixes its size and expiry once. get loads a missing key through Caffeine, so the
 * loader runs inside Caffeine's per-key computation, and a stored NullValue reads back as null.
 */
package com.zalmevel.common.cache.laycache.core.cache.caffeine;

import com.github.benmanes.caffeine.cache.Caffeine;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.CacheCommonConfig;
import com.zalmevel.common.cache.laycache.core.cache.Cache;
import com.zalmevel.common.cache.laycache.core.setting.FirstCacheSetting;
import com.zalmevel.common.cache.laycache.core.support.ExpireMode;
import com.zalmevel.common.cache.laycache.core.support.NullValue;

import java.util.concurrent.Callable;

/**
 * The first (in-process) level of a layered cache, sized and timed by its FirstCacheSetting.
 */
public class CaffeineCache implements Cache {

    private final String name;

    private final com.github.benmanes.caffeine.cache.Cache<String, Object> cache;

    public CaffeineCache(String name, FirstCacheSetting setting) {
        this.name = name;
        // Negative settings are raised to 0, and a maximumSize of 0 lets Caffeine keep no entries
        // at all.
        Caffeine<Object, Object> builder = Caffeine.newBuilder()
                .initialCapacity(Math.max(0, setting.getInitialCapacity()))
                .maximumSize(Math.max(0, setting.getMaximumSize()));
        // An expireTime of 0 or less adds no time-based expiry, and any mode other than ACCESS
        // expires entries after write.
        if (setting.getExpireTime() > 0) {
            if (setting.getExpireMode() == ExpireMode.ACCESS) {
                builder.expireAfterAccess(setting.getExpireTime(), setting.getTimeUnit());
            } else {
                builder.expireAfterWrite(setting.getExpireTime(), setting.getTimeUnit());
            }
        }
        this.cache = builder.build();
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * The stored value (NullValue.INSTANCE for a kept null), or null when there is none.
     */
    public Object lookup(String key) {
        return cache.getIfPresent(key);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> resultType, Callable<T> valueLoader) {
        // If the loader returns null, Caffeine stores nothing and returns null, so the loader runs
        // again on the next get of that key.
        Object value = cache.get(key, k -> {
            // Checked exceptions cannot leave the mapping function, so they are wrapped in
            // IllegalStateException, while runtime ones pass through unchanged.
            try {
                return valueLoader.call();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return value instanceof NullValue ? null : (T) value;
    }

    @Override
    public <T> T get(String key, Class<T> resultType, Callable<T> valueLoader, boolean enableFirstCache,
                     boolean enableSecondCache, CacheCommonConfig commonConfig) {
        // The level flags and commonConfig are ignored, so this behaves exactly like the
        // three-argument get.
        return get(key, resultType, valueLoader);
    }

    @Override
    public void put(String key, Object value) {
        // Caffeine does not accept null values, so a null put removes the key instead of storing
        // anything.
        if (value == null) {
            cache.invalidate(key);
        } else {
            cache.put(key, value);
        }
    }

    @Override
    public void evict(String key) {
        cache.invalidate(key);
    }

    @Override
    public void clear(CacheCommonConfig commonConfig) {
        cache.invalidateAll();
    }

    public long estimatedSize() {
        return cache.estimatedSize();
    }
}
