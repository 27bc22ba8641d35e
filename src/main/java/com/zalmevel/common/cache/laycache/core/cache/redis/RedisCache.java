package com.zalmevel.common.cache.laycache.core.cache.redis;

import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.CacheCommonConfig;
import com.zalmevel.common.cache.laycache.core.cache.Cache;
import com.zalmevel.common.cache.laycache.core.redis.clinet.RedisClient;
import com.zalmevel.common.cache.laycache.core.redis.serializer.SerializationException;
import com.zalmevel.common.cache.laycache.core.setting.SecondaryCacheSetting;
import com.zalmevel.common.cache.laycache.core.support.NullValue;
import com.zalmevel.common.cache.util.TableAndCacheUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The second (Redis) level of a layered cache, laid out as BaseCache does for indexed values: the
 * value of key k in the cache named N ("MODULE-v4.0:cacheKey:") is the string "N:k" (so
 * "MODULE-v4.0:cacheKey::k"), and k is a member of the sorted set "KEYZSET:N". A value counts only
 * while its key is in the set, so removing the set clears the whole cache.
 */
public class RedisCache implements Cache {

    private final String name;

    private final RedisClient redisClient;

    private final SecondaryCacheSetting setting;

    private final String tableNames;

    public RedisCache(String name, RedisClient redisClient, SecondaryCacheSetting setting, String tableNames) {
        this.name = name;
        this.redisClient = redisClient;
        this.setting = setting;
        this.tableNames = tableNames;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getZsetKey() {
        return "KEYZSET:" + name;
    }

    public String getRedisKey(String key) {
        return name + ":" + key;
    }

    /**
     * The stored value (NullValue.INSTANCE for a kept null), or null when there is none. A value
     * that cannot be read back throws SerializationException.
     */
    public Object lookup(String key, Class<?> resultType) {
        if (!redisClient.zcontains(getZsetKey(), key)) {
            return null;
        }
        try {
            Class type = resultType == null || resultType.isPrimitive() ? Object.class : resultType;
            return redisClient.get(getRedisKey(key), type);
        } catch (org.springframework.data.redis.serializer.SerializationException e) {
            throw new SerializationException("cannot read " + getRedisKey(key), e);
        }
    }

    /**
     * Seconds the value of key has left (-2 when there is none, -1 when it does not expire).
     */
    public long getExpire(String key) {
        Long ttl = redisClient.getExpire(getRedisKey(key));
        return ttl == null ? -2 : ttl;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> resultType, Callable<T> valueLoader) {
        Object value = lookup(key, resultType);
        if (value == null) {
            try {
                value = valueLoader.call();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            put(key, value);
        }
        return value instanceof NullValue ? null : (T) value;
    }

    @Override
    public <T> T get(String key, Class<T> resultType, Callable<T> valueLoader, boolean enableFirstCache,
                     boolean enableSecondCache, CacheCommonConfig commonConfig) {
        return get(key, resultType, valueLoader);
    }

    /**
     * Keeps value for the set expiration; a null only when null values are allowed, for
     * expiration / magnification, else the key is evicted.
     */
    @Override
    public void put(String key, Object value) {
        long seconds = setting.getTimeUnit().toSeconds(setting.getExpiration());
        Object stored = value;
        if (value == null || value instanceof NullValue) {
            if (!setting.isAllowNullValue()) {
                evict(key);
                return;
            }
            stored = NullValue.INSTANCE;
            seconds = Math.max(1L, seconds / Math.max(1, setting.getMagnification()));
        }
        redisClient.set(getRedisKey(key), stored, seconds, TimeUnit.SECONDS);
        redisClient.zincrby(getZsetKey(), key, 1.0);
        if (tableNames != null && !tableNames.isEmpty()) {
            String zsetKey = getZsetKey();
            if (TableAndCacheUtil.eteamsCacheConfig != null && TableAndCacheUtil.eteamsCacheConfig.hasCachePrefix()) {
                zsetKey = TableAndCacheUtil.eteamsCacheConfig.getPrefixKey() + zsetKey;
            }
            TableAndCacheUtil.saveTableNamesForCache(redisClient, tableNames, zsetKey);
        }
    }

    @Override
    public void evict(String key) {
        redisClient.zremove(getZsetKey(), key);
        redisClient.delete(getRedisKey(key));
    }

    @Override
    public void clear(CacheCommonConfig commonConfig) {
        redisClient.delete(getZsetKey());
    }
}
