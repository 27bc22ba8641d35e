package com.zalmevel.teams.cache;

/**
 * memcache缓存工具类
 */
public class CacheUtils {

	private static final String CONNECTOR="_";

	/**
	 *
	 * 描述：获取CACHE-KEY
	 *
	 * @param key
	 * @param clazz
	 * @return
	 */
	public static String getCacheKey(String key, Class clazz) {
		// Class full name, "_", then the key, e.g. java.lang.String_42. A null key becomes "null".
		return clazz.getName() + CONNECTOR + key;
	}

	/**
	 *
	 * 描述：获取CACHE-KEY(Long类型)
	 *
	 * @param key
	 * @param clazz
	 * @return
	 */
	public static String getCacheKey(Long key, Class clazz) {
		return clazz.getName() + CONNECTOR + key;
	}

	/**
	 * 获取限制缓存key
	 * @param userId
	 * @return
	 */
	public static String getLimitedQuantityCacheKey(String userId) {
		// e.g. user 7 gives LIMITEDQUANTITY_USERID_7.
		return "LIMITEDQUANTITY_USERID" + CONNECTOR + userId;
	}

}
