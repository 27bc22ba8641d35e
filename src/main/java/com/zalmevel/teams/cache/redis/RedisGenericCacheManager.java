/*
 * Wraps a Spring RedisTemplate as a generic two-level cache: plain values and hash fields are
 * looked up first in a local layering cache and then in Redis, and writes go to whichever levels
 * EteamsCacheConfig enables. Most methods first prepend the configured key prefix, so callers pass
 * bare keys and both levels use the same prefixed key. Set and list operations, whole-hash reads
 * and writes, and the pattern deletes use Redis alone. Each Redis call is timed and written to the
 * WeaJedisLog performance log. Exceptions are logged and turned into false, zero or null instead
 * of propagating.
 */
package com.zalmevel.teams.cache.redis;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.cache.firstcache.CaffeineLayeringCacheClient;
import com.zalmevel.common.cache.laycache.core.redis.clinet.JedisClient.WeaJedisLog;
import com.zalmevel.teams.cache.config.CacheRefreshConfig;
import com.zalmevel.teams.cache.config.EteamsCacheConfig;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * @Description: 通过RedisTemplate<String, Object>对象 来获取Redis中的String或Object类型的缓存数据
 */
@Component
@Deprecated
public class RedisGenericCacheManager<T> {

    /**
     * Logger keyed to the runtime class, used only for the exceptions that every operation catches
     * before returning its default value.
     */
    private final Logger logger = org.slf4j.LoggerFactory.getLogger(this.getClass());
    /**
     * 本地缓存 模块名称
     */
    private static final String REDIS_GENERIC_CACHE_MODULE_NAME = "REDIS_GENERIC_CACHE_MODULE_NAME";

    /**
     * Optional bean: with required=false it stays null when no RedisTemplate bean exists, and
     * setRedisTemplate can supply one instead. Every second-level operation goes through this
     * template.
     */
    @Autowired(required = false)
    private RedisTemplate<String, Object> redisTemplate;
    /**
     * Supplies the key prefix and the three switches read on each call: first level enabled,
     * second level enabled, and only first level.
     */
    @Autowired
    private EteamsCacheConfig cacheConfig;
    /**
     * Local first-level cache, also optional; the value and hash calls mostly guard it with
     * isEnableFirstCache(), and every entry is stored under REDIS_GENERIC_CACHE_MODULE_NAME as its
     * module.
     */
    @Autowired(required = false)
    private CaffeineLayeringCacheClient layeringCacheClient;
    /**
     * Decides per key whether a read or written value is serialized into the performance log, and
     * caps the serialized length that may be logged.
     */
    @Autowired
    private CacheRefreshConfig cacheRefreshConfig;

    /**
     * Replaces the template used by all Redis calls; it writes the same field that injection
     * fills.
     */
    public void setRedisTemplate(RedisTemplate<String, Object> redisTemplate) {
        this.redisTemplate = redisTemplate;
    }

    /**
     * Sets a time-to-live in seconds on the prefixed Redis key. Only Redis is touched, so a copy
     * of the value in the first-level cache is not affected. A time of zero or less skips the call
     * but still returns true; false comes only from an exception.
     */
    public boolean expire(String key, long time) {
        try {
            if (cacheConfig.hasCachePrefix()) {
                key = cacheConfig.getPrefixKey() + key;
            }
            if (time > 0) {
                long startTime = System.currentTimeMillis();
                redisTemplate.expire(key, time, TimeUnit.SECONDS);
                WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, String.format("expire %s %s", key, time));
            }
            return true;
        } catch (Exception e) {
            logger.error("Redis expire() Exception:", e);
            return false;
        }
    }

    /**
     * Returns the remaining seconds Redis reports for the prefixed key, where Redis uses -1 for a
     * key with no expiry and -2 for a missing key. An exception yields 0. The finally block writes
     * the timing log on both the success and the failure path.
     */
    public long getExpire(String key) {
        if (cacheConfig.hasCachePrefix()) {
            key = cacheConfig.getPrefixKey() + key;
        }
        long startTime = System.currentTimeMillis();
        try {
            return redisTemplate.getExpire(key, TimeUnit.SECONDS);
        } catch (Exception e) {
            logger.error("Redis getExpire() Exception:", e);
            return 0;
        } finally {
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, String.format("ttl %s ", key));
        }
    }

    /**
     * Answers from the first-level cache when that level is enabled: a local hit gives true, and
     * with only-first-level set a local miss gives false without asking Redis. Otherwise a local
     * miss, or a disabled first level, falls through to a Redis EXISTS when the second level is
     * enabled. With neither source able to answer, the result is false.
     */
    public boolean hasKey(String key) {
        try {
            if (cacheConfig.hasCachePrefix()) {
                key = cacheConfig.getPrefixKey() + key;
            }
            Object result = null;
            if (cacheConfig.isEnableFirstCache()) {
                result = layeringCacheClient.get(REDIS_GENERIC_CACHE_MODULE_NAME,key);
                if (cacheConfig.isOnlyFirstCache()) {
                    return null == result ? false : true ;
                }
            }
            if (null == result && cacheConfig.isEnableSecondCache()) {
                long startTime = System.currentTimeMillis();
                boolean redisRes = redisTemplate.hasKey(key);
                WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, String.format("exists %s", key));
                return redisRes;
            }
            // Reached after a local hit, or when Redis was not consulted; true only for a local
            // hit.
            return null != result;
        } catch (Exception e) {
            logger.error("Redis hasKey() Exception:", e);
            return false;
        }
    }

    /**
     * Removes one or more keys from both enabled levels; a null or empty argument does nothing.
     * The prefix is written back into the argument array's elements before either level is
     * touched, so the first-level and Redis deletes see the same keys.
     */
    @SuppressWarnings("unchecked")
    public void del(String... key) {
        try {
            if (key != null && key.length > 0) {
                if (cacheConfig.hasCachePrefix()) {
                    for (int i =0;i<key.length;i++){
                        key[i] = cacheConfig.getPrefixKey() + key[i];
                    }
                }
                // A single key uses the single-key delete and writes no performance log. Several
                // keys are cleared one by one locally and then in one Redis delete with the whole
                // list, e.g. del("a","b") with prefix "p:" removes p:a and p:b in one call.
                if (key.length == 1) {
                    //本地一级缓存 用 清除 模块名+Key
                    if(cacheConfig.isEnableFirstCache()){
                        layeringCacheClient.del(REDIS_GENERIC_CACHE_MODULE_NAME,key[0]);
                    }
                    //redis 二级缓存
                    if(cacheConfig.isEnableSecondCache()){
                        redisTemplate.delete(key[0]);
                    }
                } else {
                    if(cacheConfig.isEnableFirstCache()){
                        for(String k : key){
                            //一级缓存
                            layeringCacheClient.del(REDIS_GENERIC_CACHE_MODULE_NAME,k);
                        }
                    }
                    if(cacheConfig.isEnableSecondCache()){
                        long startTime = System.currentTimeMillis();
                        redisTemplate.delete(Arrays.asList(key));
                        WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, String.format("delete %s", Arrays.asList(key)));
                    }

                }
            }
        } catch (Exception e) {
            logger.error("Redis del() Exception:", e);
        }
    }

    /**
     * Finds every Redis key that starts with the prefixed argument through a KEYS pattern and
     * deletes them in one call, e.g. prefix "p:" and argument "user" give the pattern "p:user*".
     * The first-level cache is not cleared here. The timing covers only the delete, not the KEYS
     * lookup.
     */
    public void deleteByPrex(String prex) {
        try {
            if (cacheConfig.hasCachePrefix()) {
                prex = cacheConfig.getPrefixKey() + prex;
            }
            Set<String> keys = redisTemplate.keys(prex + "*");
            long startTime = System.currentTimeMillis();
            redisTemplate.delete(keys);
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, String.format("delete keys %s", keys));
        } catch (Exception e) {
            logger.error("Redis deleteByPrex() Exception:", e);
        }
    }

    /**
     * Same scheme as deleteByPrex but matching the end of the key. The configured prefix goes in
     * front of the wildcard, so suffix "_list" with prefix "p:" becomes "p:*_list", and only
     * prefixed keys can match.
     */
    public void deleteBySuffix(String suffix) {
        try {
            String pattern = "*" + suffix;
            if (cacheConfig.hasCachePrefix()) {
                pattern = cacheConfig.getPrefixKey() + pattern;
            }
            Set<String> keys = redisTemplate.keys(pattern);
            long startTime = System.currentTimeMillis();
            redisTemplate.delete(keys);
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, String.format("delete keys %s", keys));
        } catch (Exception e) {
            logger.error("Redis deleteBySuffix() Exception:", e);
        }
    }

    /**
     * Wraps the argument in wildcards on both sides and adds no configured prefix, so "order"
     * becomes "*order*" and matches any key in the Redis database that contains that text,
     * prefixed or not. Only Redis is cleared.
     */
    public void deleteByPattern(String pattern) {
        try {
            Set<String> keys = redisTemplate.keys("*" + pattern + "*");
            long inetTime = System.currentTimeMillis();
            redisTemplate.delete(keys);
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - inetTime, String.format("delete keys %s", keys));
        } catch (Exception e) {
            logger.error("Redis deleteByPattern() Exception:", e);
        }
    }

    /**
     * Fetches every key in the Redis database with the pattern "*" and deletes them all,
     * regardless of the configured prefix; the first-level cache is left alone.
     */
    public void deleteAll() {
        try {
            Set<String> keys = redisTemplate.keys("*");
            long inetTime = System.currentTimeMillis();
            redisTemplate.delete(keys);
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - inetTime, String.format("delete keys %s", keys));
        } catch (Exception e) {
            logger.error("Redis deleteAll() Exception:", e);
        }
    }

    /**
     * Reads a plain value, checking the first-level cache before Redis. An empty or null key
     * returns null before any cache is touched. With only-first-level set, the local result is
     * returned as is, hit or miss; otherwise a local hit is returned and a miss falls through to a
     * Redis GET. The cast to T is unchecked, so a stored value of another type fails only where
     * the caller uses it. Exceptions give null, the same as a miss.
     */
    public T getGeneric(String key) {
        if (StringUtils.isEmpty(key)) {
            return null;
        }
        try {
            if (cacheConfig.hasCachePrefix()) {
                key = cacheConfig.getPrefixKey() + key;
            }
            Object result = null;
            if(cacheConfig.isEnableFirstCache()){
                //从一级缓存获取
                result = layeringCacheClient.get(REDIS_GENERIC_CACHE_MODULE_NAME,key);
                if (cacheConfig.isOnlyFirstCache()) {
                    return (T) result;
                }
                if(null != result){
                    return (T) result;
                }
            }
            if(cacheConfig.isEnableSecondCache()){
                //从二级缓存获取
                long startTime = System.currentTimeMillis();
                result = redisTemplate.opsForValue().get(key);
                // When value printing is on for this key, the value is serialized with fastjson,
                // and the call is logged with that text only if the text fits within the
                // configured maximum length. A longer value means no log line for this call at
                // all. Keys without printing get a log line without the value.
                if (cacheRefreshConfig.isPrintValues(key)) {
                    String valueStr = JSON.toJSONString(result);
                    if (valueStr.length() <= cacheRefreshConfig.getPrintValueMaxSize()) {
                        WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, String.format("get %s", key), valueStr);
                    }
                } else {
                    WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, String.format("get %s", key));
                }
                if (cacheConfig.isOnlyFirstCache()){
                    layeringCacheClient.set(REDIS_GENERIC_CACHE_MODULE_NAME,key,result);
                }
            }
            return (T) result;
        } catch (Exception e) {
            logger.error("Redis getGeneric() Exception:", e);
            return null;
        }
    }

    public boolean setGeneric(String key, T value) {
        return setGeneric(key, value, -1);
    }

    /**
     * Writes a plain value to every enabled level. The first level gets it through setAllowNull,
     * so null is stored there too, with the time narrowed to int. Redis gets a SET with a seconds
     * expiry when time is positive and a plain SET otherwise. For example, time 300 gives a
     * 300-second Redis expiry, while the two-argument overload passes -1 and sets no Redis expiry.
     * Returns true unless an exception is thrown, even if both levels are disabled.
     */
    public boolean setGeneric(String key, T value, long time) {
        try {
            if (cacheConfig.hasCachePrefix()) {
                key = cacheConfig.getPrefixKey() + key;
            }
            if(cacheConfig.isEnableFirstCache() ){
                //设置一级缓存
                layeringCacheClient.setAllowNull(REDIS_GENERIC_CACHE_MODULE_NAME,key,value,(int)time);
            }
            if(cacheConfig.isEnableSecondCache()){
                long threadTime = System.currentTimeMillis();
                // 二级缓存过期时间不大于0 则无过期时间
                if (time > 0) {
                    redisTemplate.opsForValue().set(key, value, time, TimeUnit.SECONDS);
                } else {
                    redisTemplate.opsForValue().set(key, value);
                }

                if (cacheRefreshConfig.isPrintValues(key)) {
                    String valueStr = JSON.toJSONString(value);
                    if (valueStr.length() <= cacheRefreshConfig.getPrintValueMaxSize()) {
                        WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - threadTime, String.format("set %s %s %s", key, "-", time), valueStr);
                    }
                } else {
                    WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - threadTime, String.format("set %s %s %s", key, "-", time));
                }
            }
            return true;
        } catch (Exception e) {
            logger.error("Redis setGeneric() Exception:", e);
            return false;
        }
    }

    /**
     * Reads one field of a Redis hash, with the first-level entry addressed by module, key and
     * field together. A local hit, or any local result when only-first-level is set, is returned
     * at once. Otherwise Redis HGET runs when the second level is enabled.
     */
    public T hgetGeneric(String key, String item) {
        try {
            if (cacheConfig.hasCachePrefix()) {
                key = cacheConfig.getPrefixKey() + key;
            }
            Object result = null;
            //先取本地缓存
            if(cacheConfig.isEnableFirstCache()){
                //本地一级缓存  模块名+key+item
               result = layeringCacheClient.get(REDIS_GENERIC_CACHE_MODULE_NAME,key,item);
               if(cacheConfig.isOnlyFirstCache()){
                   return (T) result;
               }
               if(null != result){
                   return (T) result;
               }
            }
            if(null == result && cacheConfig.isEnableSecondCache()){
                //从缓存服务器取数据
                long startTime = System.currentTimeMillis();
                 result = redisTemplate.opsForHash().get(key, item);
                if (cacheRefreshConfig.isPrintValues(key)) {
                    String valueStr = JSON.toJSONString(result);
                    if (valueStr.length() <= cacheRefreshConfig.getPrintValueMaxSize()) {
                        WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, String.format("hget %s %s", key, item), valueStr);
                    }
                } else {
                    WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, String.format("hget %s %s", key, item));
                }
            }
            //设置回一级缓存
            if(cacheConfig.isEnableFirstCache()){
                // Whatever result got this far, including null from a Redis miss or from a
                // disabled second level, is copied back into the first level with time -1. A later
                // read of the same field can then answer locally.
                layeringCacheClient.setAllowNull(REDIS_GENERIC_CACHE_MODULE_NAME,key,item,result,-1);
            }
            return (T)result;
        } catch (Exception e) {
            logger.error("Redis hgetGeneric() Exception:", e);
            return null;
        }
    }

    /**
     * Returns every field of the hash straight from Redis, bypassing the first-level cache even
     * when it is enabled. The map is an unchecked cast of what the template deserialized, and
     * exceptions give null.
     */
    public Map<Object, T> hmgetGeneric(String key) {
        try {
            if (cacheConfig.hasCachePrefix()) {
                key = cacheConfig.getPrefixKey() + key;
            }
            long startTime = System.currentTimeMillis();
            Map<Object, T> res = (Map) redisTemplate.opsForHash().entries(key);
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, String.format("hmget %s", key));
            return res;
        } catch (Exception e) {
            logger.error("Redis hmgetGeneric() Exception:", e);
            return null;
        }
    }

    /**
     * Writes all entries of the map into the hash in Redis only; first-level entries for these
     * fields are not touched.
     */
    public boolean hmsetGeneric(String key, Map<String, T> map) {
        try {
            if (cacheConfig.hasCachePrefix()) {
                key = cacheConfig.getPrefixKey() + key;
            }
            long startTime = System.currentTimeMillis();
            redisTemplate.opsForHash().putAll(key, map);
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, String.format("hmset %s", key));
            return true;
        } catch (Exception e) {
            logger.error("Redis hmsetGeneric() Exception:", e);
            return false;
        }
    }

    /**
     * Same write as the two-argument form, followed by a separate expiry call when time is
     * positive. The expiry applies to the whole hash key, e.g. time 60 makes every field of the
     * hash vanish together after 60 seconds. The performance log line covers only the write.
     */
    public boolean hmsetGeneric(String key, Map<String, T> map, long time) {
        try {
            if (cacheConfig.hasCachePrefix()) {
                key = cacheConfig.getPrefixKey() + key;
            }
            long startTime = System.currentTimeMillis();
            redisTemplate.opsForHash().putAll(key, map);
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, String.format("hmset %s", key));
            if (time > 0) {
                redisTemplate.expire(key, time, TimeUnit.SECONDS);
            }
            return true;
        } catch (Exception e) {
            logger.error("Redis hmsetGeneric() Exception:", e);
            return false;
        }
    }

    /**
     * Delegates with time -1, so the field is stored in both levels with no Redis expiry set.
     */
    public boolean hsetGeneric(String key, String item, T value) {
        return hsetGeneric(key, item, value, -1);
    }

    /**
     * Writes one hash field to every enabled level: locally under module, key and field with the
     * time narrowed to int, and in Redis with HSET. A positive time then sets an expiry on the
     * whole Redis hash, so writing one field with time 60 restarts the lifetime of every other
     * field in that hash at 60 seconds.
     */
    public boolean hsetGeneric(String key, String item, T value, long time) {
        try {
            if (cacheConfig.hasCachePrefix()) {
                key = cacheConfig.getPrefixKey() + key;
            }
            if(cacheConfig.isEnableFirstCache() ){
                //设置一级缓存
                layeringCacheClient.setAllowNull(REDIS_GENERIC_CACHE_MODULE_NAME,key,item,value,(int)time);
            }
            if(cacheConfig.isEnableSecondCache()){
                //设置二级缓存
                long startTime = System.currentTimeMillis();
                redisTemplate.opsForHash().put(key, item, value);
                if (cacheRefreshConfig.isPrintValues(key)) {
                    String valueStr = JSON.toJSONString(value);
                    if (valueStr.length() <= cacheRefreshConfig.getPrintValueMaxSize()) {
                        WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, String.format("hset %s %s %s %s", key, item, "-", time), valueStr);
                    }
                } else {
                    WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, String.format("hset %s %s %s %s", key, item, "-", time));
                }
                if (time > 0) {
                    redisTemplate.expire(key, time, TimeUnit.SECONDS);
                }
            }
            return true;
        } catch (Exception e) {
            logger.error("Redis hsetGeneric() Exception:", e);
            return false;
        }
    }

    /**
     * Removes the given fields from both enabled levels, with Redis receiving all fields in one
     * call. Each field is cast to String for the first-level delete, so a non-String field throws
     * ClassCastException there; that exception is caught and logged before Redis is touched.
     */
    public void hdel(String key, Object... item) {
        try {
            if (cacheConfig.hasCachePrefix()) {
                key = cacheConfig.getPrefixKey() + key;
            }
            if(cacheConfig.isEnableFirstCache()){
                //清除一级缓存
                for(Object it : item){
                    layeringCacheClient.del(REDIS_GENERIC_CACHE_MODULE_NAME,key,(String)it);
                }
            }
            if(cacheConfig.isEnableSecondCache()){
                //清除二级缓存
                long startTime = System.currentTimeMillis();
                redisTemplate.opsForHash().delete(key, item);
                WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, String.format("hdel %s %s", key, Arrays.toString(item)));
            }
        } catch (Exception e) {
            logger.error("Redis hdel() Exception:", e);
        }
    }

    /**
     * Same decision as hasKey but for one hash field. A local hit gives true, only-first-level
     * answers from the local result alone, and otherwise Redis HEXISTS decides when the second
     * level is enabled; anything else gives false.
     */
    public boolean hHasKey(String key, String item) {
        try {
            if (cacheConfig.hasCachePrefix()) {
                key = cacheConfig.getPrefixKey() + key;
            }
            Object result = null;
            // 是否启用本地一级缓存
            if(cacheConfig.isEnableFirstCache()){
                result = layeringCacheClient.get(REDIS_GENERIC_CACHE_MODULE_NAME,key,item);
                if(cacheConfig.isOnlyFirstCache()){
                    return null == result ? false : true;
                }
            }
            if(null == result && cacheConfig.isEnableSecondCache()){
                //去redis二级缓存取
                long startTime = System.currentTimeMillis();
                boolean res = redisTemplate.opsForHash().hasKey(key, item);
                WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, String.format("hexists %s %s", key, item));
                return res;
            }
            return null != result;
        } catch (Exception e) {
            logger.error("Redis hHasKey() Exception:", e);
            return false;
        }
    }

    /**
     * Returns all members of a Redis set, cast unchecked to T, so the caller receives a Set
     * whatever T is declared as. The first-level cache is not involved here or in any of the set
     * and list methods below.
     */
    public T sGetGeneric(String key) {
        try {
            if (cacheConfig.hasCachePrefix()) {
                key = cacheConfig.getPrefixKey() + key;
            }
            long startTime = System.currentTimeMillis();
            T res = (T) redisTemplate.opsForSet().members(key);
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, String.format("SMEMBERS %s", key));
            return res;
        } catch (Exception e) {
            logger.error("Redis sGetGeneric() Exception:", e);
            return null;
        }
    }

    /**
     * Tests membership with SISMEMBER. The Boolean from the template is unboxed into the return
     * value, and an exception gives false, the same answer as a non-member.
     */
    public boolean sHasKeyGeneric(String key, T value) {
        try {
            if (cacheConfig.hasCachePrefix()) {
                key = cacheConfig.getPrefixKey() + key;
            }
            long startTime = System.currentTimeMillis();
            boolean res = redisTemplate.opsForSet().isMember(key, value);
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, String.format("sismember %s %s", key, value));
            return res;
        } catch (Exception e) {
            logger.error("Redis sHasKeyGeneric() Exception:", e);
            return false;
        }
    }

    /**
     * Adds values with no expiry by passing -1 to sSetAndTimeGeneric.
     */
    public long sSetGeneric(String key, T... values) {
        return sSetAndTimeGeneric(key, -1, values);
    }

    /**
     * Adds the values with SADD and returns how many were new; members already in the set are not
     * counted, e.g. adding a and b to a set holding a returns 1. A positive time then sets the
     * expiry on the whole set in a separate call, and a non-positive time leaves any existing
     * expiry as it was. Exceptions give 0.
     */
    public long sSetAndTimeGeneric(String key, long time, T... values) {
        try {
            if (cacheConfig.hasCachePrefix()) {
                key = cacheConfig.getPrefixKey() + key;
            }
            long startTime = System.currentTimeMillis();
            Long count = redisTemplate.opsForSet().add(key, values);
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, String.format("sadd %s %s %s", key, "-", time));

            if (time > 0) {
                redisTemplate.expire(key, time, TimeUnit.SECONDS);
            }
            return count;
        } catch (Exception e) {
            logger.error("Redis sSetAndTimeGeneric() Exception:", e);
            return 0;
        }
    }

    /**
     * Returns the set size, which Redis reports as 0 for a missing key; an exception also gives 0.
     */
    public long sGetSetSize(String key) {
        try {
            if (cacheConfig.hasCachePrefix()) {
                key = cacheConfig.getPrefixKey() + key;
            }
            long startTime = System.currentTimeMillis();
            long res = redisTemplate.opsForSet().size(key);
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, String.format("scard %s", key));
            return res;
        } catch (Exception e) {
            logger.error("Redis sGetSetSize() Exception:", e);
            return 0;
        }
    }

    /**
     * Removes the values with SREM and returns how many were actually present and removed;
     * exceptions give 0.
     */
    public long setRemoveGeneric(String key, T... values) {
        try {
            if (cacheConfig.hasCachePrefix()) {
                key = cacheConfig.getPrefixKey() + key;
            }
            long startTime = System.currentTimeMillis();
            Long count = redisTemplate.opsForSet().remove(key, values);
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, String.format("srem %s %s", key, Arrays.toString(values)));
            return count;
        } catch (Exception e) {
            logger.error("Redis setRemoveGeneric() Exception:", e);
            return 0;
        }
    }

    /**
     * Returns list elements from start to end inclusive, cast unchecked to T. Negative indexes
     * count from the tail, so 0 and -1 return the whole list, and 0 and 1 return the first two
     * elements.
     */
    public T lGetGeneric(String key, long start, long end) {
        try {
            if (cacheConfig.hasCachePrefix()) {
                key = cacheConfig.getPrefixKey() + key;
            }
            long startTime = System.currentTimeMillis();
            T res = (T) redisTemplate.opsForList().range(key, start, end);
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, String.format("lrange %s %s %s", key, start, end));
            return res;
        } catch (Exception e) {
            logger.error("Redis lGetGeneric() Exception:", e);
            return null;
        }
    }

    /**
     * Shorthand for the full range 0 to -1; unlike the other list reads, it writes no performance
     * log.
     */
    public T lGetAllGeneric(String key) {
        try {
            if (cacheConfig.hasCachePrefix()) {
                key = cacheConfig.getPrefixKey() + key;
            }
            return (T) redisTemplate.opsForList().range(key, 0, -1);
        } catch (Exception e) {
            logger.error("Redis lGetAllGeneric() Exception:", e);
            return null;
        }
    }

    /**
     * Returns the list length; a missing key reports 0, as does an exception.
     */
    public long lGetListSize(String key) {
        try {
            if (cacheConfig.hasCachePrefix()) {
                key = cacheConfig.getPrefixKey() + key;
            }
            long startTime = System.currentTimeMillis();
            long res = redisTemplate.opsForList().size(key);
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, String.format("llen %s", key));
            return res;
        } catch (Exception e) {
            logger.error("Redis lGetListSize() Exception:", e);
            return 0;
        }
    }

    /**
     * Returns the element at index, where a negative index counts from the tail so -1 is the last
     * element. An exception gives null.
     */
    public T lGetIndexGeneric(String key, long index) {
        try {
            if (cacheConfig.hasCachePrefix()) {
                key = cacheConfig.getPrefixKey() + key;
            }
            long startTime = System.currentTimeMillis();
            T res = (T) redisTemplate.opsForList().index(key, index);
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, String.format("lindex %s %s", key, index));
            return res;
        } catch (Exception e) {
            logger.error("Redis lGetIndexGeneric() Exception:", e);
            return null;
        }
    }

    /**
     * Appends with no expiry through the three-argument form.
     */
    public boolean lSetGeneric(String key, T value) {
        return lSetGeneric(key, value, -1);
    }

    /**
     * Appends one value to the tail of the list, creating the list if the key is absent. A
     * positive time then sets an expiry on the whole list, restarted by every append that passes
     * one.
     */
    public boolean lSetGeneric(String key, T value, long time) {
        try {
            if (cacheConfig.hasCachePrefix()) {
                key = cacheConfig.getPrefixKey() + key;
            }
            long startTime = System.currentTimeMillis();
            redisTemplate.opsForList().rightPush(key, value);
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, String.format("rpush %s %s %s", key, "-", time));

            if (time > 0) {
                redisTemplate.expire(key, time, TimeUnit.SECONDS);
            }
            return true;
        } catch (Exception e) {
            logger.error("Redis lSetGeneric() Exception:", e);
            return false;
        }
    }

    public boolean lSetAllGeneric(String key, T value) {
        return lSetAllGeneric(key, value, -1);
    }

    /**
     * Appends through rightPushAll and, when time is positive, sets an expiry on the whole list.
     * The two-argument form passes -1, which leaves any existing expiry untouched.
     */
    public boolean lSetAllGeneric(String key, T value, long time) {
        try {
            if (cacheConfig.hasCachePrefix()) {
                key = cacheConfig.getPrefixKey() + key;
            }
            long startTime = System.currentTimeMillis();
            redisTemplate.opsForList().rightPushAll(key, value);
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, String.format("rpushAll %s %s %s", key, "-", time));
            if (time > 0) {
                redisTemplate.expire(key, time, TimeUnit.SECONDS);
            }
            return true;
        } catch (Exception e) {
            logger.error("Redis lSetAllGeneric() Exception:", e);
            return false;
        }
    }

    /**
     * Overwrites the element at index. Redis answers an index outside the list, or a missing key,
     * with an error; that error surfaces as an exception here and returns false.
     */
    public boolean lUpdateIndexGeneric(String key, long index, T value) {
        try {
            if (cacheConfig.hasCachePrefix()) {
                key = cacheConfig.getPrefixKey() + key;
            }
            long startTime = System.currentTimeMillis();
            redisTemplate.opsForList().set(key, index, value);
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, String.format("lset %s %s %s", key, index, "-"));
            return true;
        } catch (Exception e) {
            logger.error("Redis lUpdateIndexGeneric() Exception:", e);
            return false;
        }
    }

    /**
     * Removes occurrences of value and returns how many were removed. A positive count removes up
     * to that many from the head, a negative count works from the tail, and 0 removes all of them.
     * For example, count 2 on the list a,b,a,a with value a removes the first two a's and returns
     * 2.
     */
    public long lRemoveGeneric(String key, long count, T value) {
        try {
            if (cacheConfig.hasCachePrefix()) {
                key = cacheConfig.getPrefixKey() + key;
            }
            long startTime = System.currentTimeMillis();
            Long remove = redisTemplate.opsForList().remove(key, count, value);
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, String.format("lrem %s %s %s", key, count, "-"));
            return remove;
        } catch (Exception e) {
            logger.error("Redis lRemoveGeneric() Exception:", e);
            return 0;
        }
    }
}
