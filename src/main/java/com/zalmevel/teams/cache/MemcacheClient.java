/*
 * Deprecated cache contract over String keys with value type T. It covers reads, touch with a new
 * expiry, add, set and replace variants with an optional expire and module name, delete, counters,
 * and expiry lookup.
 */
package com.zalmevel.teams.cache;

import java.util.Collection;
import java.util.Map;

/**
 * eteams缓存mc接口
 */
@Deprecated
public interface MemcacheClient<T> {
	String ETMODULEKEY = "ETEAMSCACHE-v";

	T get(final String key);

	/**
	 * The method's own type parameter T hides the interface's T, so the caller picks the map's
	 * value type independently.
	 */
	@Deprecated
	<T> Map<String, T> gets(final Collection<String> keys);

	T getAndTouch(final String key, int expire);

	boolean touch(final String key, int expire);

	boolean add(String key, T value);
	
	/**
	 * 
	 * @param key
	 * @param value
	 * @param module eteams-admin;eteams-checkin等
	 * @return
	 */
	boolean add(String key, T value, String module);

	boolean add(String key, T value, int expire);
	
	boolean add(String key, T value, int expire,String module);
	
	boolean set(String key, T value);
	
	/**
	 * 
	 * @param key
	 * @param value
	 * @param module eteams-admin;eteams-checkin等
	 * @return
	 */
	boolean set(String key, T value,String module);

	boolean set(String key, T value, int expire);

	boolean set(String key, T value, int expire,String module);

	boolean delete(String key);

	boolean replace(String key, T value);

	boolean replace(String key, T value, int expire);

	Long decrby(String key, Long delta);

	Long decr(String key);

	Long incr(String key);

	Long incrby(String key, Long delta);

	/** 获取key 的生存值
	 * @param key
	 * @return
	 * -1表示永久存活
	 * >0表示存活时间
	 */
	Long getExpire(String key);

}
