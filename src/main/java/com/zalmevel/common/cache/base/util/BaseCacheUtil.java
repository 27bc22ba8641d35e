/*
 * Finds one BaseCache bean in the Spring context and keeps it in a static map, so later calls skip
 * the lookup. getBaseCache first tries a bean named by a fully qualified class name, then the
 * lower-camel name "layCacheUtil", and throws if neither resolves.
 */
package com.zalmevel.common.cache.base.util;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.framework.spring.context.CustomizeSpringContextHolder;

import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;

public class BaseCacheUtil {
	/**
	 * Keyed only by baseCachePath, so it holds at most one entry; threads racing on the first call
	 * may each look the bean up, and the last put wins.
	 */
	private static ConcurrentHashMap<String,BaseCache> baseCacheMap = new ConcurrentHashMap<>();
	private static final String baseCachePath = "com.zalmevel.common.cache.base.impl.LayCacheUtil";
	
	public static BaseCache getBaseCache() {
		// 先去缓存中取 取不到再去spring中取
		BaseCache baseCache = baseCacheMap.get(baseCachePath);
		if (null != baseCache) {
			return baseCache;
		}
		try {
			// A missing or mistyped bean throws BeansException, which is swallowed so the second
			// name can still be tried.
			baseCache = CustomizeSpringContextHolder.getApplicationContext().getBean(baseCachePath, BaseCache.class);
		} catch (BeansException e) {
		}
		// 按全类名取不到时，再按首字母小写的bean名取
		if (null == baseCache) {
			try {
				baseCache = CustomizeSpringContextHolder.getApplicationContext().getBean("layCacheUtil", BaseCache.class);
			} catch (BeansException e) {	}
		}
		
		// Only a found bean is cached, so a failed lookup is retried on every call.
		if (null != baseCache) {
			baseCacheMap.put(baseCachePath, baseCache);
			return baseCache;
		}
		
		throw new NoSuchBeanDefinitionException("未找到 baseCache bean");
	}

}
