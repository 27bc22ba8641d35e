/*
 * Implements the RedisClient contract on top of a Spring RedisTemplate, working with either a
 * standalone Jedis or a JedisCluster native connection. Nearly every public method follows one
 * pattern: prepend the configured key prefix when one is set, call the template or a Lua script,
 * then in a finally block write a timing entry to WeaJedisLog. That entry includes the value text
 * when the refresh config selects the key. Expiry arguments are clamped to the configured maximum
 * plus a random offset, which spreads the expiry times of keys written together. Batch methods
 * group keys by cluster hash slot and drive per-node Jedis pipelines. The
 * CacheSpringBeanAggregation must be set through setBeanAggregation before any call, since almost
 * every method reads config and limit tools from it.
 */
package com.zalmevel.common.cache.laycache.core.redis.clinet.JedisClient;

import com.alibaba.fastjson.JSON;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.google.common.collect.Sets;
import com.zalmevel.common.cache.firstcache.CaffeineDefaultClient;
import com.zalmevel.common.cache.laycache.config.CacheSpringBeanAggregation;
import com.zalmevel.common.cache.laycache.core.cache.redis.WeaCacheData;
import com.zalmevel.common.cache.laycache.core.listener.RedisMessageListener;
import com.zalmevel.common.cache.laycache.core.redis.clinet.RedisClient;
import com.zalmevel.common.cache.laycache.core.redis.deserializer.SimpleGrantedAuthorityDeserializer;
import com.zalmevel.common.cache.laycache.core.util.CommonUtil;
import com.zalmevel.common.cache.laycache.core.util.CompressObjectUtil;
import com.zalmevel.common.cache.util.SafeEncoder;
import com.zalmevel.common.cache.util.UsefulPublicMethod;
import com.zalmevel.teams.cache.redis.RedisConfig;
import com.zalmevel.teams.cache.redis.pubsub.EteamsCacheListenMessage;
import com.zalmevel.teams.cache.redis.pubsub.EteamsCachePublisher;
import com.zalmevel.teams.cache.redis.serializer.WeaverGenericJackson2JsonRedisSerializer;
import com.zalmevel.teams.cache.task.CheckTools;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.roaringbitmap.longlong.Roaring64NavigableMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.data.redis.connection.RedisClusterConnection;
import org.springframework.data.redis.connection.RedisClusterNode;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.core.Cursor;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.RedisConnectionUtils;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.ScanOptions;
import org.springframework.data.redis.core.ZSetOperations;
import org.springframework.data.redis.listener.ChannelTopic;
import org.springframework.data.redis.listener.RedisMessageListenerContainer;
import org.springframework.data.redis.serializer.RedisSerializer;
import org.springframework.data.redis.serializer.StringRedisSerializer;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.util.StringUtils;

import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisCluster;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.Pipeline;
import redis.clients.jedis.Response;
import redis.clients.jedis.ScanParams;
import redis.clients.jedis.ScanResult;
import redis.clients.jedis.commands.JedisCommands;
import redis.clients.jedis.commands.MultiKeyCommands;
import redis.clients.jedis.util.JedisClusterCRC16;

/**
 * jedis 单机克隆 RedisClient
 */
public class WeaJedisSingleClient implements RedisClient {
    //Logger
    static final Logger logger = LoggerFactory.getLogger(WeaJedisSingleClient.class);

    //redis 操作模板
    private RedisTemplate redisTemplate;
    /**
     * Listener container on which subscribeForRedisTemplate registers channel listeners; it is
     * supplied only through the constructor.
     */
    private RedisMessageListenerContainer redisMessageListenerContainer;
    /**
     * bean 总装类
     */
    private CacheSpringBeanAggregation beanAggregation;
    /**
     * key 序列化器
     */
    private StringRedisSerializer keySerializer = new StringRedisSerializer();

    /**
     * value 序列化器
     */
    private WeaverGenericJackson2JsonRedisSerializer valueSerializer = new WeaverGenericJackson2JsonRedisSerializer();

    /**
     * 替换key 已存在的会将值改为 新的值 不存在返回 false
     */
    private final String REPLACE_LUA = "if redis.call('exists',KEYS[1]) == 1 " +
            "then     redis.call('set',KEYS[1],ARGV[1]) return 'true' " +
            "else " +
            "    return 'false' " +
            "end ";

    /**
     * 替换key lua 脚本
     */
    private String REPLACE_EXPIRE_LUA = "if redis.call('exists',KEYS[1]) == 1 " +
            "then      redis.call('setex',KEYS[1],EXPIRETIME,ARGV[1]) return 'true' " +
            "else " +
            "    return 'false' " +
            "end ";

    //延长过期时间 并获取缓存
    private String GETANDTOUCH_LUA = "if redis.call('exists',KEYS[1]) == 1 " +
            "then    local dataValue = redis.call('get',KEYS[1]) " +
            "    redis.call('setex',KEYS[1],EXPIRETIME,dataValue)" +
            "    return dataValue " +
            "else " +
            "    return 'null' " +
            "end ";

    /**
     * Lua text that returns the current value and rewrites it with a plain SET, which in Redis
     * drops any TTL, so the key becomes non-expiring. A missing key yields the literal string
     * 'null'.
     */
    private String GETANDTOUCH_Forerver_LUA = "if redis.call('exists',KEYS[1]) == 1 " +
            "then    local dataValue = redis.call('get',KEYS[1]) " +
            "    redis.call('set',KEYS[1],dataValue)" +
            "    return dataValue " +
            "else " +
            "    return 'null' " +
            "end ";


    //新增 如果key 存在不新增 插入数据时携带过期时间 避免先插入在修改数据
    private String ADDEX_LUA = "if redis.call('exists',KEYS[1]) == 1 " +
            "then    return 'false' " +
            "else " +
            "    redis.call('setex',KEYS[1],EXPIRETIME,ARGV[1]) " +
            "    return 'true' " +
            "end ";


    /**
     * Takes the template and the listener container. The bean aggregation is not set here, so
     * setBeanAggregation must run before any method that reads prefix, expiry, limit or logging
     * config; otherwise those calls fail with a NullPointerException.
     */
    public WeaJedisSingleClient(RedisTemplate redisTemplate,RedisMessageListenerContainer redisMessageListenerContainer) {
        this.redisTemplate = redisTemplate;
        this.redisMessageListenerContainer = redisMessageListenerContainer;
    }


    /**
     * 判断KEY 是否是空KEY
     *
     * @param key
     * @return
     */
    private boolean isNull(String key) {
        // Only a null reference counts as a blank key. An empty string passes and is sent to
        // Redis, with the prefix in front if one is configured.
        if (key == null) {
            return true;
        }
        return false;
    }

    /**
     * Reads a value under the prefixed key and lets the limit tool short-circuit: when redisLimit
     * returns a non-null marker, returnResult supplies the answer and Redis is not contacted.
     * Otherwise the read is timed, and the key and result are passed to makeCount. A null key
     * returns null without logging.
     */
    @Override
    public <T> T get(String key, Class<T> resultType) {
        if (isNull(key)) {
            return null;
        }
        if (beanAggregation.getEteamsCacheConfig().hasCachePrefix()) {
            key = beanAggregation.getEteamsCacheConfig().getPrefixKey() + key;
        }
        Object limitCache = beanAggregation.getRedisLimitTool().redisLimit(key);
        if (null != limitCache) {
            return (T) beanAggregation.getRedisLimitTool().returnResult(limitCache);
        }
        long start = System.currentTimeMillis();
        Object obj = redisTemplate.opsForValue().get(key);
        long spTime = System.currentTimeMillis() - start;
        beanAggregation.getRedisLimitTool().makeCount(key, obj);
        // When the stored data decodes to an Integer but the caller asked for Long, it is widened
        // here. For example, a stored 42 arrives as Integer 42 and leaves as 42L, so the unchecked
        // cast at return gives the caller a real Long.
        if (null != resultType && obj instanceof Integer && "java.lang.Long".equals(resultType.getName())) {
            obj = (((Integer) obj).longValue());
        }
        String lua = "get " + key;
        // Value text is logged only for keys the refresh config selects. Compressed WeaCacheData
        // is inflated first, so the log shows the object rather than bytes. Any error while
        // rendering is swallowed so logging cannot change the read's outcome. A rendering longer
        // than getPrintValueMaxSize produces no log entry at all.
        if (beanAggregation.getCacheRefreshConfig().isPrintValues(key)) {
            try {
                String valueStr = null;
                if (obj instanceof WeaCacheData) {
                    byte[] bytes = ((WeaCacheData) obj).getByteData();
                    valueStr = JSON.toJSONString(CompressObjectUtil.readCompressObject(bytes));
                } else {
                    valueStr = JSON.toJSONString(obj);
                }
                if (valueStr.length() <= beanAggregation.getCacheRefreshConfig().getPrintValueMaxSize()) {
                    WeaJedisLog.getInstance().writePerformanceLog(spTime, lua, valueStr);
                }
            } catch (Exception e) {
            }
        } else {
            WeaJedisLog.getInstance().writePerformanceLog(spTime, lua);
        }
        return (T) obj;
    }


    /**
     * Stores without an explicit lifetime. The -1 falls into the clamp in the four-argument set
     * and becomes the maximum expiry plus a random offset, so a key written here still gets an
     * expiry.
     */
    @Override
    public String set(String key, Object value) {
        return set(key, value, -1, TimeUnit.SECONDS);
    }

    /**
     * Returns the literal "ERR" for a null key or value, and "OK" after the SET with expiry. A
     * Redis exception still propagates, after the finally block has logged the call.
     */
    @Override
    public String set(String key, Object value, long time, TimeUnit unit) {
        if (isNull(key)) {
            return "ERR";
        }
        if (null == value) {
            return "ERR";
        }
        // The lifetime is converted to seconds before clamping, so 2 MINUTES becomes 120. A result
        // of 0 or less, or one at or above getMaxExpire, is replaced by maxExpire plus
        // CommonUtil.getRandomInt(10800). With maxExpire 86400, a request for 30 days (2592000 s)
        // becomes 86400 plus that offset.
        time = unit.toSeconds(time);
        unit = TimeUnit.SECONDS;
        if (time <= 0 || time >= beanAggregation.getEteamsCacheConfig().getMaxExpire().intValue()) {
            time = beanAggregation.getEteamsCacheConfig().getMaxExpire().intValue() + CommonUtil.getRandomInt(10800);
        }
        if (beanAggregation.getEteamsCacheConfig().hasCachePrefix()) {
            key = beanAggregation.getEteamsCacheConfig().getPrefixKey() + key;
        }
        //判断是否需要开启缓存校验
        if (beanAggregation.getEteamsCacheConfig().isFirstCheckKeys(key)) {
            CheckTools.addCacheCheck(key);
        }
        long start = System.currentTimeMillis();
        try {
            //针对key 真实有效值 设置过期时间
            redisTemplate.boundValueOps(key).set(value, unit.toSeconds(time), TimeUnit.SECONDS);
            return "OK";
        } finally {
            String lua = "set " + key;
            if (beanAggregation.getCacheRefreshConfig().isPrintValues(key)) {
                String valueStr = JSON.toJSONString(value);
                if (valueStr.length() <= beanAggregation.getCacheRefreshConfig().getPrintValueMaxSize()) {
                    WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - start, lua, valueStr);
                }
            } else {
                WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - start, lua);
            }
        }
    }

    /**
     * Adapts add to a SET NX EX style reply: "OK" when the key was absent and is now written, null
     * when it already existed. Lifetimes above Integer.MAX_VALUE are capped before the int
     * conversion, and add's own clamp then applies.
     */
    @Override
    public String setNxEx(String key, Object value, long time) {
        return add(key, value, (int) Math.min(time, Integer.MAX_VALUE)) ? "OK" : null;
    }

    /**
     * Deletes each key with its own DEL after prefixing, and builds the logged command text as it
     * goes. The return is the constant 1L, whatever number of keys actually existed. An exception
     * mid-loop leaves the earlier keys deleted and the later ones untouched.
     */
    @Override
    public Long delete(String... keys) {
        long start = System.currentTimeMillis();
        String lua = "delete ";
        try {
            for (String key : keys) {
                if (beanAggregation.getEteamsCacheConfig().hasCachePrefix()) {
                    key = beanAggregation.getEteamsCacheConfig().getPrefixKey() + key;
                }
                lua = lua + key + " ";
                redisTemplate.delete(key);
            }
            return 1L;
        } finally {
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - start, lua);
        }
    }

    /**
     * Same per-key deletion as the varargs overload, iterating the set in its own order.
     */
    @Override
    public Long delete(Set<String> keys) {
        long start = System.currentTimeMillis();
        String lua = "delete ";
        try {
            for (String key : keys) {
                if (beanAggregation.getEteamsCacheConfig().hasCachePrefix()) {
                    key = beanAggregation.getEteamsCacheConfig().getPrefixKey() + key;
                }
                lua = lua + key + " ";
                redisTemplate.delete(key);
            }
            return 1L;
        } finally {
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - start, lua);
        }
    }

    /**
     * The finally block reads key after it has been reassigned, so the log shows the prefixed
     * name. A null key logs as "hasKey null" and returns false.
     */
    @Override
    public Boolean hasKey(String key) {
        long start = System.currentTimeMillis();
        try {
            if (isNull(key)) {
                return false;
            }
            if (beanAggregation.getEteamsCacheConfig().hasCachePrefix()) {
                key = beanAggregation.getEteamsCacheConfig().getPrefixKey() + key;
            }
            return redisTemplate.hasKey(key);
        } finally {
            String lua = "hasKey " + key;
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - start, lua);
        }
    }

    /**
     * A lifetime is replaced only when, converted to seconds, it is non-positive or at or above
     * getMaxExpire; the unit then switches to SECONDS. Otherwise the caller's value and unit pass
     * through unchanged: (2, HOURS) stays 2 hours, since 7200 is below a maxExpire of 86400.
     */
    @Override
    public Boolean expire(String key, long timeout, TimeUnit timeUnit) {
        long start = System.currentTimeMillis();
        try {
            if (isNull(key)) {
                return false;
            }
            long time = timeUnit.toSeconds(timeout);
            if (time <= 0 || time >= beanAggregation.getEteamsCacheConfig().getMaxExpire().intValue()) {
                timeout = beanAggregation.getEteamsCacheConfig().getMaxExpire().intValue() + CommonUtil.getRandomInt(10800);
                timeUnit = TimeUnit.SECONDS;
            }
            if (beanAggregation.getEteamsCacheConfig().hasCachePrefix()) {
                key = beanAggregation.getEteamsCacheConfig().getPrefixKey() + key;
            }
            return redisTemplate.boundValueOps(key).expire(timeout, timeUnit);
        } finally {
            String lua = "expire " + key;
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - start, lua);
        }
    }

    /**
     * Returns the remaining lifetime of the prefixed key in seconds, as reported by
     * BoundValueOperations.getExpire. Negative values follow the Redis convention: -1 for no
     * expiry, -2 for a missing key.
     */
    @Override
    public Long getExpire(String key) {
        long start = System.currentTimeMillis();
        try {
            if (beanAggregation.getEteamsCacheConfig().hasCachePrefix()) {
                key = beanAggregation.getEteamsCacheConfig().getPrefixKey() + key;
            }
            return redisTemplate.boundValueOps(key).getExpire();
        } finally {
            String lua = "getExpire " + key;
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - start, lua);
        }
    }

    /**
     * Times scan1. The pattern is passed through without the key prefix, so callers must include
     * the prefix themselves when one is configured.
     */
    @Override
    public Set<String> scan(String pattern) {
        long start = System.currentTimeMillis();
        try {
            return this.scan1(pattern);
        } finally {
            String lua = "scan " + pattern;
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - start, lua);
        }
    }

    /**
     * 低版缓存框架实现方法 standone
     *
     * @param key patten
     * @return
     */
    public Set<String> zscan(String key) {
        // Walks the whole keyspace with SCAN MATCH on a standalone connection. It starts at cursor
        // "0", adds each page, and stops when Redis returns cursor "0" again. COUNT 10000 is only
        // a per-call work hint, so a page may hold more or fewer keys. The native connection must
        // implement MultiKeyCommands. Errors are logged, and whatever keys were gathered so far
        // are returned.
        return (Set<String>) redisTemplate.execute((RedisCallback<Set<String>>) connection -> {
            Set<String> keys = Sets.newHashSet();
            try {
                Object nativeConnection = connection.getNativeConnection();
                JedisCommands commands = (JedisCommands) nativeConnection;
                MultiKeyCommands multiKeyCommands = (MultiKeyCommands) commands;
                ScanParams scanParams = new ScanParams();
                scanParams.match(key);
                scanParams.count(10000);
                String cursor = "0";
                ScanResult<String> scan = multiKeyCommands.scan(cursor, scanParams);
                while (null != scan.getCursor()) {
                    keys.addAll(scan.getResult());
                    String num = scan.getCursor();
                    if ("0".equals(num)) {
                        break;
                    }
                    scan = multiKeyCommands.scan(scan.getCursor(), scanParams);
                }
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            } finally {
                connection.close();
            }
            return keys;
        });
    }

    /**
     * 低版缓存框架实现方法 模式匹配 cluster
     *
     * @param key
     * @return
     */
    public Set<String> scan1(final String key) {
        // Collects keys matching the pattern. With a JedisCluster, every entry in getClusterNodes
        // is visited, and nodes whose INFO replication reports role:slave are skipped, so each key
        // is read from its master only. Each master is scanned through getScan, and its keys are
        // bucketed by hash slot before being merged into the result set. A failing node is logged
        // and skipped. Any other connection type is scanned directly, as in zscan.
        return (Set<String>) redisTemplate.execute((RedisCallback<Set<String>>) connection -> {
            Set<String> keySet = Sets.newHashSet();
            try {
                Object commands = connection.getNativeConnection();
                if (commands instanceof JedisCluster) {
                    JedisCluster cluster = (JedisCluster) commands;
                    Map<String, JedisPool> clusterNodes = cluster.getClusterNodes();
                    // 只在非 slave 节点上执行 scan
                    for (Map.Entry<String, JedisPool> entry : clusterNodes.entrySet()) {
                        Jedis jedis = null;
                        try {
                            jedis = entry.getValue().getResource();
                            // Replicas hold copies of their master's keys, so scanning them would
                            // only repeat entries already found on the master.
                            if (jedis.info("replication").contains("role:slave")) {
                                continue;
                            }
                            Set<String> keyList = getScan(jedis, key);
                            if (keyList.size() > 0) {
                                //以slot 为分组
                                Map<Integer, List<String>> map = new HashMap<>(8);
                                for (String index : keyList) {
                                    int slot = JedisClusterCRC16.getSlot(index);
                                    if (map.containsKey(slot)) {
                                        map.get(slot).add(index);
                                    } else {
                                        List<String> list = new ArrayList<>();
                                        list.add(index);
                                        map.put(slot, list);
                                    }
                                }
                                for (Map.Entry<Integer, List<String>> integerListEntry : map.entrySet()) {
                                    keySet.addAll(integerListEntry.getValue());
                                }
                            }
                        } catch (Exception e) {
                            logger.error(e.getMessage(), e);
                        } finally {
                            if (jedis != null) {
                                jedis.close();
                            }
                        }
                    }
                } else {
                    MultiKeyCommands multiKeyCommands = (MultiKeyCommands) commands;
                    ScanParams scanParams = new ScanParams();
                    scanParams.match(key);
                    scanParams.count(10000);
                    String cursor = "0";
                    ScanResult<String> scan = multiKeyCommands.scan(cursor, scanParams);
                    while (null != scan.getCursor()) {
                        keySet.addAll(scan.getResult());
                        String num = scan.getCursor();
                        if ("0".equals(num)) {
                            break;
                        }
                        scan = multiKeyCommands.scan(scan.getCursor(), scanParams);
                    }
                }
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            } finally {
                connection.close();
            }
            return keySet;
        });
    }

    /**
     * scan 命令备份方法：
     *
     * @param redisService
     * @return
     */
    public Set<String> getScan(Jedis redisService, String key) {
        // Full SCAN MATCH loop on one Jedis connection with the same cursor rule: the first call
        // uses "0", and the loop ends once the returned cursor is "0". Keys that SCAN reports on
        // more than one page collapse in the HashSet.
        String cursor = "0";
        Set<String> list = new HashSet<>();
        ScanParams params = new ScanParams();
        params.match(key);
        params.count(10000);
        ScanResult scanResult = redisService.scan(cursor, params);
        while (null != scanResult.getCursor()) {
            list.addAll(scanResult.getResult());
            if ("0".equals(scanResult.getCursor())) {
                break;
            }
            scanResult = redisService.scan(scanResult.getCursor(), params);
        }
        return list;
    }

    /**
     * Length of the list at the prefixed key; Redis reports 0 for a missing key.
     */
    @Override
    public Long llen(String key) {
        long start = System.currentTimeMillis();
        try {
            if (beanAggregation.getEteamsCacheConfig().hasCachePrefix()) {
                key = beanAggregation.getEteamsCacheConfig().getPrefixKey() + key;
            }
            return redisTemplate.opsForList().size(key);
        } finally {
            String lua = "llen " + key;
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - start, lua);
        }
    }

    /**
     * Runs a Lua script with prefixed KEYS and UTF-8 encoded ARGV, and returns its reply parsed as
     * JSON. The script text itself is never rewritten, so it sees the prefixed names only through
     * KEYS[n].
     */
    @Override
    public Object eval(String script, List<String> keys, List<String> args) {
        long startTime = System.currentTimeMillis();
        try {
            //对 KEY 增加前缀
            List<byte[]> keysByte = new ArrayList<>();
            List<byte[]> argsByte = new ArrayList<>();
            List<String> prefixedKeys = new ArrayList<>();
            if (keys != null) {
                for (String key : keys) {
                    if (beanAggregation.getEteamsCacheConfig().hasCachePrefix()) {
                        key = beanAggregation.getEteamsCacheConfig().getPrefixKey() + key;
                    }
                    prefixedKeys.add(key);
                    try {
                        keysByte.add(key.getBytes("UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        logger.error(e.getMessage(), e);
                    }
                }
            }
            //对 value 序列化
            if (args != null) {
                for (String arg : args) {
                    try {
                        argsByte.add(arg.getBytes("UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        logger.error(e.getMessage(), e);
                    }
                }
            }
            // The cluster path uses the byte-array eval, which routes by the keys' slot, and
            // decodes a byte[] reply as UTF-8. The standalone path uses the String eval with the
            // prefixed key list and the raw args. A connection of any other type yields null.
            Object result = redisTemplate.execute(new RedisCallback<Object>() {
                @Override
                public Object doInRedis(RedisConnection connection) throws DataAccessException {
                    Object nativeConnection = connection.getNativeConnection();
                    // 集群模式
                    if (nativeConnection instanceof JedisCluster) {
                        try {
                            try {
                                Object object = ((JedisCluster) nativeConnection).eval(script.getBytes(), keysByte, argsByte);
                                if (object instanceof byte[]) {
                                    object = new String((byte[]) object, StandardCharsets.UTF_8);
                                }
                                // The reply's toString is parsed by a Jackson mapper configured
                                // with default typing for RedisConfig.CACHED_VALUE_TYPES, so the
                                // script must return JSON text. A reply of 5 becomes Integer 5,
                                // and a quoted string becomes a String. Non-JSON text fails to
                                // parse, is logged and gives null. A new mapper is built on every
                                // call.
                                ObjectMapper objectMapper = new ObjectMapper();
                                objectMapper.setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.ANY); // 自动检测所有类型的访问方法
                                objectMapper.activateDefaultTyping(RedisConfig.CACHED_VALUE_TYPES, ObjectMapper.DefaultTyping.NON_FINAL, JsonTypeInfo.As.PROPERTY);//生成json的时候每个元素都带上类名
                                objectMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false); //生成json时让空对象不报错 前提是有自动识别
                                objectMapper.configure(JsonParser.Feature.ALLOW_NON_NUMERIC_NUMBERS, true); // 带锁的值，反而是字符串，会发生转换错误，
                                objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false); //忽略多余的字段！实体类没有的字段回自动忽略
                                objectMapper.registerModule(new SimpleModule().addDeserializer(SimpleGrantedAuthority.class, new SimpleGrantedAuthorityDeserializer(SimpleGrantedAuthority.class)));
                                Object object1 = objectMapper.readValue(object.toString(), Object.class);
                                return object1;
                            } catch (Exception e) {
                                logger.error(e.getMessage(), e);
                            }
                            return null;
                        } finally {
                            // 暂时不释放
                        }
                    }
                    //单机模式
                    if (nativeConnection instanceof Jedis) {
                        try {
                            try {
                                // Same parsing as the cluster branch; here the String eval already
                                // returns Java objects, so there is no UTF-8 decoding step.
                                Object object = ((Jedis) nativeConnection).eval(script, prefixedKeys, args);
                                ObjectMapper objectMapper = new ObjectMapper();
                                objectMapper.setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.ANY); // 自动检测所有类型的访问方法
                                objectMapper.activateDefaultTyping(RedisConfig.CACHED_VALUE_TYPES, ObjectMapper.DefaultTyping.NON_FINAL, JsonTypeInfo.As.PROPERTY);//生成json的时候每个元素都带上类名
                                objectMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false); //生成json时让空对象不报错 前提是有自动识别
                                objectMapper.configure(JsonParser.Feature.ALLOW_NON_NUMERIC_NUMBERS, true); // 带锁的值，反而是字符串，会发生转换错误，
                                objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false); //忽略多余的字段！实体类没有的字段回自动忽略
                                objectMapper.registerModule(new SimpleModule().addDeserializer(SimpleGrantedAuthority.class, new SimpleGrantedAuthorityDeserializer(SimpleGrantedAuthority.class)));
                                Object object1 = objectMapper.readValue(object.toString(), Object.class);
                                return object1;
                            } catch (Exception e) {
                                logger.error(e.getMessage(), e);
                            }
                            return null;
                        } finally {
                            // 暂时不释放
                        }
                    }
                    return null;
                }
            });
            return result;
        } finally {
            String lua = "eval " + script;
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, lua);
        }
    }

    /**
     * Publishes through a connection taken straight from the factory rather than through the
     * template. Channel and message are encoded with the key serializer, and the connection is
     * closed in finally. The method reports 1L rather than the number of subscribers that received
     * the message.
     */
    @Override
    public Long publish(String channel, String message) {
        long startTime = System.currentTimeMillis();
        RedisConnection connection = null;
        try {
            connection = redisTemplate.getConnectionFactory().getConnection();
            connection.publish(keySerializer.serialize(channel), keySerializer.serialize(message));
            return 1L;
        } finally {
            connection.close();
            String lua = "publish " + channel + " " + message;
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, lua);
            // 无论发布是否成功都返回 1
            return 1L;
        }
    }


    /**
     * 订阅消息（空实现）
     *
     * @param messageListener
     * @param channel
     */
    @Override
    public void subscribe(final RedisMessageListener messageListener, String... channel) {
        return;
    }

    /**
     * 添加 redis pub/sub
     *
     * @param messageListener
     * @param channel
     */
    @Override
    public void subscribeForRedisTemplate(WeaRedisMessageListener messageListener, String... channel) {
        // Registers the same listener once per channel name on the shared listener container. A
        // null channel array returns without registering anything; only the registration time is
        // logged.
        long startTime = System.currentTimeMillis();
        try {
            if (null == channel || channel.length < 0) {
                return;
            }
            for (String channelName : channel) {
                this.redisMessageListenerContainer.addMessageListener(messageListener, new ChannelTopic(channelName));
            }
        } finally {
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, "subscribeForRedisTemplate");
        }
    }

    /**
     * 获取 key 序列化器
     *
     * @return StringRedisSerializer
     */
    @Override
    public StringRedisSerializer getKeySerializer() {
        return keySerializer;
    }

    /**
     * 获取 value 序列化器
     *
     * @return WeaverGenericJackson2JsonRedisSerializer
     */
    @Override
    public WeaverGenericJackson2JsonRedisSerializer getValueSerializer() {
        return valueSerializer;
    }

    /**
     * 设置 key 序列化器
     *
     * @param keySerializer key 序列化器
     */
    @Override
    public void setKeySerializer(StringRedisSerializer keySerializer) {
        // Only publish encodes with this serializer; key names elsewhere go through the template's
        // own serializer or SafeEncoder.
        this.keySerializer = keySerializer;
    }

    /**
     * 设置 value 序列化器
     *
     * @param valueSerializer value 序列化器
     */
    @Override
    public void setValueSerializer(WeaverGenericJackson2JsonRedisSerializer valueSerializer) {
        // Replacing it changes how replace, returnIfExist and zincrbyWithExpire encode values and
        // decode replies. Template-based operations and the pipeline methods keep the template's
        // serializer, so the two must agree on format for data they share.
        this.valueSerializer = valueSerializer;
    }

    /**
     * Negates the amount and reuses incrby, so decrby(k, 3) becomes incrby(k, -3). A null value
     * cannot be passed, because unboxing it throws before Redis is contacted.
     */
    @Override
    public Long decrby(String key, Long value) {
        return incrby(key, -value);
    }

    @Override
    public Long decr(String key) {
        // Decrement by one, expressed as incrby with -1.
        return incrby(key, -1L);
    }

    @Override
    public Long incr(String key) {
        return incrby(key, 1L);
    }

    /**
     * INCRBY on the prefixed key. A missing key starts from 0, so incrby(k, 5) on an absent key
     * returns 5 and leaves k with no expiry. A null key returns null. When values are logged, the
     * text shown is the increment, not the new total.
     */
    @Override
    public Long incrby(String key, Long value) {
        long startTime = System.currentTimeMillis();
        try {
            if (isNull(key)) {
                return null;
            }
            if (beanAggregation.getEteamsCacheConfig().hasCachePrefix()) {
                key = beanAggregation.getEteamsCacheConfig().getPrefixKey() + key;
            }
            return redisTemplate.boundValueOps(key).increment(value);
        } finally {
            String lua = "incrby " + key;
            if (beanAggregation.getCacheRefreshConfig().isPrintValues(key)) {
                String valueStr = JSON.toJSONString(value);
                if (valueStr.length() <= beanAggregation.getCacheRefreshConfig().getPrintValueMaxSize()) {
                    WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, lua, valueStr);
                }
            } else {
                WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, lua);
            }
        }
    }

    /**
     * Passes -1, so the lifetime becomes the configured maximum plus a random offset.
     */
    @Override
    public boolean add(String key, Object value) {
        return add(key, value, -1);
    }

    /**
     * Performs SET NX with expiry in one call, returning true only when the prefixed key was
     * absent. A lifetime of 0 or less, or one at or above getMaxExpire, becomes maxExpire plus
     * CommonUtil.getRandomInt(10800). With maxExpire 86400, add(k, v, -1) stores for 86400 seconds
     * plus that offset. A null key returns false.
     */
    @Override
    public boolean add(String key, Object value, int timeToExpire) {
        long startTime = System.currentTimeMillis();
        try {
            if (isNull(key)) {
                return false;
            }
            if (timeToExpire <= 0 || timeToExpire >= beanAggregation.getEteamsCacheConfig().getMaxExpire().intValue()) {
                timeToExpire = beanAggregation.getEteamsCacheConfig().getMaxExpire().intValue() + CommonUtil.getRandomInt(10800);
            }
            if (beanAggregation.getEteamsCacheConfig().hasCachePrefix()) {
                key = beanAggregation.getEteamsCacheConfig().getPrefixKey() + key;
            }
            return redisTemplate.boundValueOps(key).setIfAbsent(value, timeToExpire, TimeUnit.SECONDS);
        } finally {
            String lua = "add " + key;
            if (beanAggregation.getCacheRefreshConfig().isPrintValues(key)) {
                String valueStr = JSON.toJSONString(value);
                if (valueStr.length() <= beanAggregation.getCacheRefreshConfig().getPrintValueMaxSize()) {
                    WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, lua, valueStr);
                }
            } else {
                WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, lua);
            }
        }
    }

    /**
     * Requests maxExpire plus a random offset. That value reaches the clamp in the three-argument
     * overload, which for any offset of 0 or more replaces it with maxExpire plus a freshly drawn
     * offset.
     */
    @Override
    public boolean replace(String key, Object value) {
        return replace(key, value, beanAggregation.getEteamsCacheConfig().getMaxExpire().intValue() + CommonUtil.getRandomInt(10800));
    }


    /**
     * Overwrites a key only if it already exists, setting a new lifetime in the same step by
     * running REPLACE_EXPIRE_LUA. Unlike add and set, a non-positive lifetime is not substituted:
     * the call returns false and Redis is not touched. The value is encoded with this class's
     * valueSerializer field.
     */
    @Override
    public boolean replace(String key, Object value, int timeToExpire) {
        long startTime = System.currentTimeMillis();
        try {
            if (isNull(key)) {
                return false;
            }
            if (beanAggregation.getEteamsCacheConfig().hasCachePrefix()) {
                key = beanAggregation.getEteamsCacheConfig().getPrefixKey() + key;
            }
            //替换 value 的同时修改过期时间
            if (timeToExpire <= 0) {
                return false;
            }
            if (timeToExpire >= beanAggregation.getEteamsCacheConfig().getMaxExpire().intValue()) {
                timeToExpire = beanAggregation.getEteamsCacheConfig().getMaxExpire().intValue() + CommonUtil.getRandomInt(10800);
            }
            // EXPIRETIME is a textual placeholder replaced with the number, so each distinct
            // lifetime produces a different script body; 600 yields setex(KEYS[1], 600, ARGV[1]).
            String SCRIPT = REPLACE_EXPIRE_LUA.replace("EXPIRETIME", timeToExpire + "");
            byte[] script = new byte[0];
            try {
                script = SCRIPT.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                logger.error(e.getMessage(), e);
            }
            List<byte[]> keys = new ArrayList<>();
            try {
                keys.add(key.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                logger.error(e.getMessage(), e);
            }
            List<byte[]> args = new ArrayList<>();
            try {
                args.add(valueSerializer.serialize(value));
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            }
            byte[] finalScript = script;
            // The script answers 'true' or 'false' as a Lua string, which the binary eval returns
            // as bytes; both branches decode them as UTF-8. A connection of any other type counts
            // as 'false'.
            String result = (String) redisTemplate.execute(new RedisCallback<String>() {
                @Override
                public String doInRedis(RedisConnection connection) throws DataAccessException {
                    Object nativeConnection = connection.getNativeConnection();
                    // 集群模式
                    if (nativeConnection instanceof JedisCluster) {
                        try {
                            try {
                                return new String((byte[]) ((JedisCluster) nativeConnection).eval(finalScript, keys, args), "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                logger.error(e.getMessage(), e);
                                return "false";
                            }
                        } finally {
                            // 暂时不释放
                        }
                    }

                    //单机模式
                    if (nativeConnection instanceof Jedis) {
                        try {
                            try {
                                return new String((byte[]) ((Jedis) nativeConnection).eval(finalScript, keys, args), "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                logger.error(e.getMessage(), e);
                                return "false";
                            }
                        } finally {
                            // 暂时不释放
                        }
                    }
                    return "false";
                }
            });
            // Only the exact reply 'true' counts as replaced. When the key was absent, nothing is
            // written and the method returns false.
            if (!result.equals("true")) {
                return false;
            }
            return true;
        } finally {
            String lua = "replace " + key;
            if (beanAggregation.getCacheRefreshConfig().isPrintValues(key)) {
                String valueStr = JSON.toJSONString(value);
                if (valueStr.length() <= beanAggregation.getCacheRefreshConfig().getPrintValueMaxSize()) {
                    WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, lua, valueStr);
                }
            } else {
                WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, lua);
            }
        }

    }


    /**
     * Reads through get, so the prefix, the limit tool and the Long widening all apply, then
     * resets the lifetime with touch only on a hit. The read and the expiry are two separate
     * commands, not one script. A missing key returns null with no change to any expiry.
     */
    @Override
    public Object getAndTouch(String key, int newExp) {
        if (isNull(key)) {
            return null;
        }
        // get 与 touch 内部会自行添加前缀
        Object result = get(key, Object.class);
        if (result != null) {
            touch(key, newExp);
        }
        return result;
    }

    /**
     * Runs EXPIRE on the prefixed key with the usual clamp: 0 or less, or at or above
     * getMaxExpire, becomes maxExpire plus a random offset. touch(k, 300) sets 300 seconds when
     * maxExpire is larger. Returns the template's answer, which is false when the key is absent.
     */
    @Override
    public boolean touch(String key, int exp) {
        long startTime = System.currentTimeMillis();
        try {
            if (isNull(key)) {
                return false;
            }
            if (exp <= 0 || exp >= beanAggregation.getEteamsCacheConfig().getMaxExpire().intValue()) {
                exp = beanAggregation.getEteamsCacheConfig().getMaxExpire().intValue() + CommonUtil.getRandomInt(10800);
            }
            if (beanAggregation.getEteamsCacheConfig().hasCachePrefix()) {
                key = beanAggregation.getEteamsCacheConfig().getPrefixKey() + key;
            }
            return redisTemplate.expire(key, exp, TimeUnit.SECONDS);
        } finally {
            String lua = "touch " + key;
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, lua);
        }
    }

    @Override
    public <T> Map<String, T> gets(Collection<String> keyCollections, Class<T> resultType) {
        return null;
    }

    /**
     * 存放对象
     * @param hKey
     * @param hIndex
     * @param value
     * @param expireTime
     * @return
     */
    @Override
    public Boolean hSet(String hKey, String hIndex, Object value, long expireTime) {
        // Writes one hash field under the prefixed hash key; an empty or null field name returns
        // false before anything is sent. A positive expireTime then sets the lifetime of the whole
        // hash, not just the field, and is not clamped. hSet(h, f, v, 60) leaves all of h expiring
        // in 60 s, while 0 leaves any existing TTL as it was. The put and the expire are separate
        // commands.
        if (StringUtils.isEmpty(hIndex)) {
            return false;
        }
        long startTime = System.currentTimeMillis();
        try {
            if (beanAggregation.getEteamsCacheConfig().hasCachePrefix()) {
                hKey = beanAggregation.getEteamsCacheConfig().getPrefixKey() + hKey;
            }
            redisTemplate.opsForHash().put(hKey, hIndex, value);
            if (expireTime > 0) {
                redisTemplate.expire(hKey, expireTime, TimeUnit.SECONDS);
            }
            return true;
        } finally {
            String lua = "hSet " + hKey + " " + hIndex;
            if (beanAggregation.getCacheRefreshConfig().isPrintValues(hKey)) {
                String valueStr = JSON.toJSONString(value);
                if (valueStr.length() <= beanAggregation.getCacheRefreshConfig().getPrintValueMaxSize()) {
                    WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, lua, valueStr);
                }
            } else {
                WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, lua);
            }
        }
    }

    @Override
    public <T> T hGet(String hKey, String hIndex, Class<T> resultType) {
        // Reads one hash field, and an empty or null field returns null. value is declared outside
        // the try so the finally block can log what was read, including null when the field is
        // absent.
        if (StringUtils.isEmpty(hIndex)) {
            return null;
        }
        long startTime = System.currentTimeMillis();
        Object value = null;
        try {
            if (beanAggregation.getEteamsCacheConfig().hasCachePrefix()) {
                hKey = beanAggregation.getEteamsCacheConfig().getPrefixKey() + hKey;
            }
            value = redisTemplate.opsForHash().get(hKey, hIndex);
            return (T) value;
        } finally {
            String lua = "hGet " + hKey + " " + hIndex;
            if (beanAggregation.getCacheRefreshConfig().isPrintValues(hKey)) {
                String valueStr = JSON.toJSONString(value);
                if (valueStr.length() <= beanAggregation.getCacheRefreshConfig().getPrintValueMaxSize()) {
                    WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, lua, valueStr);
                }
            } else {
                WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, lua);
            }
        }
    }

    @Override
    public Object hDel(String hKey, String hIndex) {
        // Removes one field and returns the removed count from the template; an empty or null
        // field short-circuits with 0L.
        if (StringUtils.isEmpty(hIndex)) {
            return 0L;
        }
        long startTime = System.currentTimeMillis();
        try {
            if (beanAggregation.getEteamsCacheConfig().hasCachePrefix()) {
                hKey = beanAggregation.getEteamsCacheConfig().getPrefixKey() + hKey;
            }
            return redisTemplate.opsForHash().delete(hKey, hIndex);
        } finally {
            String lua = "hDel " + hKey + " " + hIndex;
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, lua);
        }
    }

    @Override
    public long sadd(String key, Object value) {
        // SADD of one member, returning how many members were new, so 0 when it was already
        // present. The template's Long is unboxed into the primitive return.
        long startTime = System.currentTimeMillis();
        try {
            if (beanAggregation.getEteamsCacheConfig().hasCachePrefix()) {
                key = beanAggregation.getEteamsCacheConfig().getPrefixKey() + key;
            }
            return redisTemplate.opsForSet().add(key, value);
        } finally {
            String lua = "sadd " + key;
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, lua);
        }
    }

    @Override
    public Set<String> smembers(String key) {
        // The returned set holds whatever the template's value serializer decodes; it is typed
        // Set<String> only by an unchecked cast.
        long startTime = System.currentTimeMillis();
        try {
            if (beanAggregation.getEteamsCacheConfig().hasCachePrefix()) {
                key = beanAggregation.getEteamsCacheConfig().getPrefixKey() + key;
            }
            return redisTemplate.opsForSet().members(key);
        } finally {
            String lua = "smembers " + key;
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, lua);
        }
    }

    @Override
    public long srem(String key, String index) {
        // Removes one member and returns how many were removed, 0 or 1.
        long startTime = System.currentTimeMillis();
        try {
            if (beanAggregation.getEteamsCacheConfig().hasCachePrefix()) {
                key = beanAggregation.getEteamsCacheConfig().getPrefixKey() + key;
            }
            return redisTemplate.opsForSet().remove(key, index);
        } finally {
            String lua = "srem " + key + " " + index;
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, lua);
        }
    }

    @Override
    public boolean sismembers(String key, String index) {
        long startTime = System.currentTimeMillis();
        try {
            if (beanAggregation.getEteamsCacheConfig().hasCachePrefix()) {
                key = beanAggregation.getEteamsCacheConfig().getPrefixKey() + key;
            }
            return redisTemplate.opsForSet().isMember(key, index);
        } finally {
            String lua = "sismembers " + key + " " + index;
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, lua);
        }
    }

    @Override
    public long srem(String key, ArrayList<String> index) {
        long startTime = System.currentTimeMillis();
        try {
            if (beanAggregation.getEteamsCacheConfig().hasCachePrefix()) {
                key = beanAggregation.getEteamsCacheConfig().getPrefixKey() + key;
            }
            return redisTemplate.opsForSet().remove(key, index);
        } finally {
            String lua = "srem " + key;
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, lua);
        }
    }

    @Override
    public Object spop(String key) {
        // Removes and returns one random member, or null when the set is empty or missing.
        long startTime = System.currentTimeMillis();
        try {
            if (beanAggregation.getEteamsCacheConfig().hasCachePrefix()) {
                key = beanAggregation.getEteamsCacheConfig().getPrefixKey() + key;
            }
            return redisTemplate.opsForSet().pop(key);
        } finally {
            String lua = "spop " + key;
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, lua);
        }
    }

    @Override
    public long scard(String key) {
        // Member count of the prefixed set, 0 when the set does not exist.
        long startTime = System.currentTimeMillis();
        try {
            if (beanAggregation.getEteamsCacheConfig().hasCachePrefix()) {
                key = beanAggregation.getEteamsCacheConfig().getPrefixKey() + key;
            }
            return redisTemplate.opsForSet().size(key);
        } finally {
            String lua = "scard " + key;
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, lua);
        }
    }

    @Override
    public void handleKeySet(String key) {

    }

    @Override
    public double zincrby(String key, Object value, double score) {
        // Adds score to the member's score and returns the new total. A missing key or member
        // starts at 0, so zincrby(z, m, 2.5) on a fresh set returns 2.5. When isZsetExpire is on,
        // the key gets getZsetExpireBaseTime plus CommonUtil.getRandomInt(180) seconds, but only
        // when getExpire reports a negative value, i.e. no lifetime yet. Later increments here do
        // not extend an existing lifetime.
        long startTime = System.currentTimeMillis();
        try {
            if (beanAggregation.getEteamsCacheConfig().hasCachePrefix()) {
                key = beanAggregation.getEteamsCacheConfig().getPrefixKey() + key;
            }
            if (!beanAggregation.getEteamsCacheConfig().isZsetExpire()) {
                return redisTemplate.opsForZSet().incrementScore(key, value, score);
            } else {
                Double res = redisTemplate.opsForZSet().incrementScore(key, value, score);
                if (redisTemplate.getExpire(key) < 0) {
                    redisTemplate.expire(key, beanAggregation.getEteamsCacheConfig().getZsetExpireBaseTime() + CommonUtil.getRandomInt(180), TimeUnit.SECONDS);
                }
                return res;
            }
        } finally {
            String lua = "zincrby " + key;
            if (beanAggregation.getCacheRefreshConfig().isPrintValues(key)) {
                String valueStr = JSON.toJSONString(value);
                if (valueStr.length() <= beanAggregation.getCacheRefreshConfig().getPrintValueMaxSize()) {
                    WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, lua, valueStr);
                }
            } else {
                WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, lua);
            }
        }
    }

    @Override
    public long zscard(String key) {
        // Number of members in the prefixed sorted set.
        long startTime = System.currentTimeMillis();
        try {
            if (beanAggregation.getEteamsCacheConfig().hasCachePrefix()) {
                key = beanAggregation.getEteamsCacheConfig().getPrefixKey() + key;
            }
            return redisTemplate.opsForZSet().zCard(key);
        } finally {
            String lua = "zscard " + key;
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, lua);
        }

    }

    @Override
    public Set<Object> zrevrange(String key, long start, long end) {
        // Members by rank from the highest score down. start and end are inclusive ranks and may
        // be negative to count from the end, so (0, 9) gives the top ten.
        long startTime = System.currentTimeMillis();
        try {
            if (beanAggregation.getEteamsCacheConfig().hasCachePrefix()) {
                key = beanAggregation.getEteamsCacheConfig().getPrefixKey() + key;
            }
            return redisTemplate.opsForZSet().reverseRange(key, start, end);
        } finally {
            String lua = "zrevrange " + key + " " + start + " " + end;
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, lua);
        }
    }

    @Override
    public boolean zcontains(String key, Object value) {
        // Tests membership through ZSCORE: a non-null score means the member exists. The limit
        // tool is keyed by the prefixed key concatenated with the member's string form, so key p:z
        // and member 7 give p:z7 and each member is counted separately. When the tool returns a
        // marker, returnResult supplies the boolean and Redis is not asked.
        long startTime = System.currentTimeMillis();
        try {
            if (beanAggregation.getEteamsCacheConfig().hasCachePrefix()) {
                key = beanAggregation.getEteamsCacheConfig().getPrefixKey() + key;
            }
            Object limitCache = beanAggregation.getRedisLimitTool().redisLimit(key + value);
            if (null != limitCache) {
                return (boolean) beanAggregation.getRedisLimitTool().returnResult(limitCache);
            }
            boolean res = null != redisTemplate.opsForZSet().score(key, value);
            beanAggregation.getRedisLimitTool().makeCount(key + value, res);
            return res;
        } finally {
            String lua = "zcontains " + key + " " + value;
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, lua);
        }
    }

    @Override
    public long zremove(String key, Object value) {
        // Removes one member, returning 1 if it was present and 0 otherwise.
        long startTime = System.currentTimeMillis();
        try {
            if (beanAggregation.getEteamsCacheConfig().hasCachePrefix()) {
                key = beanAggregation.getEteamsCacheConfig().getPrefixKey() + key;
            }
            return redisTemplate.opsForZSet().remove(key, value);
        } finally {
            String lua = "zremove " + key;
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, lua);
        }
    }

    @Override
    public long zremoveRange(String key, long start, long end) {
        // Removes members by rank with both ends inclusive, so (0, -1) empties the set. Returns
        // the number removed.
        long startTime = System.currentTimeMillis();
        try {
            if (beanAggregation.getEteamsCacheConfig().hasCachePrefix()) {
                key = beanAggregation.getEteamsCacheConfig().getPrefixKey() + key;
            }
            return redisTemplate.opsForZSet().removeRange(key, start, end);
        } finally {
            String lua = "zremoveRange " + key + " " + start + " " + end;
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, lua);
        }
    }

    @Override
    public Set<Object> zscan(String key, String match) {
        // Iterates the sorted set with ZSCAN, where match filters member values rather than key
        // names. Each member is collected into a HashSet and its score is dropped. The prefix is
        // added inline, so key stays unprefixed in the log text. Errors are logged and the members
        // read so far are returned. The timing entry is written only when a cursor was opened.
        Cursor<ZSetOperations.TypedTuple<Object>> cursor = null;
        Set<Object> dataSet = new HashSet<>();
        long startTime = System.currentTimeMillis();
        try {
            ScanOptions.ScanOptionsBuilder scanOptionsBuilder = ScanOptions.scanOptions();
            ScanOptions scanOptions = scanOptionsBuilder.match(match).count(10000).build();
            cursor = redisTemplate.opsForZSet().scan(beanAggregation.getEteamsCacheConfig().hasCachePrefix() ? beanAggregation.getEteamsCacheConfig().getPrefixKey() + key : key, scanOptions);
            while (cursor.hasNext()) {
                ZSetOperations.TypedTuple<Object> typedTuple = cursor.next();
                dataSet.add(typedTuple.getValue());
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        } finally {
            if (null != cursor) {
                try {
                    cursor.close();
                    String lua = "zscan " + key + " " + match;
                    WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, lua);
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
        }
        return dataSet;
    }

    @Override
    public Set<String> zrange(String key, long start, long end) {
        // Members by ascending score for the inclusive ranks start..end, cast unchecked to
        // Set<String>.
        long startTime = System.currentTimeMillis();
        try {
            if (beanAggregation.getEteamsCacheConfig().hasCachePrefix()) {
                key = beanAggregation.getEteamsCacheConfig().getPrefixKey() + key;
            }
            return (Set<String>) redisTemplate.opsForZSet().range(key, start, end);
        } finally {
            String lua = "zrange " + key + " " + start + " " + end;
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, lua);
        }

    }

    @Override
    public void zscanAndDelete(String key, String match) {
        // Removes every member of the sorted set whose value matches the pattern, one ZREM per
        // member through zremove. zremove receives the unprefixed key because it adds the prefix
        // itself; passing the prefixed form would apply the prefix twice.
        Cursor<ZSetOperations.TypedTuple<Object>> cursor = null;
        long startTime = System.currentTimeMillis();
        try {
            ScanOptions.ScanOptionsBuilder scanOptionsBuilder = ScanOptions.scanOptions();
            ScanOptions scanOptions = scanOptionsBuilder.match(match).count(10000).build();
            cursor = redisTemplate.opsForZSet().scan(beanAggregation.getEteamsCacheConfig().hasCachePrefix() ? beanAggregation.getEteamsCacheConfig().getPrefixKey() + key : key, scanOptions);
            while (cursor.hasNext()) {
                ZSetOperations.TypedTuple<Object> typedTuple = cursor.next();
                this.zremove(key, typedTuple.getValue());
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        } finally {
            if (null != cursor) {
                try {
                    cursor.close();
                    String lua = "zscanAndDelete " + key + " " + match;
                    WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, lua);
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
        }
    }

    @Override
    public List getsByPipeline(List<String> keyList) {
        // Fetches string values with pipelined GETs and returns them in keyList order, with null
        // where a key is empty or has no value. The prefix is written into the caller's list in
        // place, so keyList holds prefixed names afterwards; null entries stay null.
        long startTime = System.currentTimeMillis();
        try {
            // More than 1000 keys throws before any I/O; exactly 1000 keys are still accepted.
            if (null != keyList && keyList.size() > 1000) {
                throw new RuntimeException("weaver-common-cache.getsByPipeline: keySize must < 1000");
            }
            //对key 增加前缀
            if (beanAggregation.getEteamsCacheConfig().hasCachePrefix() && null != keyList && keyList.size() > 0) {
                for (int i = 0; i < keyList.size(); i++) {
                    //设置管道前缀
                    if (null != keyList.get(i)) {
                        keyList.set(i, beanAggregation.getEteamsCacheConfig().getPrefixKey() + keyList.get(i));
                    }
                }
            }
            return (List) redisTemplate.execute(connection -> {
                List resList = new ArrayList();
                Map<String, Response<String>> resMapTemp = new HashMap<>();
                RedisSerializer valueSerializer = redisTemplate.getValueSerializer();
                Object nativeConnection = connection.getNativeConnection();
                // In cluster mode, keys are routed by hand. Each non-empty key's CRC16 slot is
                // matched against the slot ranges from clusterGetNodes, and the key joins the
                // group of the first node whose range contains it. Each group is then fetched with
                // one pipeline over that node's pool.
                if (nativeConnection instanceof JedisCluster) {
                    //集群
                    RedisClusterConnection clusterConnection = redisTemplate.getConnectionFactory().getClusterConnection();
                    try {
                        Map<RedisClusterNode, List<String>> nodeKeyMap = new LinkedHashMap<RedisClusterNode, List<String>>();
                        Iterator<String> its = keyList.iterator();
                        int slot = 0;
                        //解析出每个key所属的节点
                        while (its.hasNext()) {
                            String key = its.next();
                            //空KEY 不纳入计算 后续忽略此结果
                            if (StringUtils.isEmpty(key)) {
                                continue;
                            }
                            slot = JedisClusterCRC16.getSlot(key);
                            Iterable<RedisClusterNode> nodes = clusterConnection.clusterGetNodes();
                            for (RedisClusterNode redisClusterNode : nodes) {
                                RedisClusterNode.SlotRange slotRange = redisClusterNode.getSlotRange();
                                if (slotRange.contains(slot)) {
                                    List<String> list = nodeKeyMap.get(redisClusterNode);
                                    if (null == list) {
                                        list = new ArrayList<>();
                                        nodeKeyMap.putIfAbsent(redisClusterNode, list);
                                    }
                                    list.add(key);
                                    break;
                                }
                            }
                        }
                        for (Map.Entry<RedisClusterNode, List<String>> node : nodeKeyMap.entrySet()) {
                            RedisClusterNode clusterNode = node.getKey();
                            List<String> keys = node.getValue();
                            // JedisCluster's pool map is keyed by host:port text, so
                            // HostAndPort.toString builds the lookup key from the node's host and
                            // port.
                            JedisPool jedisPool = ((JedisCluster) nativeConnection).getClusterNodes().get(new HostAndPort(clusterNode.getHost(), clusterNode.getPort()).toString());
                            Jedis jedis = jedisPool.getResource();
                            Pipeline pipeline = null;
                            try {
                                pipeline = jedis.pipelined();
                                this.pipeAsyncAndGet(pipeline, keys, resMapTemp);
                            } catch (Exception e) {
                                logger.error("clusterPipeline execute error ", e);
                            } finally {
                                if (pipeline != null) {
                                    pipeline.close();
                                }
                                jedis.close();
                            }
                        }
                    } catch (Exception e) {
                        logger.error("getsByPipeline error", e);
                    } finally {
                        // The separate cluster connection taken for node discovery is released
                        // here, whatever the pipelines did.
                        RedisConnectionUtils.releaseConnection(clusterConnection, redisTemplate.getConnectionFactory());
                    }
                } else if (nativeConnection instanceof Jedis) {
                    //标准
                    Pipeline pipeline = null;
                    try {
                        pipeline = ((Jedis) nativeConnection).pipelined();
                        this.pipeAsyncAndGet(pipeline, keyList, resMapTemp);
                    } catch (Exception e) {
                        logger.error(e.getMessage(), e);
                    } finally {
                        if (pipeline != null) {
                            pipeline.close();
                        }
                    }
                } else {
                    throw new RuntimeException("未知集群模式 暂时不支持");
                }

                // Results are rebuilt in keyList order, not in the per-node grouping, so each
                // value lands at its key's index; duplicate keys share one Response. A non-null
                // reply is turned back into UTF-8 bytes and decoded by the template's value
                // serializer. Keys [p:a, null, p:b] give [value of a, null, value of b].
                for (String key : keyList) {
                    if (StringUtils.isEmpty(key)) {
                        resList.add(null);
                        continue;
                    }
                    Response<String> response = resMapTemp.get(key);
                    String resData = response.get();
                    if (null == resData) {
                        resList.add(null);
                    } else {
                        resList.add(valueSerializer.deserialize(response.get().getBytes(StandardCharsets.UTF_8)));
                    }
                }
                return resList;
            }, true);
        } finally {
            String lua = "getsByPipeline keyList.size=" + keyList.size();
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, lua);
        }
    }

    @Override
    public boolean addByPipeline(List<String> keys, List values, int time) {
        // Writes keys[i] = values[i] with PSETEX through pipelines, turning time seconds into
        // milliseconds (60 becomes 60000); the lifetime is not clamped here. Like getsByPipeline,
        // it prefixes the caller's keys list in place. keys and values must be index-aligned. Any
        // exception, or a connection that is neither cluster nor standalone, gives false.
        long startTime = System.currentTimeMillis();
        try {
            if (beanAggregation.getEteamsCacheConfig().hasCachePrefix() && null != keys && keys.size() > 0) {
                for (int i = 0; i < keys.size(); i++) {
                    //设置管道前缀
                    keys.set(i, beanAggregation.getEteamsCacheConfig().getPrefixKey() + keys.get(i));
                }
            }
            long longTime = time;
            Object result = redisTemplate.execute(connection -> {
                RedisSerializer valueSerializer = redisTemplate.getValueSerializer();
                Object nativeConnection = connection.getNativeConnection();
                if (nativeConnection instanceof JedisCluster) {
                    //集群
                    RedisClusterConnection clusterConnection = redisTemplate.getConnectionFactory().getClusterConnection();
                    try {
                        // Within each node, keys map to their values in a HashMap, so a key listed
                        // twice keeps the later value.
                        Map<RedisClusterNode, Map<String, Object>> nodeKeyMap = new LinkedHashMap<RedisClusterNode, Map<String, Object>>();
                        int slot = 0;
                        //解析出每个key所属的节点
                        for (int i = 0; i < keys.size(); i++) {
                            String key = keys.get(i);
                            slot = JedisClusterCRC16.getSlot(key);
                            Iterable<RedisClusterNode> nodes = clusterConnection.clusterGetNodes();
                            for (RedisClusterNode redisClusterNode : nodes) {
                                RedisClusterNode.SlotRange slotRange = redisClusterNode.getSlotRange();
                                if (slotRange.contains(slot)) {
                                    Map<String, Object> kvs = nodeKeyMap.get(redisClusterNode);
                                    if (null == kvs) {
                                        kvs = new HashMap<>();
                                        nodeKeyMap.putIfAbsent(redisClusterNode, kvs);
                                    }
                                    kvs.put(key, values.get(i));
                                    break;
                                }
                            }
                        }
                        // The counter forces a sync each time 1000 commands have been queued,
                        // which bounds the replies held in memory.
                        int pipelineCount = 0;
                        // allOk turns false if any node's pipeline throws. The other nodes are
                        // still written, so a false result can mean a partial write.
                        boolean allOk = true;
                        for (Map.Entry<RedisClusterNode, Map<String, Object>> node : nodeKeyMap.entrySet()) {
                            RedisClusterNode clusterNode = node.getKey();
                            Map<String, Object> kvs = node.getValue();
                            JedisPool jedisPool = ((JedisCluster) nativeConnection).getClusterNodes().get(new HostAndPort(clusterNode.getHost(), clusterNode.getPort()).toString());
                            Jedis jedis = jedisPool.getResource();
                            Pipeline pipeline = null;
                            try {
                                pipeline = jedis.pipelined();
                                for (Map.Entry<String, Object> kv : kvs.entrySet()) {
                                    pipeline.psetex(SafeEncoder.encode(kv.getKey()), longTime * 1000, valueSerializer.serialize(kv.getValue()));
                                    ++pipelineCount;
                                    if (pipelineCount == 1000) {
                                        pipeline.sync();
                                        pipelineCount = 0;
                                    }
                                }
                            } catch (Exception e) {
                                allOk = false;
                                logger.error("addByPipeline execute error ", e);
                            } finally {
                                if (pipeline != null) {
                                    pipeline.close();
                                }
                                jedis.close();
                            }
                        }
                        return allOk;
                    } catch (Exception e) {
                        logger.error("addByPipeline error", e);
                    } finally {
                        RedisConnectionUtils.releaseConnection(clusterConnection, redisTemplate.getConnectionFactory());
                    }
                } else if (nativeConnection instanceof Jedis) {
                    Pipeline pipeline = null;
                    try {
                        int pipelineCount = 0;
                        pipeline = ((Jedis) nativeConnection).pipelined();
                        for (int i = 0; i < keys.size(); i++) {
                            pipeline.psetex(SafeEncoder.encode(keys.get(i)), longTime * 1000, valueSerializer.serialize(values.get(i)));
                            ++pipelineCount;
                            if (pipelineCount == 1000) {
                                pipeline.sync();
                                pipelineCount = 0;
                            }
                        }
                        return true;
                    } catch (Exception e) {
                        logger.error(e.getMessage(), e);
                    } finally {
                        if (pipeline != null) {
                            pipeline.close();
                        }
                    }
                }
                return false;
            }, true);
            // Boolean.TRUE.equals treats a null callback result as false.
            return Boolean.TRUE.equals(result);
        } finally {
            String lua = String.format("addByPipeline keys.size=%s, values.size=%s", keys.size(), values.size());
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, lua);
        }
    }

    @Override
    public void zincrbyWithPipeline(String key, Map<String, Double> scoreMembers) {
        // Applies many ZINCRBY updates to one sorted set through pipelines: each map entry adds
        // its Double to that member's score. Members are encoded with the template's value
        // serializer. With a single key, the cluster branch needs only one slot lookup and writes
        // to the first node whose range covers it. Failures are logged, not thrown.
        long startTime = System.currentTimeMillis();
        try {
            if (beanAggregation.getEteamsCacheConfig().hasCachePrefix()) {
                key = beanAggregation.getEteamsCacheConfig().getPrefixKey() + key;
            }
            final String finalKey = key;
            redisTemplate.execute(connection -> {
                RedisSerializer valueSerializer = redisTemplate.getValueSerializer();
                Object nativeConnection = connection.getNativeConnection();
                if (nativeConnection instanceof JedisCluster) {
                    //集群
                    RedisClusterConnection clusterConnection = redisTemplate.getConnectionFactory().getClusterConnection();
                    try {
                        int pipelineCount = 0;
                        int slot = 0;
                        slot = JedisClusterCRC16.getSlot(finalKey);
                        Iterable<RedisClusterNode> nodes = clusterConnection.clusterGetNodes();
                        for (RedisClusterNode redisClusterNode : nodes) {
                            RedisClusterNode.SlotRange slotRange = redisClusterNode.getSlotRange();
                            if (slotRange.contains(slot)) {
                                JedisPool jedisPool = ((JedisCluster) nativeConnection).getClusterNodes().get(new HostAndPort(redisClusterNode.getHost(), redisClusterNode.getPort()).toString());
                                Jedis jedis = jedisPool.getResource();
                                Pipeline pipeline = null;
                                try {
                                    pipeline = jedis.pipelined();
                                    for (Map.Entry<String, Double> scoreMember : scoreMembers.entrySet()) {
                                        pipeline.zincrby(SafeEncoder.encode(finalKey), scoreMember.getValue(), valueSerializer.serialize(scoreMember.getKey()));
                                        ++pipelineCount;
                                        if (pipelineCount == 1000) {
                                            pipeline.sync();
                                            pipelineCount = 0;
                                        }
                                    }
                                } catch (Exception e) {
                                    logger.error("zincrbyWithPipeline execute error ", e);
                                } finally {
                                    if (pipeline != null) {
                                        pipeline.close();
                                    }
                                    jedis.close();
                                }
                                break;
                            }
                        }
                    } catch (Exception e) {
                        logger.error("zincrbyWithPipeline error", e);
                    } finally {
                        RedisConnectionUtils.releaseConnection(clusterConnection, redisTemplate.getConnectionFactory());
                    }
                } else if (nativeConnection instanceof Jedis) {
                    Pipeline pipeline = null;
                    try {
                        int pipelineCount = 0;
                        pipeline = ((Jedis) nativeConnection).pipelined();
                        for (Map.Entry<String, Double> scoreMember : scoreMembers.entrySet()) {
                            pipeline.zincrby(SafeEncoder.encode(finalKey), scoreMember.getValue(), valueSerializer.serialize(scoreMember.getKey()));
                            ++pipelineCount;
                            if (pipelineCount == 1000) {
                                pipeline.sync();
                                pipelineCount = 0;
                            }
                        }
                    } catch (Exception e) {
                        logger.error(e.getMessage(), e);
                    } finally {
                        if (pipeline != null) {
                            pipeline.close();
                        }
                    }
                }
                return true;
            }, true);
        } finally {
            String lua = String.format("zincrbyWithPipeline key=%s, scoreMembers.size=%s", key, scoreMembers.size());
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, lua);
            //如果开启了缓存空值时 从空值缓存 移除相关KEY 并且做通知
            if(beanAggregation.getExtendConfig().isNullCacheKeys(key)){
                //从本地缓存获取redis 缓存的空值集合
                CaffeineDefaultClient client = beanAggregation.getCaffeineDefaultClient();
                // This runs in finally, so it happens even when the pipeline failed, and the key
                // checked is already prefixed. The locally cached bitmap under NullValueCacheKey
                // holds hashes of key plus member. Each updated member's hash is removed; key p:z
                // and member 7 remove UsefulPublicMethod.hashCode("p:z7"). The bitmap is then
                // stored back with a 30-day lifetime.
                Object res = client.get("NullValueCacheKey");
                if(null != res){
                    for (Map.Entry<String, Double> scoreMember : scoreMembers.entrySet()) {
                        ((Roaring64NavigableMap) res).removeLong(UsefulPublicMethod.hashCode(key.concat(String.valueOf(scoreMember.getKey()))));
                        client.doSet("NullValueCacheKey",res,(int)TimeUnit.DAYS.toSeconds(30L), null);
                    }
                }
                //发送redis 通知
                EteamsCacheListenMessage message = new EteamsCacheListenMessage();
                // The message carries the updated member set under NullValueCacheKey through
                // publishEteamsFirstCache. It is sent for every null-cache key, even when no local
                // bitmap was found.
                message.setKey("NullValueCacheKey");
                message.setValue(scoreMembers.keySet());
                EteamsCachePublisher.publishEteamsFirstCache(message);
            }
        }

    }


    /**
     * Returns the string at KEYS[2] only when ARGV[1] is a member of the sorted set KEYS[1],
     * otherwise nil, as one atomic script.
     */
    static public String returnIfExistScript = "if(redis.call('zscore', KEYS[1], ARGV[1])) then return redis.call('get', KEYS[2]) else return nil end";
    /**
     * Encoded once when the class loads, so each call reuses the same bytes for the binary eval.
     */
    static public byte[] returnIfExistScriptByte = returnIfExistScript.getBytes(StandardCharsets.UTF_8);


    @Override
    public <T> T returnIfExist(String zKey, String zNumber, String stringKey, Class<T> resultType) {
        // Runs returnIfExistScript with the prefixed zset key and string key. zNumber is encoded
        // with this class's valueSerializer, so it matches members written in that form. In
        // cluster mode both keys must hash to the same slot, since Redis rejects a script touching
        // keys in different slots. The bytes from GET are decoded with the same serializer; errors
        // are logged and give null.
        long ts = System.currentTimeMillis();
        if (beanAggregation.getEteamsCacheConfig().hasCachePrefix()) {
            zKey = beanAggregation.getEteamsCacheConfig().getPrefixKey() + zKey;
            stringKey = beanAggregation.getEteamsCacheConfig().getPrefixKey() + stringKey;
        }
        final String finalZKey = zKey;
        final String finalStringKey = stringKey;
        List<byte[]> keys = new ArrayList() {{
            add(SafeEncoder.encode(finalZKey));
            add(SafeEncoder.encode(finalStringKey));
        }};
        List<byte[]> args = new ArrayList() {{
            add(valueSerializer.serialize(zNumber));
        }};
        try {
            Object result = redisTemplate.execute(redisConnection -> {
                Object nativeConnection = redisConnection.getNativeConnection();
                if (nativeConnection instanceof JedisCluster) {
                    return ((JedisCluster) nativeConnection).eval(returnIfExistScriptByte, keys, args);
                }
                if (nativeConnection instanceof Jedis) {
                    return ((Jedis) nativeConnection).eval(returnIfExistScriptByte, keys, args);
                }
                throw new RuntimeException("未知 redis 集群模式");
            }, true);
            return (T) valueSerializer.deserialize((byte[]) result);
        } catch (Exception e) {
            logger.error("Execute-returnIfExistScript-error", e);
        } finally {
            String lua = String.format("eval " + returnIfExistScript + "zKey=%s,zNumber=%s,stringKey=%s", zKey, zNumber, stringKey);
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - ts, lua);
        }
        return null;
    }

    @Override
    public List getByPipeline(String zsetKey, List<String> zsetMembers, List<String> stringKeys) {
        // Performs two batched lookups: ZSCORE for every member, then GET for the string keys. A
        // member with no score nulls out the string key at the same index, so getsByPipeline
        // returns null there without reading it. Members [m1, m2] with keys [k1, k2] and m2 absent
        // give [value of k1, null]. stringKeys is modified in place and must be at least as long
        // as zsetMembers.
        List<Double> zsetScores = zScoreByPipeline(zsetKey, zsetMembers);
        for (int i = 0; i < zsetMembers.size(); i++) {
            if (null == zsetScores.get(i)) {
                stringKeys.set(i, null);
            }
        }
        return getsByPipeline(stringKeys);
    }

    /**
     * Increments member ARGV[1] of KEYS[1] by exactly 1. It sets the expire from ARGV[2] only when
     * the key did not exist before this call, so the lifetime starts at creation and later
     * increments do not extend it.
     */
    public static String zincrbyWithExpireLua = "local zKey = KEYS[1] \n" +
            "local zNumber = ARGV[1] \n" +
            "local time = ARGV[2] \n" +
            "local exists = redis.call('exists', zKey) \n" +
            "redis.call('zincrby', zKey, 1, zNumber) \n" +
            "if (0 == exists) then \n" +
            " redis.call('expire', zKey, time) \n" +
            "end";
    /**
     * UTF-8 bytes computed once for the binary eval.
     */
    static public byte[] zincrbyWithExpireLuaByte = zincrbyWithExpireLua.getBytes(StandardCharsets.UTF_8);

    /**
     * 该方法在对有序集合操作的基础上做上了过期时间 也就是 每次k 过期时，会重新计算过期时间
     *
     * @return
     */
    @Override
    public boolean zincrbyWithExpire(String zKey, String index, int expireTime) {
        // Runs zincrbyWithExpireLua on the prefixed key. Both the member and the lifetime are
        // encoded with this class's valueSerializer, so EXPIRE receives the serialized text of
        // expireTime and accepts it only if that text is a plain integer. Returns true when the
        // script ran and false after logging an exception; the script's reply is not inspected.
        if (beanAggregation.getEteamsCacheConfig().hasCachePrefix()) {
            zKey = beanAggregation.getEteamsCacheConfig().getPrefixKey() + zKey;
        }
        long ts = System.currentTimeMillis();
        final String finalZKey = zKey;
        List<byte[]> keys = new ArrayList() {{
            add(SafeEncoder.encode(finalZKey));
        }};
        List<byte[]> args = new ArrayList() {{
            add(valueSerializer.serialize(index));
            add(valueSerializer.serialize(expireTime));
        }};
        try {
            Object result = redisTemplate.execute(redisConnection -> {
                Object nativeConnection = redisConnection.getNativeConnection();
                if (nativeConnection instanceof JedisCluster) {
                    return ((JedisCluster) nativeConnection).eval(zincrbyWithExpireLuaByte, keys, args);
                }
                if (nativeConnection instanceof Jedis) {
                    return ((Jedis) nativeConnection).eval(zincrbyWithExpireLuaByte, keys, args);
                }
                throw new RuntimeException("未知 redis 集群模式");
            }, true);
            valueSerializer.deserialize((byte[]) result);
            return true;
        } catch (Exception e) {
            logger.error("Execute-returnIfExistScript-error", e);
            return false;
        } finally {
            String lua = String.format("eval " + zincrbyWithExpireLua + "zKey=%s,index=%s,expireTime=%s", zKey, index, expireTime);
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - ts, lua);
        }
    }

    /**
     * zScoreByPipeline
     *
     * @param zsetKey
     * @param zsetMembers
     * @return
     */
    private List<Double> zScoreByPipeline(String zsetKey, List<String> zsetMembers) {
        // Returns one score per member in input order, null where a member is absent, using
        // pipelined ZSCORE. In cluster mode it uses the node that owns the key's slot. A sync is
        // issued whenever the index is a multiple of 1000 (0, 1000, 2000, ...) and once more at
        // the end, so every Response is ready before the results are read. Members are encoded
        // with the template's value serializer, and duplicate members share one Response.
        long startTime = System.currentTimeMillis();
        try {
            if (beanAggregation.getEteamsCacheConfig().hasCachePrefix()) {
                zsetKey = beanAggregation.getEteamsCacheConfig().getPrefixKey() + zsetKey;
            }
            final String finalZsetKey = zsetKey;
            return (List) redisTemplate.execute(connection -> {
                List<Double> resList = new ArrayList<>();
                Map<String, Response<Double>> resMapTemp = new HashMap<>();
                RedisSerializer valueSerializer = redisTemplate.getValueSerializer();
                Object nativeConnection = connection.getNativeConnection();
                if (nativeConnection instanceof JedisCluster) {
                    //集群
                    RedisClusterConnection clusterConnection = redisTemplate.getConnectionFactory().getClusterConnection();
                    try {
                        Map<RedisClusterNode, List<String>> nodeKeyMap = new LinkedHashMap();
                        int slot = JedisClusterCRC16.getSlot(finalZsetKey);
                        Iterable<RedisClusterNode> nodes = clusterConnection.clusterGetNodes();
                        for (RedisClusterNode redisClusterNode : nodes) {
                            RedisClusterNode.SlotRange slotRange = redisClusterNode.getSlotRange();
                            if (slotRange.contains(slot)) {
                                JedisPool jedisPool = ((JedisCluster) nativeConnection).getClusterNodes().get(new HostAndPort(redisClusterNode.getHost(), redisClusterNode.getPort()).toString());
                                try (Jedis jedis = jedisPool.getResource()) {
                                    try (Pipeline pipeline = jedis.pipelined()) {
                                        for (int i = 0; i < zsetMembers.size(); i++) {
                                            String zsetMember = zsetMembers.get(i);
                                            Response<Double> response = pipeline.zscore(SafeEncoder.encode(finalZsetKey), valueSerializer.serialize(zsetMember));
                                            resMapTemp.put(zsetMember, response);
                                            if (i % 1000 == 0) {
                                                pipeline.sync();
                                            }
                                        }
                                        pipeline.sync();
                                    }
                                } catch (Exception e) {
                                    logger.error("zScoreByPipeline clusterPipeline execute error ", e);
                                }
                            }
                        }

                    } catch (Exception e) {
                        logger.error("getsByPipeline error", e);
                    } finally {
                        RedisConnectionUtils.releaseConnection(clusterConnection, redisTemplate.getConnectionFactory());
                    }
                } else if (nativeConnection instanceof Jedis) {
                    //标准
                    try (Pipeline pipeline = ((Jedis) nativeConnection).pipelined();) {
                        for (int i = 0; i < zsetMembers.size(); i++) {
                            String zsetMember = zsetMembers.get(i);
                            Response<Double> response = pipeline.zscore(SafeEncoder.encode(finalZsetKey), valueSerializer.serialize(zsetMember));
                            resMapTemp.put(zsetMember, response);
                            if (i % 1000 == 0) {
                                pipeline.sync();
                            }
                        }
                        pipeline.sync();
                    } catch (Exception e) {
                        logger.error("zScoreByPipeline standalonePipeline execute error ", e);
                    }
                } else {
                    throw new RuntimeException("未知集群模式 暂时不支持");
                }
                // Scores are read back in zsetMembers order from the per-member map, so each lands
                // at its member's index.
                for (String zsetMember : zsetMembers) {
                    Response<Double> response = resMapTemp.get(zsetMember);
                    Double resData = response.get();
                    if (null == resData) {
                        resList.add(null);
                    } else {
                        resList.add(resData);
                    }
                }
                return resList;
            }, true);
        } finally {
            String lua = String.format("zScoreByPipeline zsetKey=%s, zsetMembers.size=%s", zsetKey, zsetMembers.size());
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - startTime, lua);
        }
    }

    /**
     * Queues one GET per non-empty key on the given pipeline and records each Response by key,
     * then syncs once so every Response can be read after return. Empty keys get no entry, which
     * is why callers map them to null themselves.
     */
    private void pipeAsyncAndGet(Pipeline pipeline, List<String> keys, Map<String, Response<String>> result) {
        for (String key : keys) {
            //空KEY 不纳入计算 后续忽略此结果
            if (StringUtils.isEmpty(key)) {
                continue;
            }
            Response<String> response = pipeline.get(key);
            if (response != null) {
                result.put(key, response);
            }
        }
        pipeline.sync();
    }

    public CacheSpringBeanAggregation getBeanAggregation() {
        return beanAggregation;
    }

    /**
     * Must be called before any cache operation, since nearly every method dereferences
     * beanAggregation for prefix, expiry, limit and logging settings.
     */
    public void setBeanAggregation(CacheSpringBeanAggregation beanAggregation) {
        this.beanAggregation = beanAggregation;
    }
}
