/*
 * Presents a map whose get and put go to a Caffeine cache holding at most 20,000 entries with
 * size-based eviction; the LinkedHashMap it extends stays empty.
 */
package com.zalmevel.common.security.util;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;

import java.util.LinkedHashMap;

/**
 * LRUCache
 *
 * @param <K>
 * @param <V>
 */
public class LRUCache<K, V> extends LinkedHashMap<K,V> {

    private static final long serialVersionUID = -4407809689385629881L;

    private Cache<Object, Object> loadingCache = Caffeine.newBuilder()
            .initialCapacity(1000)
            .maximumSize(20000)
            .build();

    /**
     * maxCapacity is not read; the bound comes from the builder above.
     */
    public LRUCache(int maxCapacity) {
    }

    @Override
    public V get(Object key) {
        return (V) loadingCache.getIfPresent(key);
    }

    @Override
    public V put(K key, V value) {
        loadingCache.put(key, value);
        // Returns null even when a value was replaced, and inherited methods such as size or
        // containsKey see only the empty LinkedHashMap.
        return null;
    }
}
