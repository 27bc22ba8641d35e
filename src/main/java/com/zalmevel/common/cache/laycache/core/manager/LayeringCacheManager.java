/*
 * Supplies AbstractCacheManager with LayeringCaches that all share one RedisClient. It also tells
 * the manager which held cache was built with default settings, so that a cache asked for with
 * real settings can replace it.
 */
package com.zalmevel.common.cache.laycache.core.manager;

import com.zalmevel.common.cache.laycache.core.cache.Cache;
import com.zalmevel.common.cache.laycache.core.cache.LayeringCache;
import com.zalmevel.common.cache.laycache.core.redis.clinet.RedisClient;
import com.zalmevel.common.cache.laycache.core.setting.LayeringCacheSetting;

/**
 * The manager of the layered caches (LayeringCache over the given RedisClient).
 */
public class LayeringCacheManager extends AbstractCacheManager {

    private final RedisClient redisClient;

    public LayeringCacheManager(RedisClient redisClient) {
        this.redisClient = redisClient;
    }

    @Override
    protected Cache getMissingCache(String cacheName, LayeringCacheSetting layeringCacheSetting) {
        return new LayeringCache(cacheName, layeringCacheSetting, redisClient);
    }

    @Override
    protected boolean isDefaults(Cache cache) {
        // Any other Cache type never counts as default, so once held it is always kept.
        return cache instanceof LayeringCache && ((LayeringCache) cache).getLayeringCacheSetting().isDefaults();
    }

    public RedisClient getRedisClient() {
        return redisClient;
    }
}
