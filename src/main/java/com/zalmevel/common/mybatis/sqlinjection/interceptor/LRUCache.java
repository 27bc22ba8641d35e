/*
 * Map whose get and put go to a Caffeine cache of at most 20000 entries; inherited LinkedHashMap
 * methods such as size or containsKey see only the map's own, empty, storage.
 */
package com.zalmevel.common.mybatis.sqlinjection.interceptor;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;

import java.util.LinkedHashMap;

/**
 * Map backed by a bounded Caffeine cache; the capacity argument is ignored.
 */
public class LRUCache<K, V> extends LinkedHashMap<K, V> {

	private static final long serialVersionUID = -4407809689385629881L;

	private Cache<Object, Object> loadingCache = Caffeine.newBuilder()         
	        .initialCapacity(1000)
	        .maximumSize(20000)
	        .build();
	
	public LRUCache(int maxCapacity) {
		
	}

	@Override
	public V get(Object key) {
		return (V)((Cache) loadingCache).getIfPresent(key);
	}

	@Override
	public V put(K key, V value) {
		loadingCache.put(key, value);
		// Returns null whatever the key held before.
		return null;
	}
}
