package com.zalmevel.common.form.redis;

import com.zalmevel.teams.cache.redis.RedisGenericCacheManager;

import java.util.function.BiFunction;

import org.springframework.stereotype.Component;

/**
 * The form module's cache: hashes per form ("form:hash:...:key:" + form id) whose fields are
 * RedisCacheKey texts, kept in the layered cache (local first level over Redis).
 */
@Component("formRedisGenericCacheManager")
public class FormRedisGenericCacheManager extends RedisGenericCacheManager<Object> {

    /**
     * The cached field of the hash, or, when it is not cached, what the loader computes from the
     * key and field, stored there first (a null result is not stored).
     */
    @SuppressWarnings("unchecked")
    public <R> R getEntityByRedis(String key, String item, BiFunction<String, String, R> loader) {
        Object cached = hgetGeneric(key, item);
        if (cached != null) {
            return (R) cached;
        }
        R value = loader.apply(key, item);
        if (value != null) {
            hsetGeneric(key, item, value);
        }
        return value;
    }

    /** As getEntityByRedis, the computed value kept for time seconds (the hash's expiry). */
    @SuppressWarnings("unchecked")
    public <R> R getEntityByRedis(String key, String item, BiFunction<String, String, R> loader, long time) {
        Object cached = hgetGeneric(key, item);
        if (cached != null) {
            return (R) cached;
        }
        R value = loader.apply(key, item);
        if (value != null) {
            hsetGeneric(key, item, value, time);
        }
        return value;
    }
}
