/*
 * Keeps values in one static concurrent map, each name stored alongside a companion
 * "<name>_HoldTime" entry holding its expiry instant in epoch milliseconds. put writes both
 * entries, remove deletes both, and checkCacheName reports whether a live entry exists, dropping
 * the pair once its expiry has passed.
 */
package com.zalmevel.common.cache.util;

import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 简易缓存工具类 此类在一些简单对象值缓存中使用
 * 
 * 
 */
public class ExpireConcurrentHashMap {
	private final static Map<String, Object> CACHE_MAP = new ConcurrentHashMap<String, Object>();
	private final static long CACHE_HOLD_TIME_1Scecond = 1000;

	public static void put(String cacheName, Object obj, int cacheHoldSecond) {
		// An entry that exists and has not expired is left untouched, so only absent or expired
		// names are written; a hold of 30 seconds stores now + 30000 as the expiry.
		if (checkCacheName(cacheName)) {
			return;
		}
		CACHE_MAP.put(cacheName, obj);
		CACHE_MAP.put(cacheName + "_HoldTime", System.currentTimeMillis()
				+ ((long) cacheHoldSecond) * CACHE_HOLD_TIME_1Scecond);
	}

	public static int size() {
		// Each cached name occupies two map keys, the value and its hold time, so the pair count
		// is half the map size.
		return CACHE_MAP.isEmpty() ? 0 : CACHE_MAP.size() / 2;
	}

	public static void removeAll() {
		CACHE_MAP.clear();
	}

	public static void remove(String cacheName) {
		CACHE_MAP.remove(cacheName);
		CACHE_MAP.remove(cacheName + "_HoldTime");
	}

	public static boolean checkCacheName(String cacheName) {
		Long cacheHoldTime = (Long) CACHE_MAP.get(cacheName + "_HoldTime");

		if (cacheHoldTime == null || cacheHoldTime == 0) {
			return false;
		}

		if (cacheHoldTime < System.currentTimeMillis()) {
			remove(cacheName);
			return false;
		}

		return true;
	}

	private static SimpleDateFormat format0 = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
}
