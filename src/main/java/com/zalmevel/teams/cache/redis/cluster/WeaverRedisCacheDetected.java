/*
 * Empty marker class whose bean signals that the Redis startup check has run.
 */
package com.zalmevel.teams.cache.redis.cluster;

/**
 *
 * Redis缓存检测完成的标记
 *
 */
public class WeaverRedisCacheDetected {

    public WeaverRedisCacheDetected() {
    }

}
