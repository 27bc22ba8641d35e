package com.zalmevel.common.cache.firstcache;

/**
 * <p>Description: 一级缓存配置项 </p>
 *
 */
public class FirstCacheConfig {
}
