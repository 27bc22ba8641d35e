/*
 * A map type whose get and put go to a Caffeine cache capped at 20000 entries, which evicts
 * entries itself. The constructor's capacity is ignored. Only get and put are routed to the cache;
 * the other Map methods act on the inherited LinkedHashMap storage.
 */
package com.zalmevel.common.security.encryption.tenant;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;

import java.util.LinkedHashMap;

/**
 * 缓存的读写交给 caffeine 实现，容量固定为 20000。
 *
 */
public class LRUCache<K, V> extends LinkedHashMap<K, V> {
    //序列化
    private static final long serialVersionUID = -4407809689385629881L;
    private Cache<Object, Object> loadingCache;

    /**
     * 构造缓存
     *
     * @param maxCapacity 未使用，缓存大小固定
     */
    public LRUCache(int maxCapacity) {
        loadingCache = Caffeine.newBuilder().initialCapacity(1000).maximumSize(20000).build();
    }

    @Override
    // 只从loadingCache中读取，不存在时返回null
    public V get(Object key) {
        return (V) loadingCache.getIfPresent(key);
    }

    @Override
    //put方式把删除最旧元素的问题，交给loadingCache处理，只负责添加修改
    public V put(K key, V value) {
        loadingCache.put(key, value);
        // Always returns null, so callers cannot learn the replaced value from this call.
        return null;
    }

}
