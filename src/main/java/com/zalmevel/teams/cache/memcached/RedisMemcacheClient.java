/*
 * Serves memcache-style get, add, set, replace, touch, delete and counter calls over two tiers: an
 * in-process first cache and Redis. EteamsCacheConfig chooses, key by key, whether the first cache
 * is used, and switches each tier on or off. Every call adds getKeyPrefix() to the caller's key
 * before it touches either tier. Reads try the first cache, then a per-thread map, then a rate
 * limiter, and only then Redis. Writes update or clear the first cache before Redis, and add and
 * replace run Lua scripts so that the existence check and the write happen as one step. Each Redis
 * call is timed and written to WeaJedisLog, with the value included when printing is enabled and
 * the value is short enough.
 */
package com.zalmevel.teams.cache.memcached;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.cache.firstcache.CaffeineDefaultClient;
import com.zalmevel.common.cache.laycache.core.redis.clinet.JedisClient.WeaJedisLog;
import com.zalmevel.common.cache.laycache.core.util.CommonUtil;
import com.zalmevel.common.cache.util.TableAndCacheUtil;
import com.zalmevel.teams.cache.config.CacheRefreshConfig;
import com.zalmevel.teams.cache.config.EteamsCacheConfig;
import com.zalmevel.teams.cache.limit.RedisLimitTool;
import com.zalmevel.teams.cache.limit.RedisQpsCounter;
import com.zalmevel.teams.cache.redis.serializer.WeaverGenericJackson2JsonRedisSerializer;
import com.zalmevel.teams.cache.task.CheckTools;
import com.zalmevel.common.cache.ThreadlocalCache.CacheThreadlocal;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.dao.DataAccessException;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisCluster;

/**
 * Spring registers this bean under a fixed name and creates it lazily, on first injection or
 * lookup.
 */
@Component("teamsMemcacheClient")
@Lazy
public class RedisMemcacheClient<T> implements TeamsMemcacheClient<T> {

    private static final Logger logger = LoggerFactory.getLogger(RedisMemcacheClient.class);

    /**
     * Used only to serialize the Lua argument in add and replace; set goes through redisTemplate's
     * own configured serializer instead.
     */
    WeaverGenericJackson2JsonRedisSerializer weaverRedisSerializer = new WeaverGenericJackson2JsonRedisSerializer();

    /**
     * Declared with required = false, so this field stays null when the context has no
     * RedisTemplate bean.
     */
    @Autowired(required = false)
    RedisTemplate redisTemplate;

    @Autowired
    private EteamsCacheConfig cacheConfig;

    @Autowired
    private CacheRefreshConfig cacheRefreshConfig;

    @Autowired(required = false)
    private RedisQpsCounter redisQpsCounter;

    /**
     * Rejects only null; an empty string passes and becomes a key made of the prefix alone.
     */
    private boolean isNull(String key) {
        if (key == null) {
            return true;
        }
        return false;
    }

    private final String REPLACE_LUA = "if redis.call('exists',KEYS[1]) == 1 " +
            "then " +
            "    redis.call('set',KEYS[1],ARGV[1]) " +
            "return 'true' else " +
            "    return 'false' " +
            "end ";

    /**
     * EXPIRETIME is swapped for the seconds value as text before each run. The script writes with
     * that expiry only if the key already exists, and returns the string 'true' or 'false'.
     * Because Redis runs a script as one unit, no other write can land between the check and the
     * setex.
     */
    private String REPLACE_EXPIRE_LUA = "if redis.call('exists',KEYS[1]) == 1 " +
            "then " +
            "     redis.call('setex',KEYS[1],EXPIRETIME,ARGV[1]) " +
            "return 'true' else " +
            "    return 'false' " +
            "end ";

    private String GETANDTOUCH_LUA = "if redis.call('exists',KEYS[1]) == 1 " +
            "then " +
            "   local dataValue = redis.call('get',KEYS[1]) " +
            "    redis.call('setex',KEYS[1],EXPIRETIME,dataValue)" +
            "    return dataValue " +
            "else " +
            "    return 'null' " +
            "end ";

    private String GETANDTOUCH_Forerver_LUA = "if redis.call('exists',KEYS[1]) == 1 " +
            "then " +
            "   local dataValue = redis.call('get',KEYS[1]) " +
            "    redis.call('set',KEYS[1],dataValue)" +
            "    return dataValue " +
            "else " +
            "    return 'null' " +
            "end ";

    /**
     * Works the other way round from the replace script: it writes only when the key is absent.
     * For example, add with 3600 runs "setex KEYS[1],3600,ARGV[1]" and returns 'true', or returns
     * 'false' without writing if the key exists.
     */
    private String ADDEX_LUA = " if redis.call('exists',KEYS[1]) == 1 " +
            " then " +
            "   return 'false' " +
            " else " +
            "    redis.call('setex',KEYS[1],EXPIRETIME,ARGV[1]) " +
            "    return 'true' " +
            " end ";

    private static volatile boolean isInitRedisTemplate = false;


    @Autowired
    private CaffeineDefaultClient firstCacheClient;

    /**
     * Consulted before every Redis read in get. A non-null result from redisLimit skips Redis, and
     * makeCount is told the key and result of each read that does go to Redis.
     */
    @Autowired
    private RedisLimitTool redisLimitTool;


    @SuppressWarnings({"unchecked"})
    @Override
    public T get(String key) {
        if (isNull(key)) {
            return null;
        }
        Object result = null;

        // Under only-first-cache mode the local value is final even when it is null. Otherwise a
        // local hit returns at once and a miss falls through to Redis.
        if (cacheConfig.eteamsFirstCache(getKeyPrefix() + key)) {
            result = firstCacheClient.get(getKeyPrefix() + key);
            if (cacheConfig.isOnlyFirstCache()) {
                return (T) result;
            }

            if (null != result) {
                return (T) result;
            }

        }

        // Also reached when the first cache is not used for this key, since result is still null.
        // If the second cache is disabled, the method returns null at the end.
        if (null == result && cacheConfig.isEnableSecondCache()) {
            // keyNew keeps the unprefixed key, because the per-thread map is keyed without the
            // prefix.
            String keyNew = key;
            // The per-thread map uses the unprefixed key. When the key is registered and the map
            // holds an entry for it, that value is returned, null included, and Redis is not read.
            if (CacheThreadlocal.containsKey(keyNew)) {
                HashMap<String, Object> dataValueMap = CacheThreadlocal.get();
                if (dataValueMap != null && dataValueMap.containsKey(keyNew)) {
                    return (T) dataValueMap.get(keyNew);
                }
            }

            //=====新版redis的key前面加上版本号
            key = getKeyPrefix() + key;

            // A forbidden key makes get return null, or throws when the forbidden type is
            // "exception".
            boolean forbidden = forbiddenKeys(key);
            if (forbidden) {
                return null;
            }

            Object limitCache = redisLimitTool.redisLimit(key);
            if (null != limitCache) {
                return (T) redisLimitTool.returnResult(limitCache);
            }

            Object obj = null;
            long startTime = System.currentTimeMillis();
            // The finally block runs even if Redis throws, so the limiter count and the log line
            // happen on every attempt; on an exception obj is still null when it is counted.
            try {
                obj = redisTemplate.boundValueOps(key).get();
            } finally {
                redisLimitTool.makeCount(key, obj);
                String lua = "get " + key;
                // When printing is enabled but the JSON form is longer than the maximum size, no
                // performance line is written at all.
                if (cacheRefreshConfig.isPrintValues(key)) {
                    String valueStr = JSON.toJSONString(obj);
                    if (valueStr.length() <= cacheRefreshConfig.getPrintValueMaxSize()) {
                        WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, lua, valueStr);
                    }
                } else {
                    WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, lua);
                }
            }
            // Only non-null results are remembered per thread, so a Redis miss is asked for again
            // on the next get.
            if (obj != null) {
                if (CacheThreadlocal.containsKey(keyNew)) {
                    HashMap<String, Object> dataValueMap = CacheThreadlocal.get();
                    // With an existing map this returns at once and skips the first-cache fill
                    // below. With no map, a new map is made and the fill still runs.
                    if (dataValueMap != null) {
                        dataValueMap.put(keyNew, obj);
                        return (T) obj;
                    } else {
                        dataValueMap = new HashMap<String, Object>();
                        dataValueMap.put(keyNew, obj);
                        CacheThreadlocal.set(dataValueMap);
                    }
                }
                //一级缓存
                if (cacheConfig.eteamsFirstCache(key)) {
                    //一级缓存时间取剩余时间
                    Long ttl = redisTemplate.boundValueOps(key).getExpire();
                    // The local copy takes Redis's remaining TTL in seconds, so both tiers expire
                    // at about the same time; a null TTL leaves the first cache unfilled.
                    if (null != ttl) {
                        firstCacheClient.doSet(key, obj, ttl.intValue(), null);
                    }
                }
            }
            return (T) obj;
        }
        // Reached only when the second cache is disabled; it returns the first-cache result, which
        // is null here.
        return (T) result;
    }

    @Override
    public <T> Map<String, T> gets(Collection<String> keyCollections) {
        if (keyCollections == null) {
            return null;
        }


        // Calls toString on each element, so a null element in the collection throws a
        // NullPointerException.
        List<String> keyList = new ArrayList<String>();
        Iterator its = keyCollections.iterator();
        while (its.hasNext()) {
            keyList.add(getKeyPrefix() + its.next().toString());
        }


        List<Object> list = null;
        long startTime = System.currentTimeMillis();
        try {
            // Reads Redis only: it skips the first cache, the thread map, the limiter and the
            // forbidden-key check.
            list = redisTemplate.opsForValue().multiGet(keyList);
        } finally {
            String lua = "gets " + keyList.size();
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, lua);
        }

        Map<String, T> dataMap = new HashMap<String, T>();
        Iterator it = keyList.iterator();
        int index = 0;
        while (it.hasNext()) {
            // multiGet returns values in the same order as keyList, with null for missing keys, so
            // the running index lines each value up with its key.
            Object obj = list.get(index);
            // replace removes every occurrence of the prefix text, not just the leading one, to
            // give back the caller's key.
            dataMap.put(it.next().toString().replace(getKeyPrefix(), ""), (T) obj);
            index++;
        }
        return dataMap;
    }

    @Override
    public T getAndTouch(String key, int newExp) {
        // Two separate calls, not one atomic step: a miss leaves the expiry untouched, and touch
        // applies its own default and cap to newExp.
        T result = get(key);
        if (result != null) {
            touch(key, newExp);
        }
        return result;
    }

    @Override
    public boolean touch(String key, int exp) {
        if (isNull(key)) {
            return false;
        }

        // default expiry when none given; at or above the maximum, cap it with a random spread
        if (exp <= 0) exp = 604800;
        if (exp >= cacheConfig.getMaxExpire().intValue()) {
            exp = cacheConfig.getMaxExpire().intValue() + CommonUtil.getRandomInt(3 * 60 * 60);
        }

        key = getKeyPrefix() + key;

        // Keys under the TTL-first-cache rule skip the local touch and go straight to Redis.
        if (cacheConfig.eteamsFirstCache(key) && !cacheConfig.eteamsTtlFirstCache(key)) {
            boolean res = firstCacheClient.touch(key, exp);
            if (cacheConfig.isOnlyFirstCache()) {
                return res;
            }
        }
        if (cacheConfig.isEnableSecondCache()) {
            long startTime = System.currentTimeMillis();
            try {
                // Sets the Redis expiry whether or not the key exists, and the method still
                // returns true.
                redisTemplate.expire(key, exp, TimeUnit.SECONDS);
            } finally {
                String lua = "expire " + key + " " + exp;
                WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, lua);
            }
        }
        return true;
    }

    @Override
    public boolean add(String key, T value) {
        // Falls through the overloads to a 604800-second (seven-day) expiry and no table names.
        return add(key, value, null);
    }

    @Override
    public boolean add(String key, T value, String tableNames) {
        return add(key, value, 604800, tableNames);
    }

    @Override
    public boolean add(String key, T value, int timeToExpire) {
        return add(key, value, timeToExpire, null);
    }


    @Override
    public boolean add(String key, final T value, int timeToExpire, String tableNames) {
        if (isNull(key)) {
            return false;
        }

        // default expiry when none given; at or above the maximum, cap it with a random spread
        if (timeToExpire <= 0) timeToExpire = 604800;
        if (timeToExpire >= cacheConfig.getMaxExpire().intValue()) {
            timeToExpire = cacheConfig.getMaxExpire().intValue() + CommonUtil.getRandomInt(3 * 60 * 60);
        }

        key = getKeyPrefix() + key;

        // Unless only-first-cache mode is on, add clears the local entry rather than filling it,
        // so the next get reloads it from Redis. In only-first-cache mode the value is written
        // whether or not the key existed, and the method returns the result of the delete.
        if (cacheConfig.eteamsFirstCache(key)) {
            boolean res = firstCacheClient.delete(key);
            if (cacheConfig.isOnlyFirstCache()) {
                firstCacheClient.doSet(key, value, timeToExpire, null);
                return res;
            }
        }

        // Checked after the first-cache step, so only-first-cache mode never applies the forbidden
        // rule in add.
        boolean forbidden = forbiddenKeys(key);
        if (forbidden) {
            return false;
        }

        if (cacheConfig.isEnableSecondCache()) {
            // Table names are recorded before the script runs, so they are saved even when the key
            // already exists and add returns false.
            TableAndCacheUtil.saveTableNamesForCache(redisTemplate, tableNames, key);

            String SCRIPT = ADDEX_LUA.replace("EXPIRETIME", timeToExpire + "");
            byte[] script = new byte[0];
            try {
                script = SCRIPT.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                logger.error(e.getMessage(), e);
            }

            final List<byte[]> keys = new ArrayList<byte[]>();
            try {
                keys.add(key.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                logger.error(e.getMessage(), e);
            }

            List<byte[]> args = new ArrayList<byte[]>();
            try {
                args.add(weaverRedisSerializer.serialize(value));
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            }

            final byte[] finalScript = script;
            final String finalKey = key;
            final T finalValue = value;
            // Runs eval on the native Jedis or JedisCluster connection with byte-array key and
            // argument. Any other native driver gets "false" without the script being run.
            String result = (String) redisTemplate.execute(new RedisCallback<String>() {
                @Override
                public String doInRedis(RedisConnection connection) throws DataAccessException {
                    Object nativeConnection = connection.getNativeConnection();
                    long startTime = System.currentTimeMillis();
                    try {
                        if (nativeConnection instanceof JedisCluster) {
                            // cluster
                            try {
                                // Jedis returns the Lua string reply as a byte array, which is
                                // decoded so it can be compared with "true".
                                return new String((byte[]) ((JedisCluster) nativeConnection).eval(finalScript, keys, args), "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                logger.error(e.getMessage(), e);
                                return "false";
                            }
                        }

                        if (nativeConnection instanceof Jedis) {
                            // single-node
                            try {
                                return new String((byte[]) ((Jedis) nativeConnection).eval(finalScript, keys, args), "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                logger.error(e.getMessage(), e);
                                return "false";
                            }
                        }

                        return "false";
                    } finally {
                        String lua = "eval " + finalScript + " " + keys + " " + args;
                        if (cacheRefreshConfig.isPrintValues(finalKey)) {
                            String valueStr = JSON.toJSONString(finalValue);
                            if (valueStr.length() <= cacheRefreshConfig.getPrintValueMaxSize()) {
                                WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, lua, valueStr);
                            }
                        } else {
                            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, lua);
                        }
                    }
                }
            });
            // The key is registered with CheckTools after every Redis add attempt, whether or not
            // it wrote.
            CheckTools.addCacheCheck(key);
            if ("true".equals(result)) {
                return true;
            }
            return false;
        }
        return true;
    }


    @Override
    public boolean set(String key, T value) {
        // Uses the same seven-day default as add.
        return set(key, value, 604800, null);
    }

    @Override
    public boolean set(String key, T value, String tableNames) {
        return set(key, value, 604800, tableNames);
    }

    @Override
    public boolean set(String key, T value, int timeToExpire) {
        return set(key, value, timeToExpire, null);
    }


    @Override
    public boolean set(String key, T value, int timeToExpire, String tableNames) {
        if (isNull(key)) {
            return false;
        }

        // default expiry when none given; at or above the maximum, cap it with a random spread
        if (timeToExpire <= 0) timeToExpire = 604800;
        if (timeToExpire >= cacheConfig.getMaxExpire().intValue()) {
            timeToExpire = cacheConfig.getMaxExpire().intValue() + CommonUtil.getRandomInt(3 * 60 * 60);
        }

        key = getKeyPrefix() + key;

        // Unlike add, set checks the forbidden rule before touching the first cache, so a
        // forbidden key is never written to either tier.
        boolean forbidden = forbiddenKeys(key);
        if (forbidden) {
            return false;
        }

        // Keys under the TTL-first-cache rule are not written locally; for other keys the old
        // entry is removed and then the new value is stored with the same expiry as Redis.
        if (cacheConfig.eteamsFirstCache(key) && !cacheConfig.eteamsTtlFirstCache(key)) {
            boolean res = firstCacheClient.delete(key);
            firstCacheClient.doSet(key, value, timeToExpire, null);
            if (cacheConfig.isOnlyFirstCache()) {
                return res;
            }
        }

        if (cacheConfig.isEnableSecondCache()) {
            TableAndCacheUtil.saveTableNamesForCache(redisTemplate, tableNames, key);

            long startTime = System.currentTimeMillis();
            try {
                // An unconditional write with expiry, through the template's serializer. Redis is
                // updated even when the key is new.
                redisTemplate.boundValueOps(key).set(value, timeToExpire, TimeUnit.SECONDS);
            } finally {
                String lua = "set " + key;
                if (cacheRefreshConfig.isPrintValues(key)) {
                    String valueStr = JSON.toJSONString(value);
                    if (valueStr.length() <= cacheRefreshConfig.getPrintValueMaxSize()) {
                        WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, lua, valueStr);
                    }
                } else {
                    WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, lua);
                }
            }
            CheckTools.addCacheCheck(key);
        }
        return true;
    }


    @Override
    public boolean delete(String key) {
        if (isNull(key)) {
            return false;
        }

        key = getKeyPrefix() + key;

        // Only eteamsFirstCache is checked here, so keys under the TTL-first-cache rule are still
        // removed locally.
        if (cacheConfig.eteamsFirstCache(key)) {
            boolean res = firstCacheClient.delete(key);
            if (cacheConfig.isOnlyFirstCache()) {
                return res;
            }
        }

        if (cacheConfig.isEnableSecondCache()) {
            long startTime = System.currentTimeMillis();
            try {
                // Returns true whether or not Redis held the key, and the forbidden rule is not
                // applied.
                redisTemplate.delete(key);
            } finally {
                String lua = "delete " + key;
                WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, lua);
            }
        }
        return true;
    }

    @Override
    public boolean replace(String key, T value) {
        return replace(key, value, 604800);
    }


    @Override
    public boolean replace(String key, final T value, int timeToExpire) {

        if (isNull(key)) {
            return false;
        }

        // default expiry when none given; at or above the maximum, cap it with a random spread
        if (timeToExpire <= 0) timeToExpire = 604800;
        if (timeToExpire >= cacheConfig.getMaxExpire().intValue()) {
            timeToExpire = cacheConfig.getMaxExpire().intValue() + CommonUtil.getRandomInt(3 * 60 * 60);
        }

        key = getKeyPrefix() + key;

        boolean forbidden = forbiddenKeys(key);
        if (forbidden) {
            return false;
        }

        // The first cache gets its own replace with the same capped expiry before Redis is asked.
        if (cacheConfig.eteamsFirstCache(key)) {
            boolean res = firstCacheClient.replace(key, value, timeToExpire);
            if (cacheConfig.isOnlyFirstCache()) {
                return res;
            }
        }

        if (cacheConfig.isEnableSecondCache()) {
            // Built the same way as in add, but with the replace script, so Redis changes only
            // when the key already exists.
            String SCRIPT = REPLACE_EXPIRE_LUA.replace("EXPIRETIME", timeToExpire + "");
            byte[] script = new byte[0];
            try {
                script = SCRIPT.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                logger.error(e.getMessage(), e);
            }


            final List<byte[]> keys = new ArrayList<byte[]>();
            try {
                keys.add(key.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                logger.error(e.getMessage(), e);
            }

            List<byte[]> args = new ArrayList<byte[]>();
            try {
                args.add(weaverRedisSerializer.serialize(value));
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            }


            final byte[] finalScript = script;
            final T finalValue = value;
            final String finalKey = key;
            String result = (String) redisTemplate.execute(new RedisCallback<String>() {
                @Override
                public String doInRedis(RedisConnection connection) throws DataAccessException {
                    Object nativeConnection = connection.getNativeConnection();
                    long startTime = System.currentTimeMillis();
                    try {
                        if (nativeConnection instanceof JedisCluster) {
                            // cluster
                            try {
                                return new String((byte[]) ((JedisCluster) nativeConnection).eval(finalScript, keys, args), "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                logger.error(e.getMessage(), e);
                                return "false";
                            }
                        }

                        if (nativeConnection instanceof Jedis) {
                            // single-node
                            try {
                                return new String((byte[]) ((Jedis) nativeConnection).eval(finalScript, keys, args), "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                logger.error(e.getMessage(), e);
                                return "false";
                            }
                        }

                        return "false";
                    } finally {
                        String lua = "eval " + finalScript + " " + keys + " " + args;
                        if (cacheRefreshConfig.isPrintValues(finalKey)) {
                            String valueStr = JSON.toJSONString(finalValue);
                            if (valueStr.length() <= cacheRefreshConfig.getPrintValueMaxSize()) {
                                WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, lua, valueStr);
                            }
                        } else {
                            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, lua);
                        }
                    }
                }
            });
            // Returns true only when the key existed in Redis and was overwritten with the new
            // expiry.
            if (result.equals("true")) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public Long decrby(String key, Long value) {
        // Negating the value unboxes it, so a null value throws a NullPointerException.
        return incrby(key, -value);
    }

    @Override
    public Long decr(String key) {
        return incrby(key, -1l);
    }

    @Override
    public Long incr(String key) {
        return incrby(key, 1l);
    }


    @Override
    public Long incrby(String key, Long value) {


        if (isNull(key)) {
            return null;
        }

        // Counters go only to Redis: there is no first-cache, second-cache switch or forbidden-key
        // step. Redis INCRBY treats a missing key as 0.
        key = getKeyPrefix() + key;

        long startTime = System.currentTimeMillis();
        try {
            return redisTemplate.boundValueOps(key).increment(value);
        } finally {
            String lua = "increment " + key + " " + value;
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, lua);
        }
    }

    @Override
    public Long getExpire(String key) {
        if (isNull(key)) {
            return 0L;
        }

        // Keys served by the first cache report 0 without asking Redis, as does a disabled second
        // cache.
        if (cacheConfig.eteamsFirstCache(getKeyPrefix() + key)) {
            return 0L;
        }

        if (cacheConfig.isEnableSecondCache()) {
            key = getKeyPrefix() + key;
            long startTime = System.currentTimeMillis();
            try {
                // Returns Redis's remaining time to live in seconds, as reported by the template.
                return redisTemplate.boundValueOps(key).getExpire();
            } finally {
                String lua = "getExpire " + key;
                WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, lua);
            }
        }
        return 0L;
    }

    private String getKeyPrefix() {
        // Example: prefix "p" and version "9" give "pETEAMSCACHE-v9", so the key "user" is stored
        // as "pETEAMSCACHE-v9user". The prefix is rebuilt on every call, so a change of version in
        // the config moves all calls to new keys.
        if (cacheConfig.hasCachePrefix()) {
            return cacheConfig.getPrefixKey() + "ETEAMSCACHE-v" + cacheConfig.getFullEteamsVersion();
        } else {
            return "ETEAMSCACHE-v" + cacheConfig.getFullEteamsVersion();
        }
    }


    private String encodeBytesToString(byte[] data) {
        String base64Str = Base64.getEncoder().encodeToString(data);
        return base64Str;
    }

    private byte[] decodeStringToBytes(String data) {
        byte[] byteArray = Base64.getDecoder().decode(data);
        return byteArray;
    }

    /**
     * 判断该key是否被禁止操作
     */
    private boolean forbiddenKeys(String key) {
        // An empty forbidden type blocks the key quietly. "exception" throws. "log" records the
        // key with a stack trace and returns false, so the operation goes ahead. Any other type
        // also lets it go ahead.
        if (cacheConfig.isForbiddenkKeys(key)) {
            if (StringUtils.isEmpty(cacheConfig.getForbiddenType())) {
                return true;
            }

            if ("exception".equals(cacheConfig.getForbiddenType())) {
                throw new RuntimeException(String.format("forbidden redis cache key: %s", key));
            } else if ("log".equals(cacheConfig.getForbiddenType())) {
                RuntimeException e = new RuntimeException("forbidden redis cache key");
                logger.error("forbidden redis cache key: {}", key, e);
            }
        }
        return false;
    }

}
