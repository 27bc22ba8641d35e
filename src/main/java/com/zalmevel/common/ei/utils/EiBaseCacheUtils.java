/*
 * A static facade over one shared BaseCacheValueExecute that exposes module-scoped cache writes,
 * reads and deletes. The Kryo variants serialize a value with EiKryoSerializer and store the bytes
 * through the executor's byte methods. getCacheValueByKryo reads those bytes and deserializes them
 * into the requested type. Key builders join the parts with a caller-given separator or ":". The
 * "AndManage" methods pass a task id, and for some methods a task type, along with the value.
 */
package com.zalmevel.common.ei.utils;

import com.zalmevel.common.ei.map.execute.BaseCacheValueExecute;
import com.zalmevel.common.ei.serializer.EiKryoSerializer;

import java.io.IOException;

/**
 * 快速缓存工具类
 * 
 */
public class EiBaseCacheUtils {

	private static final BaseCacheValueExecute<Object> valueExecute = new BaseCacheValueExecute<>();
	private static final EiKryoSerializer kryoSerializer = new EiKryoSerializer();
	
	public static boolean cacheValue(String moduleKey, String key, Object value, int time) {
		return valueExecute.cacheValue(moduleKey, key, value, time);
	}
	
	/**
	 * Serializes first, and an IOException becomes a RuntimeException. If serialization yields
	 * null or no bytes, nothing is cached, yet true is returned, so callers see success.
	 */
	public static boolean cacheValueByKryo(String moduleKey, String key, Object value, int time) {
		byte[] bytes = null;
		try {
			bytes = kryoSerializer.serialize(value);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		if (null == bytes || bytes.length == 0) {
			return true;
		}
		return valueExecute.cacheByteValue(moduleKey, key, bytes, time);
	}
	
	public static Object getCacheValue(String moduleKey, String key) {
		return valueExecute.getCacheValue(moduleKey, key);
	}
	
	/**
	 * Cached bytes go straight to the deserializer; an IOException there is rethrown unchecked.
	 */
	public static <T> T getCacheValueByKryo(String moduleKey, String key, Class<T> resultType) {
		byte[] bytes = valueExecute.getCacheValueByte(moduleKey, key);
		try {
			return kryoSerializer.deserialize(bytes, resultType);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	public static boolean clearCacheValue(String moduleKey, String key) {
		return valueExecute.clearCacheValue(moduleKey, key);
	}
	
	public static byte[] getCacheValueByte(String moduleKey, String key) {
		return valueExecute.getCacheValueByte(moduleKey, key);
	}
	
	public static String getCacheKey(String separator, String... keys) {
		return valueExecute.getCacheKey(separator, keys);
	}
	
	public static String getCacheKey(String... keys) {
		return valueExecute.getCacheKey(":", keys);
	}
	
	public static void cacheMinData(String moduleKey, String key, Object value){
		valueExecute.cacheMinData(moduleKey, key, value);
	}
	
	public static void cacheMinData(String moduleKey, String key, Object value, int time){
		valueExecute.cacheMinData(moduleKey, key, value, time);
	}
	
	public static void cacheDataForever(String moduleKey, String key, Object value){
		valueExecute.cacheDataForever(moduleKey, key, value);
	}
	
	public static Boolean cacheAndManage(String moduleKey, String key, Object value, String taskId, String taskType) {
		return valueExecute.cacheAndManage(moduleKey, key, value, taskId, taskType);
	}
	
	/**
	 * Same as cacheAndManage with the task type fixed to "ebuilder-packing".
	 */
	public static Boolean packingCacheAndManage(String moduleKey, String key, Object value, String taskId) {
		return valueExecute.cacheAndManage(moduleKey, key, value, taskId, "ebuilder-packing");
	}
	
	/**
	 * Same as cacheAndManage with the task type fixed to "ebuilder-installer".
	 */
	public static Boolean installerCacheAndManage(String moduleKey, String key, Object value, String taskId) {
		return valueExecute.cacheAndManage(moduleKey, key, value, taskId, "ebuilder-installer");
	}
	
	public static boolean cacheValueAndManage(String moduleKey, String key, Object value, String taskId) {
		return valueExecute.cacheValueAndManage(moduleKey, key, value, taskId);
	}
	
	/**
	 * Applies the same rule for empty serialized bytes as cacheValueByKryo: nothing is stored and
	 * true is returned.
	 */
	public static boolean cacheValueByKryoAndManage(String moduleKey, String key, Object value, String taskId) {
		byte[] bytes = null;
		try {
			bytes = kryoSerializer.serialize(value);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		if (null == bytes || bytes.length == 0) {
			return true;
		}
		return valueExecute.cacheValueByKryoAndManage(moduleKey, key, bytes, taskId);
	}
}
