package com.zalmevel.common.cache.laycache.core.cache;

import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.CacheCommonConfig;

import java.util.concurrent.Callable;

/**
 * A named cache of values by key. get answers from the cache and on a miss calls valueLoader and
 * keeps its result.
 */
public interface Cache {

    String getName();

    <T> T get(String key, Class<T> resultType, Callable<T> valueLoader);

    /**
     * As get, with the global level switches and the per-call options of the annotation
     * (cacheClose, objectZip, firstCacheDeepClone; commonConfig may be null).
     */
    <T> T get(String key, Class<T> resultType, Callable<T> valueLoader, boolean enableFirstCache,
              boolean enableSecondCache, CacheCommonConfig commonConfig);

    void put(String key, Object value);

    void evict(String key);

    /**
     * Removes every entry (commonConfig may be null).
     */
    void clear(CacheCommonConfig commonConfig);
}
