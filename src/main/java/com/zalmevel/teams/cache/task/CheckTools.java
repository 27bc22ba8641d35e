/*
 * Records cache keys that start with one of the prefixes in EteamsCacheConfig.publicCheckKeys,
 * each with the millisecond time it was recorded, in two static stores: a concurrent map for Redis
 * keys and a Caffeine cache for local keys. The adds and the local removals ignore keys matching
 * no prefix, and do nothing when the prefix list is null or empty. Callers read both stores
 * through the getters.
 */
package com.zalmevel.teams.cache.task;

import com.github.benmanes.caffeine.cache.Cache;
import com.zalmevel.common.cache.firstcache.CaffeineFactory;
import com.zalmevel.teams.cache.config.EteamsCacheConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 
 * @Description: 检测任务缓存key工具
 */

public class CheckTools {

	private static ConcurrentHashMap<String, Long> checkKeysRedis = new ConcurrentHashMap<String, Long>();

	private static  Cache<String,Long> checkKeysLocal = CaffeineFactory.newExpiredAfterWrite(365L, TimeUnit.DAYS,100000L);

	/**
	 * 线程池 
	 */
	private final static ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);

	/**
	 * 添加要检测的 redis缓存 key
	 * @param key
	 */
	public static void addCacheCheck(String key) {
		// With a non-empty prefix list, a null key throws NullPointerException at startsWith.
		if (EteamsCacheConfig.publicCheckKeys != null && EteamsCacheConfig.publicCheckKeys.size() > 0) {
			for (String publicKey : EteamsCacheConfig.publicCheckKeys) {
				//前缀相同的，记录下来
				if (key.startsWith(publicKey)) {
					checkKeysRedis.put(key, System.currentTimeMillis());
					if(checkKeysRedis.size() > 10000){
					}
					// The first matching prefix is enough, so each key is stored once, and adding
					// it again only overwrites its time.
					break ;
				}
			}
		}
	}
	
	/**
	 * 清空要检测的 redis缓存 key
	 */
	public static void removeAllCacheCheck() {
		checkKeysRedis.clear();
	}
	
	/**
	 * 删除缓存的key
	 * @param key
	 */
	public static void removeCacheCheck(String key) {
		// Unlike the local removals, this makes no prefix check; removing an absent key does
		// nothing.
		checkKeysRedis.remove(key);
	}

	public static Map<String,Long>  getCheckKeys(){
		// Returns the live map, so callers see later changes and can change it.
		return checkKeysRedis;
	}

	/**
	 * 保留本地的key
	 * @param key
	 */
	public static void addCacheCheckLocal(String key) {
		if (EteamsCacheConfig.publicCheckKeys != null && EteamsCacheConfig.publicCheckKeys.size() > 0) {
			for (String publicKey : EteamsCacheConfig.publicCheckKeys) {
				//前缀相同的，保存到本地缓存
				if (key.startsWith(publicKey)) {
					checkKeysLocal.put(key, System.currentTimeMillis());
					break ;
				}
			}
		}
	}

	/**
	 * 删除指定的key
	 * @param key
	 */
	public static void removeCacheCheckLocal(String key ){
		if (EteamsCacheConfig.publicCheckKeys != null && EteamsCacheConfig.publicCheckKeys.size() > 0) {
			for (String publicKey : EteamsCacheConfig.publicCheckKeys) {
				//前缀相同的，从本地缓存删除
				if (key.startsWith(publicKey)) {
					checkKeysLocal.invalidate(key);
					break ;
				}
			}
		}
	}
	/**
	 * 删除相同前缀的缓存
	 * @param key
	 */
	public static void removeAllCacheCheckLocal(String key ){
		if (EteamsCacheConfig.publicCheckKeys != null && EteamsCacheConfig.publicCheckKeys.size() > 0) {
			for (String publicKey : EteamsCacheConfig.publicCheckKeys) {
				//前缀相同的，从本地缓存删除
				if (key.startsWith(publicKey)) {
					// The argument, not the configured prefix, is the prefix to remove: with
					// configured "user:" and key "user:1", entries "user:1" and "user:10" go while
					// "user:2" stays.
					if(null != checkKeysLocal && checkKeysLocal.estimatedSize() >0){
						for(Map.Entry<String,Long> item : checkKeysLocal.asMap().entrySet()){
							if(item.getKey().startsWith(key)){
								checkKeysLocal.invalidate(item.getKey());
							}
						}
					}
					break ;
				}
			}

		}
	}
	public static Cache<String,Long>  getCheckKeysLocal(){
		// Returns the shared cache itself, so changes made through it affect every caller.
		return checkKeysLocal;
	}

}
