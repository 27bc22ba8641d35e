/*
 * Three pieces of shared state steer reads: loadLocks holds one lock per key while a miss loads,
 * refreshing holds the keys whose early refresh is under way, and the static REFRESH_EXECUTOR is
 * shared by every LayeringCache in the process. A miss loads under its key's lock after a second
 * Redis check, and a Redis hit near expiry triggers preload.
 */
package com.zalmevel.common.cache.laycache.core.cache;

import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.CacheCommonConfig;
import com.zalmevel.common.cache.laycache.core.cache.caffeine.CaffeineCache;
import com.zalmevel.common.cache.laycache.core.cache.redis.RedisCache;
import com.zalmevel.common.cache.laycache.core.cache.redis.WeaCacheData;
import com.zalmevel.common.cache.laycache.core.listener.RedisPubSubMessage;
import com.zalmevel.common.cache.laycache.core.listener.RedisPublisher;
import com.zalmevel.common.cache.laycache.core.redis.clinet.RedisClient;
import com.zalmevel.common.cache.laycache.core.setting.LayeringCacheSetting;
import com.zalmevel.common.cache.laycache.core.setting.SecondaryCacheSetting;
import com.zalmevel.common.cache.laycache.core.support.NullValue;
import com.zalmevel.common.cache.laycache.core.util.CompressObjectUtil;

import java.io.Serializable;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.SerializationUtils;
import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A cache of two levels: a Caffeine copy in this process (used when the setting enables the first
 * level) over the Redis values shared by all instances. A read goes first level, Redis, then the
 * loader, and the loaded value is written to both. Changes are published on
 * "layering-cache-channel" so other instances drop their first-level copies.
 */
public class LayeringCache implements Cache {

    private static final Logger logger = LoggerFactory.getLogger(LayeringCache.class);

    /**
     * One core thread and at most two; the second thread starts only once the 1000-slot queue is
     * full. With both threads busy and the queue full, AbortPolicy throws
     * RejectedExecutionException, which preload catches. The threads are daemons.
     */
    private static final ExecutorService REFRESH_EXECUTOR = new ThreadPoolExecutor(1, 2, 60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(1000),
            new BasicThreadFactory.Builder().namingPattern("weaver-common-cache-layeringRefresh-%d").daemon(true).build(),
            new ThreadPoolExecutor.AbortPolicy());

    private final String name;

    private final LayeringCacheSetting layeringCacheSetting;

    private final RedisClient redisClient;

    private final CaffeineCache firstCache;

    private final RedisCache secondCache;

    private final ConcurrentHashMap<String, Object> loadLocks = new ConcurrentHashMap<>();

    /**
     * Keys with a refresh in progress; a second hit on the same key starts no second refresh.
     */
    private final Set<String> refreshing = ConcurrentHashMap.newKeySet();

    public LayeringCache(String name, LayeringCacheSetting layeringCacheSetting, RedisClient redisClient) {
        this.name = name;
        this.layeringCacheSetting = layeringCacheSetting;
        this.redisClient = redisClient;
        this.firstCache = new CaffeineCache(name, layeringCacheSetting.getFirstCacheSetting());
        this.secondCache = new RedisCache(name, redisClient, layeringCacheSetting.getSecondaryCacheSetting(),
                layeringCacheSetting.getTableNames());
    }

    @Override
    public String getName() {
        return name;
    }

    public CaffeineCache getFirstCache() {
        return firstCache;
    }

    public RedisCache getSecondCache() {
        return secondCache;
    }

    public LayeringCacheSetting getLayeringCacheSetting() {
        return layeringCacheSetting;
    }

    @Override
    public <T> T get(String key, Class<T> resultType, Callable<T> valueLoader) {
        return get(key, resultType, valueLoader, layeringCacheSetting.isEnableFirstCache(), true, null);
    }

    /**
     * The first level is used when this cache's setting enables it, the second when
     * enableSecondCache. cacheClose calls the loader alone; objectZip keeps a loaded value
     * compressed (as WeaCacheData, which the caller unpacks); firstCacheDeepClone hands out a copy
     * of a first-level value.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> resultType, Callable<T> valueLoader, boolean enableFirstCache,
                     boolean enableSecondCache, CacheCommonConfig commonConfig) {
        if (commonConfig != null && commonConfig.isCacheClose()) {
            return (T) load(valueLoader);
        }
        boolean useFirst = layeringCacheSetting.isEnableFirstCache();
        Object value = useFirst ? firstCache.lookup(key) : null;
        if (value != null) {
            // Only Serializable values are cloned; any other value is returned as the very
            // instance held in Caffeine, so changing it changes the cache.
            if (commonConfig != null && commonConfig.isFirstCacheDeepClone() && value instanceof Serializable) {
                value = SerializationUtils.clone((Serializable) value);
            }
            // A first-level NullValue marker comes back as null without any Redis lookup.
            return (T) unwrap(value);
        }
        if (enableSecondCache) {
            value = secondCache.lookup(key, resultType);
            if (value != null) {
                if (useFirst) {
                    firstCache.put(key, value);
                }
                // Early refresh is checked only on a Redis hit, not on a first-level hit.
                preload(key, valueLoader, commonConfig);
                return (T) unwrap(value);
            }
        }
        // Callers racing on the same key share one lock. The Redis lookup is repeated inside it,
        // so a caller that waited returns the value the first caller stored instead of running the
        // loader again.
        Object lock = loadLocks.computeIfAbsent(key, k -> new Object());
        try {
            synchronized (lock) {
                if (enableSecondCache) {
                    value = secondCache.lookup(key, resultType);
                    if (value != null) {
                        return (T) unwrap(value);
                    }
                }
                Object loaded = load(valueLoader);
                store(key, loaded, commonConfig, useFirst, enableSecondCache);
                // Returned as loaded, even when store kept a compressed copy.
                return (T) loaded;
            }
        } finally {
            // Removing the lock keeps loadLocks from holding an entry for every key ever loaded.
            loadLocks.remove(key);
        }
    }

    @Override
    public void put(String key, Object value) {
        store(key, value, null, layeringCacheSetting.isEnableFirstCache(), true);
        // This instance already holds the new value; EVICT tells the other instances to drop their
        // first-level copies.
        publish(key, RedisPubSubMessage.EVICT);
    }

    @Override
    public void evict(String key) {
        // Redis is cleared before Caffeine: in the other order, a read between the two steps could
        // find the old Redis value and copy it back into the first level.
        secondCache.evict(key);
        firstCache.evict(key);
        publish(key, RedisPubSubMessage.EVICT);
    }

    @Override
    public void clear(CacheCommonConfig commonConfig) {
        secondCache.clear(commonConfig);
        firstCache.clear(commonConfig);
        publish(null, RedisPubSubMessage.CLEAR);
    }

    /**
     * Removes the field key from the Redis hash named as this cache (ComInfo values are kept in a
     * hash per class, whose name is the cache name).
     */
    public void evictFormHash(String key) {
        redisClient.hDel(name, key);
    }

    private void store(String key, Object value, CacheCommonConfig commonConfig, boolean useFirst, boolean useSecond) {
        Object stored = value;
        // Only non-null Serializable values are compressed under objectZip, and the same stored
        // form goes to both levels.
        if (value != null && commonConfig != null && commonConfig.isObjectZip() && value instanceof Serializable) {
            stored = new WeaCacheData(CompressObjectUtil.compressObject((Serializable) value));
        }
        if (useSecond) {
            secondCache.put(key, stored);
        }
        if (useFirst) {
            // The marker is applied after the Redis write, so Redis receives the plain null;
            // Caffeine gets NullValue in place of null only when the secondary setting allows null
            // values.
            if (stored == null && layeringCacheSetting.getSecondaryCacheSetting().isAllowNullValue()) {
                stored = NullValue.INSTANCE;
            }
            firstCache.put(key, stored);
        }
    }

    /**
     * A hit with no more than preloadTime left is loaded again: at once when forceRefresh, else in
     * the background (one refresh of a key at a time).
     */
    private void preload(String key, Callable<?> valueLoader, CacheCommonConfig commonConfig) {
        SecondaryCacheSetting setting = layeringCacheSetting.getSecondaryCacheSetting();
        // With the defaults, preloadTime 1 in HOURS gives 3600 seconds; a value that truncates to
        // 0 seconds, such as 500 MILLISECONDS, turns early refresh off.
        long preloadSeconds = setting.getTimeUnit().toSeconds(setting.getPreloadTime());
        if (preloadSeconds <= 0) {
            return;
        }
        long ttl = secondCache.getExpire(key);
        // The remaining time is compared as seconds: with preloadSeconds 3600, a ttl of 3000
        // refreshes and a ttl of 7200 does not; a negative ttl never refreshes.
        if (ttl < 0 || ttl > preloadSeconds) {
            return;
        }
        Runnable refresh = () -> {
            try {
                // The refresh writes through store with the setting's first-level switch and Redis
                // on. A failed load is logged, not thrown, so the hit is still answered.
                store(key, load(valueLoader), commonConfig, layeringCacheSetting.isEnableFirstCache(), true);
            } catch (RuntimeException e) {
                logger.warn("refresh of {}{} failed", name, key, e);
            } finally {
                refreshing.remove(key);
            }
        };
        // add returns false while a refresh of this key is already running, and then nothing is
        // started.
        if (refreshing.add(key)) {
            if (setting.isForceRefresh()) {
                // forceRefresh loads on the caller's thread, but the caller still gets the old
                // Redis value read before the refresh.
                refresh.run();
            } else {
                try {
                    REFRESH_EXECUTOR.execute(refresh);
                } catch (RejectedExecutionException e) {
                    // A rejected task frees the key so that a later hit can try again.
                    refreshing.remove(key);
                }
            }
        }
    }

    /**
     * Checked exceptions from the loader are wrapped in IllegalStateException, runtime ones pass
     * unchanged, and a NullValue result becomes null.
     */
    private Object load(Callable<?> valueLoader) {
        try {
            return unwrap(valueLoader.call());
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object unwrap(Object value) {
        return value instanceof NullValue ? null : value;
    }

    /**
     * Publishing failures are only logged: the local change stands even if the other instances are
     * not told.
     */
    private void publish(String key, String type) {
        try {
            RedisPublisher.publisher(redisClient, new RedisPubSubMessage(name, key, type));
        } catch (RuntimeException e) {
            logger.warn("publish of {} {} failed", type, name, e);
        }
    }
}
