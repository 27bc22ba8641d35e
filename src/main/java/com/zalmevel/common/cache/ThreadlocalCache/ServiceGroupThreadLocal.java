/*
 * Keeps string-keyed HashMaps in one static Caffeine cache shared by all threads rather than per
 * thread. The cache is built by CaffeineFactory.newExpiredAfterWrite with 60 seconds and 1000 as
 * arguments.
 */
package com.zalmevel.common.cache.ThreadlocalCache;

import com.github.benmanes.caffeine.cache.Cache;
import com.zalmevel.common.cache.firstcache.CaffeineFactory;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class ServiceGroupThreadLocal {
    private static final Cache<String, HashMap<String, Object>> httpThreadLocal = CaffeineFactory
            .newExpiredAfterWrite(60L, TimeUnit.SECONDS, Long.valueOf(1000L));

    public static HashMap<String, Object> get(String key) {
        // Returns null when the cache holds no entry for the key.
        return httpThreadLocal.getIfPresent(key);
    }

    public static void put(String key, HashMap<String, Object> value) {
        httpThreadLocal.put(key, value);
    }

    public static void remove(String key) {
        httpThreadLocal.invalidate(key);
    }

    public static void clear() {
        httpThreadLocal.invalidateAll();
    }
}
