/*
 * Implements BaseCache as a two-level cache with a local Caffeine-backed client in front of Redis.
 * Most operations validate their arguments, append the key-version suffix from getKeyVersion to
 * the module key, and then run against caffeineClient when the first level is enabled. If the
 * second level is disabled, that local result is returned at once; otherwise the call continues to
 * Redis through redisClient or extendCache. Indexed entries are stored as a string key
 * moduleKey:key::index plus a sorted set KEYZSET:moduleKey:key: that lists the indexes. Indexed
 * reads and writes also keep a per-thread map and a per-traceId map in step. Keys that
 * cacheExtendConfig marks as layered first-cache keys get a local copy filled on read and evicted
 * on write.
 */
package com.zalmevel.common.cache.base.impl;

import com.zalmevel.common.cache.ThreadlocalCache.CacheThreadlocal;
import com.zalmevel.common.cache.ThreadlocalCache.ServiceGroupThreadLocal;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.cache.base.ExtendCache;
import com.zalmevel.common.cache.firstcache.CaffeineLayeringCacheClient;
import com.zalmevel.common.cache.laycache.config.WeaverCacheConfig;
import com.zalmevel.common.cache.laycache.core.manager.CacheManager;
import com.zalmevel.common.cache.laycache.core.redis.clinet.RedisClient;
import com.zalmevel.common.cache.laycache.core.util.CommonUtil;
import com.zalmevel.common.cache.laycache.core.util.StringUtils;
import com.zalmevel.common.cache.tablecache.config.ComInfoCacheExtendConfig;
import com.zalmevel.common.cache.util.TableAndCacheUtil;
import com.zalmevel.teams.cache.config.EteamsCacheConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * 两级缓存实现类
 */
@Component
public class LayCacheUtil implements  BaseCache {

    private static final Logger logger = LoggerFactory.getLogger(LayCacheUtil.class);

    @Lazy
    @Autowired
    CacheManager cacheManager;

    /**
     * Holds the enableFirstCache and enableSecondCache switches, which the routed operations check
     * in that order.
     */
    @Autowired
    WeaverCacheConfig weaverCacheConfig;

    /**
     * Injected as a lazy Spring proxy that resolves its target on first use; carries the Redis
     * batch, zset, counter and add/replace/touch operations the second level delegates to.
     */
    @Lazy
    @Autowired
    ExtendCache extendCache;

    /**
     * Injected only when a RedisClient bean exists; used for direct string-key reads, writes,
     * deletes, TTL lookups and zset membership checks.
     */
    @Autowired(required = false)
    private RedisClient redisClient;

    /**
     * Supplies per-key switches: which keys get a layered local copy, whether indexed reads use
     * Lua, which zsets are bypassed on batch reads, the service-group thread-local settings, and
     * the Lua-in-cluster flag behind getKeyVersion.
     */
    @Autowired
    private ComInfoCacheExtendConfig cacheExtendConfig;

    /**
     * First-level store, addressed by the versioned module key plus key and optional index, in the
     * same shape as the Redis layout.
     */
    @Autowired
    private CaffeineLayeringCacheClient caffeineClient;

    /**
     * Provides the optional key prefix used when recording table names, and the zset expiry
     * settings used by indexed writes.
     */
    @Autowired
    private EteamsCacheConfig eteamsCacheConfig;

    /**
     * Accepts the registration and does nothing; no state is kept per module class.
     */
    @Override
    public void register(String moduleKey, Class<?> clazz)
            throws IllegalAccessException {
    }

    /**
     * Rewrites the whole entry instead of adjusting its TTL: it reads the current value through
     * get and stores it again through set, with time as the new expiry in seconds. Empty
     * arguments, a negative time or a missing value give false. A value that expires between the
     * read and the write is written back anyway.
     */
    @Override
    @Deprecated
    public Boolean expire(String moduleKey, String key, int time) {
        //重新设置缓存，使用传入的过期时间（秒）
        if(StringUtils.isEmpty(moduleKey) || StringUtils.isEmpty(key)){
            return false;
        }

        if(time < 0){
            return false;
        }

        Object value = get(moduleKey, key);
        if(value == null){
            return false;
        }

        set(moduleKey, key, value, time);
        return true;
    }

    /**
     * Returns true exactly when the indexed get finds a non-null value; time only takes part in
     * the negative check.
     */
    @Override
    @Deprecated
    public Boolean expire(String moduleKey, String key, String index, int time) {
        //只判断index对应的缓存是否存在，不修改过期时间
        if(StringUtils.isEmpty(moduleKey) || StringUtils.isEmpty(key) || StringUtils.isEmpty(index)){
            return false;
        }
        if(time < 0){
            return false;
        }

        // 查询intdex对应的value
        Object value = get(moduleKey, key, index);
        if(value == null){
            return false;
        }

        return true;
    }

    /**
     * Reads the TTL of the plain string key moduleKey+suffix:key straight from Redis and bypasses
     * the first level; the -2 returned for empty arguments follows the Redis convention for a
     * missing key.
     */
    @Override
    @Deprecated
    public long getExpire(String moduleKey, String key) {
        //返回这个key剩余的过期时间
        if(StringUtils.isEmpty(moduleKey) || StringUtils.isEmpty(key)){
            return -2;
        }

        moduleKey = moduleKey + getKeyVersion();
        return redisClient.getExpire(moduleKey + ":" + key);

    }

    /**
     * Checks zset membership first, so an index removed from KEYZSET reports -2 even if its string
     * key still exists; otherwise it returns the string key's TTL.
     */
    @Override
    @Deprecated
    public long getExpire(String moduleKey, String key, String index) {
        // 返回传入的index这个缓存的剩余时间,返回-2则表示index对应的缓存不存在。
        if(StringUtils.isEmpty(moduleKey) || StringUtils.isEmpty(key) || StringUtils.isEmpty(index)){
            return -2;
        }

        moduleKey = moduleKey + getKeyVersion();
        // The two key shapes used throughout: the zset key ends with a colon, and the string key
        // has a double colon before the index. For moduleKey m, key k and index 7 they are
        // KEYZSET:m<suffix>:k: and m<suffix>:k::7.
        String zsetKey = "KEYZSET:".concat(moduleKey).concat(":").concat(key).concat(":");
        String stringKey = moduleKey.concat(":").concat(key).concat("::").concat(index);

        boolean res = redisClient.zcontains(zsetKey, index);
        return res ? redisClient.getExpire(stringKey).longValue() : -2;
    }

    /**
     * Existence means get returns non-null. The lookup runs the full read path, so it can also
     * fill the layered local copy.
     */
    @Override
    public boolean containsKey(String moduleKey, String key){
        if(StringUtils.isEmpty(moduleKey) || StringUtils.isEmpty(key)){
            return false;
        }
        if(get(moduleKey, key) != null){
            return true;
        }

        return false;
    }

    /**
     * Does not validate arguments itself; the indexed get returns null for an empty moduleKey, key
     * or index, which yields false. The read can fill the local, per-thread and traceId caches as
     * a side effect.
     */
    @Override
    public boolean containsKey(String moduleKey, String key, String index){
        if(get(moduleKey, key, index) != null){
            return true;
        }
        return false;
    }

    /**
     * Removes the plain entry and the whole index zset for the key. With only the first level
     * enabled it stops after the local delete; with both levels enabled it deletes locally, then
     * in Redis, then locally again for layered keys.
     */
    @Override
    public boolean del(String moduleKey, String key) {
        if(StringUtils.isEmpty(moduleKey) || StringUtils.isEmpty(key)){
            logger.debug("moduleKey=" + moduleKey + "key=" + key + ",moduleKey/key 为空或为null，操作del失败");
            return false;
        }

        moduleKey = moduleKey + getKeyVersion();
        if (weaverCacheConfig.isEnableFirstCache()) {
            caffeineClient.del(moduleKey, key);
            if (!weaverCacheConfig.isEnableSecondCache()) {
                return true;
            }
        }
        // 删除zset
        redisClient.delete("KEYZSET:" + moduleKey + ":" + key + ":");
        // 直接删除对应的string类型缓存
        String redisKey = moduleKey + ":" + key;
        redisClient.delete(redisKey);

        // The layered check here is given the zset-style prefix moduleKey:key: rather than the
        // string key, so whether the second local delete runs depends on how that prefix matches
        // the configured layered keys.
        boolean isEnableFirstCacheKey = cacheExtendConfig.isLayeringFirstCacheKeys(moduleKey + ":" + key + ":");
        if (isEnableFirstCacheKey) {
            caffeineClient.del(moduleKey, key);
        }

        return true;
    }

    /**
     * Removes one index in this order: local copy, zset member, string key, then the per-thread
     * map entry. The traceId-scoped service-group map is not touched here.
     */
    @Override
    public boolean del(String moduleKey, String key, String index) {
        if(StringUtils.isEmpty(moduleKey) || StringUtils.isEmpty(key) || StringUtils.isEmpty(index)){
            logger.debug("moduleKey=" + moduleKey + "，key=" + key + ",index=" + index + ",moduleKey/key/index 为空或为null，操作del失败！");
            return false;
        }

        moduleKey = moduleKey + getKeyVersion();
        // The thread-map key has a single colon before the index, while the Redis string key uses
        // a double colon; get and set build the same single-colon form for the thread maps.
        String cacheKeyNew = moduleKey + ":" + key + ":" + index;
        if (weaverCacheConfig.isEnableFirstCache()) {
            caffeineClient.del(moduleKey, key, index);
            if (!weaverCacheConfig.isEnableSecondCache()) {
                return true;
            }
        }


        String zsetKey = "KEYZSET:".concat(moduleKey).concat(":").concat(key).concat(":");
        String stringKey = moduleKey.concat(":").concat(key).concat("::").concat(index);
        // Once the zset member is removed, the non-Lua indexed get treats the index as missing,
        // even before the string key is deleted.
        redisClient.zremove(zsetKey, index);
        redisClient.delete(stringKey);

        boolean isEnableFirstCacheKey = cacheExtendConfig.isLayeringFirstCacheKeys(stringKey);
        if (isEnableFirstCacheKey) {
            caffeineClient.del(moduleKey, key, index);
        }

        if(CacheThreadlocal.containsKey(cacheKeyNew)){
            HashMap<String, Object> dataValueMap = CacheThreadlocal.get();
            if (dataValueMap != null) {
                dataValueMap.remove(cacheKeyNew);
            }
        }
        return true;
    }

    /**
     * Reads a plain entry in this order: first level (returned alone when the second level is
     * off), then the layered local copy, then Redis. A Redis hit on a layered key is copied
     * locally with the remaining Redis TTL, so both copies expire at about the same time.
     */
    @Override
    public <T> Object get(String moduleKey, String key, Class<T> resultType) {
        if(StringUtils.isEmpty(moduleKey) || StringUtils.isEmpty(key)){
            logger.debug("moduleKey=" + moduleKey + "key=" + key + ",moduleKey/key 为空或为null，操作get失败");
            return false;
        }

        moduleKey = moduleKey + getKeyVersion();
        if (weaverCacheConfig.isEnableFirstCache()) {
            Object res = caffeineClient.get(moduleKey, key);
            if (!weaverCacheConfig.isEnableSecondCache()) {
                return res;
            }
        }
        String stringKey = moduleKey + ":" + key;

        boolean isEnableFirstCacheKey = cacheExtendConfig.isLayeringFirstCacheKeys(stringKey);
        if (isEnableFirstCacheKey) {
            Object result = caffeineClient.get(moduleKey, key);
            if (null != result) {
                return result;
            }
        }
        T result = redisClient.get(stringKey, resultType);
        if (isEnableFirstCacheKey && null != result) {
            // 判断是否有过期时间
            Long expireTime = redisClient.getExpire(stringKey);
            // Only a positive TTL is copied: a Redis TTL of 3600 stores the local copy for 3600
            // seconds, while 0 or less stores nothing locally.
            if (expireTime > 0) {
                caffeineClient.set(moduleKey, key, result, expireTime.intValue());
            }
        }
        return result;
    }

    @Override
    public Object get(String moduleKey, String key) {
        return get(moduleKey, key, Object.class);
    }

    /**
     * Indexed read that tries up to five sources in order: first level, layered local copy,
     * traceId-scoped service-group map, per-thread CacheThreadlocal map, then Redis. After a Redis
     * read the value is written back into the sources this key qualifies for.
     */
    @Override
    public <T> T get(String moduleKey, String key, String index, Class<T> resultType) {
        if(StringUtils.isEmpty(moduleKey) || StringUtils.isEmpty(key) || StringUtils.isEmpty(index)){
            logger.debug("moduleKey=" + moduleKey + "，key=" + key + ",index=" + index + ",moduleKey/key/index 为空或为null，操作get失败！");
            return null;
        }

        moduleKey = moduleKey + getKeyVersion();

        String cacheKeyNew = moduleKey + ":" + key + ":" + index;
        String zsetKey = "KEYZSET:".concat(moduleKey).concat(":").concat(key).concat(":");
        String stringKey = moduleKey.concat(":").concat(key).concat("::").concat(index);

        if (weaverCacheConfig.isEnableFirstCache()) {
            Object res = caffeineClient.get(moduleKey, key, index);
            if (!weaverCacheConfig.isEnableSecondCache()) {
                return (T)res;
            }
        }

        boolean isEnableFirstCacheKey = cacheExtendConfig.isLayeringFirstCacheKeys(stringKey);
        if (isEnableFirstCacheKey) {
            Object result = caffeineClient.get(moduleKey, key, index);
            if (null != result) {
                return (T)result;
            }
        }
        // Records that a service-group map exists for this traceId, so the Redis result can be
        // stored there at the end, even when it is null. Because the lookup uses containsKey, a
        // stored null makes later reads in that trace return null without querying Redis.
        boolean cacheServiceThreadLocal = false;
        boolean isEnableServiceGroupThreadLocal = cacheExtendConfig.isEnableServiceGroupThreadLocal();
        String traceId = null;
        // Applies only when the feature is on, the key belongs to a configured service group, and
        // the current thread's MDC carries a traceId.
        if(isEnableServiceGroupThreadLocal && cacheExtendConfig.containServiceGroupKey(cacheKeyNew)){
            traceId = MDC.get("traceId");
            if(!org.springframework.util.StringUtils.isEmpty(traceId)){
                HashMap<String, Object> serviceGroupThreadLocal = ServiceGroupThreadLocal.get(traceId);
                if(null != serviceGroupThreadLocal){
                    cacheServiceThreadLocal = true;
                    if(serviceGroupThreadLocal.containsKey(cacheKeyNew)){
                        return (T)serviceGroupThreadLocal.get(cacheKeyNew);
                    }
                }
            }
        }

        // CacheThreadlocal.containsKey gates the per-thread map for this key; after that the map's
        // own containsKey decides, so a cached null is returned as null.
        if (CacheThreadlocal.containsKey(cacheKeyNew)) {
            HashMap<String, Object> dataValueMap = CacheThreadlocal.get();
            if (dataValueMap != null) {
                if (dataValueMap.containsKey(cacheKeyNew)) {
                    return (T)dataValueMap.get(cacheKeyNew);
                }
            }
        }
        // 根据配置使用lua脚本或通过对应的zset判断是否能获取到缓存
        Object value = null;
        // The Lua path does the zset check and the read in one returnIfExist call; the other path
        // makes two calls, zcontains and then get.
        if (cacheExtendConfig.isUseLuaEnable()) {
            value = redisClient.returnIfExist(zsetKey, index, stringKey, resultType);
        } else {
            boolean res = redisClient.zcontains(zsetKey, index);
            if (res) {
                // 获取value值
                value = redisClient.get(stringKey, resultType);
            }
        }
        // A layered key with a positive TTL is cached locally and returned here, so the per-thread
        // and service-group maps are not filled on this path.
        if(isEnableFirstCacheKey && null != value){
            // 判断是否有过期时间
            Long expireTime = redisClient.getExpire(stringKey);
            if (expireTime > 0) {
                caffeineClient.set(moduleKey, key, index, value, expireTime.intValue());
                return (T)value;
            }
        }
        // Uses the same gate as the earlier lookup and stores the value, including null from a
        // Redis miss, in the per-thread map. When the map already exists the method returns here
        // and skips the service-group map; when the map has to be created, execution falls
        // through.
        if (CacheThreadlocal.containsKey(cacheKeyNew)) {
            HashMap<String, Object> dataValueMap = CacheThreadlocal.get();
            if (dataValueMap != null) {
                dataValueMap.put(cacheKeyNew, value);
                return (T)value;
            } else {
                dataValueMap = new HashMap<>();
                dataValueMap.put(cacheKeyNew, value);
                CacheThreadlocal.set(dataValueMap);
            }
        }

        // Stores the result, null included, in the traceId map found earlier, fetching that map
        // again by traceId.
        if(cacheServiceThreadLocal && !StringUtils.isEmpty(traceId)){
            HashMap<String, Object> cacheServiceMap = ServiceGroupThreadLocal.get(traceId);
            cacheServiceMap.put(cacheKeyNew,value);
        }
        return (T)value;
    }

    @Override
    public Object get(String moduleKey, String key, String index) {
        return get(moduleKey, key, index, Object.class);
    }

    /**
     * Batch indexed read for up to 1000 indexes: more than that throws, and an empty moduleKey,
     * key or index list returns null. Redis exceptions are logged and turned into a null result.
     */
    @Override
    public List getByPipeline(String moduleKey, String key, List<String> indexes) {
        if(StringUtils.isEmpty(moduleKey) || StringUtils.isEmpty(key)){
            return null;
        }

        if (indexes == null || indexes.isEmpty()) {
            return null;
        }
        if (indexes.size() > 1000) {
            throw new RuntimeException(String.format("moduleKey=%s, key=%s, indexes.size=%s indexes.size过大 操作失败", moduleKey, key, indexes.size()));
        }

        moduleKey = moduleKey.concat(getKeyVersion());
        if (weaverCacheConfig.isEnableFirstCache()) {
            List result = caffeineClient.getByPipeline(moduleKey, key, indexes);
            if (!weaverCacheConfig.isEnableSecondCache()) {
                return result;
            }
        }

        String zsetKey = "KEYZSET:".concat(moduleKey).concat(":").concat(key).concat(":");
        String stringKeyPrefix = moduleKey.concat(":").concat(key).concat("::");
        List<String> stringKeys = new ArrayList<>();
        List<String> zsetMembers = new ArrayList<>();

        // stringKeys and zsetMembers follow the order of indexes, so each position pairs an index
        // with its string key.
        for (String index : indexes) {
            stringKeys.add(stringKeyPrefix.concat(index));
            zsetMembers.add(index);
        }
        // Unless this zset is configured to be bypassed, the zset key and members go to
        // extendCache together with the string keys; a bypassed zset reads only the string keys
        // through redisClient.
        if (!cacheExtendConfig.isPassZsetKeys(zsetKey)) {
            try {
                List result = extendCache.getByPipeline(zsetKey, zsetMembers, stringKeys);
                return result;
            } catch (Exception e) {
                logger.error("setByPipeline error", e);
            }

        } else {
            try {
                return redisClient.getsByPipeline(stringKeys);
            } catch (Exception e) {
                logger.error("setByPipeline error", e);
            }

        }
        return null;
    }

    /**
     * Lists a key's indexes from its KEYZSET sorted set; the range 0 to -1 covers the whole set in
     * Redis terms. Returns null when neither level is enabled.
     */
    @Override
    public Set<String> getAllIndex(String moduleKey, String key) {
        if(StringUtils.isEmpty(moduleKey) || StringUtils.isEmpty(key)){
            logger.debug("moduleKey=" + moduleKey + "，key=" + key + ",moduleKey/key 为空或为null，操作getAllIndex失败！");
            return null;
        }
        // The versioned module key is kept on its own because the first level takes it without the
        // KEYZSET prefix.
        String moduleVersion = moduleKey.concat(getKeyVersion());
        String module = "KEYZSET:".concat(moduleVersion).concat(":").concat(key).concat(":");
        if (weaverCacheConfig.isEnableFirstCache()) {
            Set<String> res = caffeineClient.getAllIndex(moduleVersion, key);
            if (!weaverCacheConfig.isEnableSecondCache()) {
                return res;
            }
        }

        if(weaverCacheConfig.isEnableSecondCache()) {
            return extendCache.zrange(module, 0L, -1L);
        }
        return null;
    }

    @Override
    public boolean set(String moduleKey, String key, Object value){
        return setWithTableNames(moduleKey, key, value, null);
    }

    @Override
    public boolean setWithTableNames(String moduleKey, String key, Object value, String tableNames) {
        // The default lifetime is ten days (864000 s) plus CommonUtil.getRandomInt(10800); for
        // example, 864000 + 2500 = 866500 s. The random offset spreads the expiry of entries
        // written together.
        int expireTime = 10 * 24 * 3600 + CommonUtil.getRandomInt(3 * 3600);

        return setWithTableNames(moduleKey, key, value, expireTime, tableNames);
    }

    @Override
    public boolean set(String moduleKey, String key, String index, Object value){
        return setWithTableNames(moduleKey, key, index, value, null);
    }

    /**
     * Uses the same ten-day-plus-random default lifetime, applied to an indexed entry.
     */
    @Override
    public boolean setWithTableNames(String moduleKey, String key, String index, Object value, String tableNames) {
        int expireTime = 10 * 24 * 3600 + CommonUtil.getRandomInt(3 * 3600);
        return setWithTableNames(moduleKey, key, index, value, expireTime, tableNames);
    }

    @Override
    public boolean set(String moduleKey, String key, Object value, int time) {
        return setWithTableNames(moduleKey, key, value, time, null);
    }

    /**
     * Plain write: rejects an empty moduleKey or key, a null value or a negative time, so a time
     * of 0 passes. It then writes locally and, when the second level is on, writes to Redis
     * through setSecondCache.
     */
    @Override
    public boolean setWithTableNames(String moduleKey, String key, Object value, int time, String tableNames) {
        if(StringUtils.isEmpty(moduleKey) || StringUtils.isEmpty(key) || value == null){
            logger.debug("moduleKey=" + moduleKey + "，key=" + key + ",value=" + value + ",moduleKey/key/value 为空或为null，操作set失败！");
            return false;
        }

        if(time < 0){
            logger.debug("moduleKey=" + moduleKey + "，key=" + key + ",value=" + value + ",time=" + time + ",time<0，操作set失败！");
            return false;
        }

        moduleKey = moduleKey + getKeyVersion();
        if (weaverCacheConfig.isEnableFirstCache()) {
            boolean res = caffeineClient.set(moduleKey, key, key, value, time);
            if (!weaverCacheConfig.isEnableSecondCache()) {
                return res;
            }
        }

        // moduleKey already carries the version suffix here, which setSecondCache expects.
        return setSecondCache(moduleKey, key, value, time, tableNames);
    }

    /**
     * Records the table names the entry depends on, prefixed when a cache prefix is configured. It
     * then writes the value with a TTL of time seconds and evicts any layered local copy, so the
     * next get reloads it from Redis.
     */
    private boolean setSecondCache(String moduleKey, String key, Object value, int time, String tableNames) {
        if(eteamsCacheConfig.hasCachePrefix()) {
            TableAndCacheUtil.saveTableNamesForCache(extendCache, tableNames, eteamsCacheConfig.getPrefixKey() + moduleKey.concat(":").concat(key));
        } else {
            TableAndCacheUtil.saveTableNamesForCache(extendCache, tableNames, moduleKey.concat(":").concat(key));
        }
        String stringKey = moduleKey.concat(":").concat(key);

        // 设置过期时间
        redisClient.set(stringKey, value, time, TimeUnit.SECONDS);

        boolean isEnableFirstCacheKey = cacheExtendConfig.isLayeringFirstCacheKeys(stringKey);
        if (isEnableFirstCacheKey) {
            caffeineClient.del(moduleKey, key);
        }
        return true;
    }

    /**
     * Batch indexed write: time must be positive, unlike the single writes. Each index's string
     * key gets its value and TTL, and each index's zset score is incremented by 1.0. A Redis
     * exception is logged and returns false; if the zset step fails after addByPipeline, the
     * string keys stay written.
     */
    @Override
    public boolean setByPipeline(String moduleKey, String key, List<String> indexes, List values, int time){
        if(StringUtils.isEmpty(moduleKey) || StringUtils.isEmpty(key)){
            logger.debug("moduleKey={} key={} moduleKey/key为空，操作 setByPipeline 失败！", moduleKey, key);
            return false;
        }

        if (indexes == null || indexes.isEmpty() || values == null || values.isEmpty()) {
            logger.debug("indexes/values 不能为空 操作失败");
            return false;
        }

        if (indexes.size() != values.size()) {
            logger.debug("indexes.size() != values.size() 操作失败");
            return false;
        }

        if (time <= 0) {
            logger.debug("time <= 0，操作setByPipeline失败");
            return false;
        }

        // All elements are checked before anything is written, so a bad element aborts the whole
        // batch with a RuntimeException rather than a false result.
        for (int i = 0; i < indexes.size(); i++) {
            if (StringUtils.isEmpty(indexes.get(i))) {
                throw new RuntimeException("indexes 不允许有空元素");
            }
            if (null == values.get(i)) {
                throw new RuntimeException("values 不允许有空元素");
            }
        }

        moduleKey = moduleKey.concat(getKeyVersion());
        if (weaverCacheConfig.isEnableFirstCache()) {
            caffeineClient.setByPipeline(moduleKey, key, indexes, values, time);
            if (!weaverCacheConfig.isEnableSecondCache()) {
                return true;
            }
        }

        String zsetKey = "KEYZSET:".concat(moduleKey).concat(":").concat(key).concat(":");
        String stringKeys = moduleKey.concat(":").concat(key).concat("::");
        int i = 0;
        List<String> keys = new ArrayList<>();
        // A duplicate index collapses to one zset member in this map, while keys keeps both
        // entries.
        Map<String, Double> scoreMembers = new HashMap<>();
        for (String index : indexes) {
            keys.add(stringKeys.concat(index));
            scoreMembers.put(index, 1.0);

            // Each layered local copy is evicted so the next get reloads that index from Redis.
            boolean isEnableFirstCacheKey = cacheExtendConfig.isLayeringFirstCacheKeys(stringKeys.concat(index));
            if (isEnableFirstCacheKey) {
                caffeineClient.del(moduleKey, key, index);
            }
            i++;
        }
        try {
            extendCache.addByPipeline(keys, values, time);
            extendCache.zincrbyWithPipeline(zsetKey, scoreMembers);
        } catch (Exception e) {
            logger.error("setByPipeline error", e);
            return false;
        }
        return true;
    }

    @Override
    public boolean set(String moduleKey, String key, String index, Object value, int time) {
        return setWithTableNames(moduleKey, key, index, value, time, null);
    }

    /**
     * index is not checked for emptiness here. moduleKey is passed on without the version suffix:
     * the first level builds its own versioned key, and setSecondCacheWithIndex appends the suffix
     * itself, so appending it earlier would double it.
     */
    @Override
    public boolean setWithTableNames(String moduleKey, String key, String index, Object value, int time, String tableNames) {
        if (StringUtils.isEmpty(moduleKey) || StringUtils.isEmpty(key) || value == null) {
            logger.debug("moduleKey=" + moduleKey + "，key=" + key + ",value=" + value + ",moduleKey/key/value 为空或为null，操作set失败！");
            return false;
        }

        if (time < 0) {
            logger.debug("moduleKey=" + moduleKey + "，key=" + key + ",value=" + value + ",time=" + time + ",time<0，操作set失败！");
            return false;
        }

        if (weaverCacheConfig.isEnableFirstCache()) {
            /**
             * 一级缓存key 使用Key版本号
             */
            String firstCacheModuleKey = moduleKey + getKeyVersion();
            boolean res = caffeineClient.setWithTableNames(firstCacheModuleKey, key, index, value, time, null);
            if (!weaverCacheConfig.isEnableSecondCache()) {
                return res;
            }
        }

        return setSecondCacheWithIndex(moduleKey, key, index, value, time, tableNames);
    }

    /**
     * Writes the indexed string key, registers the index in the KEYZSET sorted set, records table
     * names against the zset key and evicts the layered local copy. It then updates the per-thread
     * map (only for keys CacheThreadlocal.containsKey accepts) and an existing traceId map, so
     * later indexed gets in the same thread or trace see the new value.
     */
    private boolean setSecondCacheWithIndex(String moduleKey, String key, String index, Object value, int time, String tableNames) {
        moduleKey = moduleKey + getKeyVersion();
        String stringkeys = moduleKey.concat(":").concat(key).concat("::").concat(index);
        redisClient.set(stringkeys, value, time, TimeUnit.SECONDS);

        String module = moduleKey + ":" + key + ":";
        // Without zset expiry, the member score is raised by 1.0. With it, the zset gets a TTL of
        // the base time plus getRandomInt(180) seconds; for example, a base of 3600 plus 40 gives
        // 3640.
        if (!eteamsCacheConfig.isZsetExpire()) {
            extendCache.zincrby("KEYZSET:" + module, index, 1.0);
        } else {
            int baseExpireTime = eteamsCacheConfig.getZsetExpireBaseTime();
            int expireTime = baseExpireTime + CommonUtil.getRandomInt(3 * 60);
            extendCache.zincrbyWithExpire("KEYZSET:" + module, index, expireTime);
        }

        // Table names are recorded against the zset key rather than the per-index string key.
        if (eteamsCacheConfig.hasCachePrefix()) {
            TableAndCacheUtil.saveTableNamesForCache(extendCache, tableNames, eteamsCacheConfig.getPrefixKey() + "KEYZSET:" + module);
        } else {
            TableAndCacheUtil.saveTableNamesForCache(extendCache, tableNames, "KEYZSET:" + module);
        }

        boolean isEnableFirstCacheKey = cacheExtendConfig.isLayeringFirstCacheKeys(stringkeys);
        if (isEnableFirstCacheKey) {
            caffeineClient.del(moduleKey, key, index);
        }
        String cacheKeyNew = moduleKey + ":" + key + ":" + index;
        if (CacheThreadlocal.containsKey(cacheKeyNew)) {
            HashMap<String, Object> dataValueMap = CacheThreadlocal.get();
            if (dataValueMap != null) {
                dataValueMap.put(cacheKeyNew, value);
            } else {
                dataValueMap = new HashMap<>();
                dataValueMap.put(cacheKeyNew, value);
                CacheThreadlocal.set(dataValueMap);
            }

        }
        boolean isEnableServiceGroupThreadLocal = cacheExtendConfig.isEnableServiceGroupThreadLocal();
        if(isEnableServiceGroupThreadLocal && cacheExtendConfig.containServiceGroupKey(cacheKeyNew)){
            String traceId = MDC.get("traceId");
            if(!org.springframework.util.StringUtils.isEmpty(traceId)){
                HashMap<String, Object> serviceGroupThreadLocal = ServiceGroupThreadLocal.get(traceId);
                if(null != serviceGroupThreadLocal){
                    serviceGroupThreadLocal.put(cacheKeyNew, value);
                }
            }
        }
        return true;
    }

    /**
     * Counter operations pass straight through to the first level and/or extendCache with the
     * versioned key. When both levels are enabled, both apply the change and the Redis-side result
     * is returned.
     */
    @Override
    public Long decrby(String moduleKey, String key, Long value){
        if(StringUtils.isEmpty(moduleKey) || StringUtils.isEmpty(key)){
            logger.debug("moduleKey=" + moduleKey + "，key=" + key + ",value=" + value + ",moduleKey/key/value 为空或为null，操作decrby失败！");
            return null;
        }

        moduleKey = moduleKey + getKeyVersion();
        if (weaverCacheConfig.isEnableFirstCache()) {
            Long res = caffeineClient.decrby(moduleKey, key, value);
            if (!weaverCacheConfig.isEnableSecondCache()) {
                return res;
            }
        }

        return extendCache.decrby(moduleKey, key, value);
    }

    /**
     * Same routing as decrby, with a step of one.
     */
    @Override
    public Long decr(String moduleKey, String key) {
        // 自减
        if(StringUtils.isEmpty(moduleKey) || StringUtils.isEmpty(key)){
            logger.debug("moduleKey=" + moduleKey + "key=" + key + ",moduleKey/key 为空或为null，操作decr失败");
            return null;
        }

        moduleKey = moduleKey + getKeyVersion();
        if (weaverCacheConfig.isEnableFirstCache()) {
            Long res = caffeineClient.decr(moduleKey, key);
            if (!weaverCacheConfig.isEnableSecondCache()) {
                return res;
            }
        }

        return extendCache.decr(moduleKey, key);
    }

    /**
     * Same routing as decr, incrementing by one.
     */
    @Override
    public Long incr(String moduleKey, String key){
        //自增
        if(StringUtils.isEmpty(moduleKey) || StringUtils.isEmpty(key)){
            logger.debug("moduleKey=" + moduleKey + "key=" + key + ",moduleKey/key 为空或为null，操作incr失败");
            return null;
        }

        moduleKey = moduleKey + getKeyVersion();
        if (weaverCacheConfig.isEnableFirstCache()) {
            Long res = caffeineClient.incr(moduleKey, key);
            if (!weaverCacheConfig.isEnableSecondCache()) {
                return res;
            }
        }

        return extendCache.incr(moduleKey, key);
    }

    /**
     * Unlike decrby, a null value is rejected before any level is changed.
     */
    @Override
    public Long incrby(String moduleKey, String key, Long value) {
        if(StringUtils.isEmpty(moduleKey) || StringUtils.isEmpty(key) || value == null){
            logger.debug("moduleKey=" + moduleKey + "，key=" + key + ",value=" + value + ",moduleKey/key/value 为空或为null，操作incrby失败！");
            return null;
        }

        moduleKey = moduleKey + getKeyVersion();
        if (weaverCacheConfig.isEnableFirstCache()) {
            Long res = caffeineClient.incrby(moduleKey, key, value);
            if (!weaverCacheConfig.isEnableSecondCache()) {
                return res;
            }
        }
        return extendCache.incrby(moduleKey, key, value);
    }

    /**
     * Uses the same ten-day-plus-random default lifetime as set.
     */
    @Override
    public boolean add(String moduleKey, String key, Object value) {
        int expireTime = 10*24*3600 + CommonUtil.getRandomInt(3*3600);
        return add(moduleKey, key, value, expireTime);
    }

    /**
     * Routes to the first level and/or extendCache.add with the versioned key. How an existing key
     * is handled is decided there, and the returned boolean comes from the last level that ran.
     */
    @Override
    public boolean add(String moduleKey, String key, Object value, int timeToExpire) {
        if(StringUtils.isEmpty(moduleKey) || StringUtils.isEmpty(key)){
            logger.debug("moduleKey=" + moduleKey + "，key=" + key + ",value=" + value + ",moduleKey/key/value 为空或为null，操作add失败！");
            return false;
        }

        if(timeToExpire < 0){
            logger.debug("moduleKey=" + moduleKey + "，key=" + key + ",value=" + value + ",time=" + timeToExpire + ",time<0，操作add失败！");
            return false;
        }

        moduleKey = moduleKey + getKeyVersion();
        if (weaverCacheConfig.isEnableFirstCache()) {
            boolean res = caffeineClient.add(moduleKey, key, value, timeToExpire);
            if (!weaverCacheConfig.isEnableSecondCache()) {
                return res;
            }
        }

        return extendCache.add(moduleKey, key, value, timeToExpire);
    }

    @Override
    public boolean replace(String moduleKey, String key, Object value) {
        int expireTime = 10*24*3600 + CommonUtil.getRandomInt(3*3600);
        return replace(moduleKey, key, value, expireTime);
    }

    /**
     * Routed like add; a negative timeToExpire is rejected before either level changes.
     */
    @Override
    public boolean replace(String moduleKey, String key, Object value, int timeToExpire) {
        //替换缓存
        if(StringUtils.isEmpty(moduleKey) || StringUtils.isEmpty(key)){
            logger.debug("moduleKey=" + moduleKey + "，key=" + key + ",value=" + value + ",moduleKey/key/value 为空或为null，操作replace失败！");
            return false;
        }

        if(timeToExpire < 0){
            logger.debug("moduleKey=" + moduleKey + "，key=" + key + ",value=" + value + ",time=" + timeToExpire + ",time<0，操作add失败！");
            return false;
        }

        moduleKey = moduleKey + getKeyVersion();
        if (weaverCacheConfig.isEnableFirstCache()) {
            boolean res = caffeineClient.replace(moduleKey, key, value, timeToExpire);
            if (!weaverCacheConfig.isEnableSecondCache()) {
                return res;
            }
        }
        return extendCache.replace(moduleKey, key, value, timeToExpire);
    }

    /**
     * Reads a plain entry and resets its expiry to newExp in one call, on both levels when both
     * are enabled, and returns the Redis-side value.
     */
    @Override
    public Object getAndTouch(String moduleKey, String key, int newExp) {
        if(StringUtils.isEmpty(moduleKey) || StringUtils.isEmpty(key)){
            logger.debug("moduleKey=" + moduleKey + "，key=" + key + ",moduleKey/key/value 为空或为null，操作getAndTouch失败！");
            return null;
        }

        moduleKey = moduleKey + getKeyVersion();
        if (weaverCacheConfig.isEnableFirstCache()) {
            Object res = caffeineClient.getAndTouch(moduleKey, key, newExp);
            if (!weaverCacheConfig.isEnableSecondCache()) {
                return res;
            }
        }

        Object value = extendCache.getAndTouch(moduleKey, key, newExp);
        return value;
    }

    /**
     * Resets a plain entry's expiry to exp on the enabled levels and returns the result of the
     * last level that ran.
     */
    @Override
    public boolean touch(String moduleKey, String key, int exp) {
        if(StringUtils.isEmpty(moduleKey) || StringUtils.isEmpty(key)){
            logger.debug("moduleKey=" + moduleKey + "，key=" + key + ",moduleKey/key/value 为空或为null，操作touch失败！");
            return false;
        }
        moduleKey = moduleKey + getKeyVersion();
        if (weaverCacheConfig.isEnableFirstCache()) {
            boolean res = caffeineClient.touch(moduleKey, key, exp);
            if (!weaverCacheConfig.isEnableSecondCache()) {
                return res;
            }
        }

        return extendCache.touch(moduleKey, key, exp);
    }


    /**
     * Applies exp seconds only to the index zset key KEYZSET:moduleKey:key:. The per-index string
     * keys keep their own TTLs, the first level is not touched, and exp must be positive.
     */
    @Override
    public boolean expireAll(String moduleKey, String key, int exp) {
        if (StringUtils.isEmpty(moduleKey) || StringUtils.isEmpty(key)) {
            return false;
        }

        if(exp <= 0){
            return false;
        }

        moduleKey = moduleKey + getKeyVersion();
        String module = moduleKey + ":" + key + ":";

        redisClient.touch("KEYZSET:" + module, exp);
        return true;
    }

    /**
     * Always returns null; batch reads of plain keys go through getsByPipeline.
     */
    @Override
    public <T> Map<String, T> gets(String moduleKey, Collection<String> keyCollections, Class<T> resultType) {
        return null;
    }

    /**
     * Batch read of plain keys, each prefixed with the versioned module key and a colon. A null
     * list returns null, while an empty list is logged and still passed on.
     */
    @Override
    public List getsByPipeline(String moduleKey, List<String> keys) {
        if (StringUtils.isEmpty(moduleKey)) {
            logger.debug("moduleKey=" + moduleKey + ",moduleKey为空或为null，操作getsByPipeline失败！");
            return null;
        }

        if(keys == null || keys.size() == 0){
            logger.debug("keyCollections=" + keys + ",keyCollections为空或为null，操作getsByPipeline失败！");
            if (keys == null) {
                return null;
            }
        }

        moduleKey = moduleKey + getKeyVersion();
        if (weaverCacheConfig.isEnableFirstCache()) {
            List result = caffeineClient.getsByPipeline(moduleKey, keys);
            if (!weaverCacheConfig.isEnableSecondCache()) {
                return result;
            }
        }

        if(weaverCacheConfig.isEnableSecondCache()) {
            List<String> keyList = new ArrayList<>();

            // For moduleKey m and keys [a, b], the Redis keys are m<suffix>:a and m<suffix>:b,
            // kept in the same order.
            for(Iterator it = keys.iterator(); it.hasNext(); ) {
                keyList.add(moduleKey + ":" + it.next().toString());
            }

            List result = extendCache.getsByPipeline(keyList);
            return result;
        }

        return null;
    }

    /**
     * Suffix appended to module keys, chosen by the Lua-in-cluster flag. Switching that flag
     * points reads and writes at a different set of Redis and local keys, and entries under the
     * other suffix are no longer read.
     */
    private String getKeyVersion() {
        return cacheExtendConfig.isUseLuaInCluster() ? WeaverCacheConfig.cacheVersionLua : WeaverCacheConfig.cacheVersion;
    }

}
