/*
 * Names three first-level cache kinds; no constant carries fields or behavior.
 */
package com.zalmevel.common.cache.firstcache;

/**
 * <p>Description: 一级缓存部分的枚举值  </p>
 *
 */
public enum FirstCacheEnum {

    CaffeineDefaultClient,
    CaffeineLayeringCacheClient,
    redisGenericCache;
}
