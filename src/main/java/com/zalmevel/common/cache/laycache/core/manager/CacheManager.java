/*
 * Looks up two-level caches by name, returning either all caches under a name or one cache for a
 * name and its layering settings, and lists known names.
 */
package com.zalmevel.common.cache.laycache.core.manager;

import com.zalmevel.common.cache.laycache.core.cache.Cache;
import com.zalmevel.common.cache.laycache.core.setting.LayeringCacheSetting;

import java.util.Collection;

/**
 * @description: 二级缓存顶级接口，提供根据cacheName获取cache方法
 **/
public interface CacheManager {

    Collection<Cache> getCache(String cacheName);

    Cache getCache(String cacheName,LayeringCacheSetting layeringCacheSetting);

    Collection<String> getCacheNames();
}
