/*
 * Describes the Redis operations the layered cache relies on: plain values with optional expiry,
 * counters, hashes, sets, sorted sets, Lua scripts, publish and subscribe, and pipelined batches.
 * Callers get an implementation from the static factory and then issue commands by key. Keys are
 * encoded with a string serializer and values with a Jackson-based JSON serializer, both open to
 * reading and replacement. Subscription comes in two forms: one takes the cache's own listener
 * type, the other takes a listener nested in the single-node client.
 */
package com.zalmevel.common.cache.laycache.core.redis.clinet;

import com.zalmevel.common.cache.laycache.config.CacheSpringBeanAggregation;
import com.zalmevel.common.cache.laycache.core.listener.RedisMessageListener;
import com.zalmevel.common.cache.laycache.core.redis.clinet.JedisClient.WeaJedisSingleClient;
import com.zalmevel.common.cache.laycache.core.redis.clinet.JedisClient.WeaRedisMessageListener;
import com.zalmevel.teams.cache.redis.serializer.WeaverGenericJackson2JsonRedisSerializer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.listener.RedisMessageListenerContainer;
import org.springframework.data.redis.serializer.StringRedisSerializer;

/**
 * @description: 访问redis的接口
 **/
public interface RedisClient {

    /**
     * As an interface field this is implicitly static and final, so every implementation and
     * caller shares the one value.
     */
    public String redisSupport = "redisTemplate";

    /**
     * Always returns the single-node implementation. The bean aggregation is set before the
     * instance is returned, so it is in place before any caller can use it. No arguments are
     * checked here.
     */
    public static RedisClient getInstance(RedisTemplate redisTemplate, RedisMessageListenerContainer redisMessageListenerContainer, CacheSpringBeanAggregation beanAggregation) {
        WeaJedisSingleClient weaJedisSingleClient = new WeaJedisSingleClient(redisTemplate, redisMessageListenerContainer);
        weaJedisSingleClient.setBeanAggregation(beanAggregation);
        return weaJedisSingleClient;
    }

    /**
     * 根据key获取对应的value
     * @param key
     * @param valueType
     * @param <T>
     * @return
     */
    <T> T get(String key,Class<T> valueType);

    /**
     * 设置redis中key和value的值
     * @param key
     * @param value
     * @return
     */
    String set(String key,Object value);

    /**
     * 设置key和value，同时设置超时时间
     * @param key
     * @param value
     * @param timeOut
     * @param timeUnit
     * @return
     */
    String set(String key,Object value, long timeOut, TimeUnit timeUnit);

    /**
     * key不存在时设置value，同时设置超时时间
     * @param key
     * @param value
     * @param time
     * @return
     */
    String setNxEx(final String key, final Object value, final long time);

    /**
     * 删除key
     * @param key
     * @return
     */
    Long delete(String...key);

    /**
     * 删除给定集合中的key
     * @param keys
     * @return
     */
    Long delete(Set<String> keys);

    /**
     * 判断key是否存在
     * @param key
     * @return
     */
    Boolean hasKey(String key);

    /**
     * 给key设置超时时间
     * @param key
     * @param timeout
     * @param unit
     * @return
     */
    Boolean expire(String key,long timeout, TimeUnit unit);

    /**
     * 获取key的过期时间
     * @param key
     * @return
     */
    Long getExpire(String key);

    /**
     * 获取所有满足pattern的key
     * @param pattern
     * @return
     */
    Set<String> scan(String pattern);

    /**
     * 获取列表的长度
     * @param key
     * @return
     */
    Long llen(String key);

    /**
     * 给Redis服务器传递Lua脚本
     * @param script
     * @param keys
     * @param args
     * @return
     */
    Object eval(String script, List<String> keys, List<String> args);

    /**
     * 发布信息
     * @param channel
     * @param message
     * @return
     */
    Long publish(String channel, String message);

    /**
     * 订阅
     * @param listener
     * @param channels
     */
    void subscribe(RedisMessageListener listener, String... channels);

    /**
     * 使用spring-data订阅
     * @param listener
     * @param channels
     */
    void subscribeForRedisTemplate(WeaRedisMessageListener listener, String... channels);

    /**
     * The setters accept only these concrete serializer types, so a different encoding needs a
     * subclass of them.
     */
    StringRedisSerializer getKeySerializer();

    WeaverGenericJackson2JsonRedisSerializer getValueSerializer();

    void setKeySerializer(StringRedisSerializer keySerializer);

    void setValueSerializer(WeaverGenericJackson2JsonRedisSerializer valueSerializer);

    Long decrby(String key, Long decrement);

    Long decr(String key);

    Long incr(String key);

    Long incrby(String key, Long increment);

    /**
     * Unlike set, the add, replace, getAndTouch and touch methods take the expiry as a plain int
     * with no TimeUnit, so its unit is decided by the implementation.
     */
    boolean add(String key, Object value);

    boolean add(String key, Object value, int expire);

    boolean replace(String key, Object value);

    boolean replace(String key, Object value, int expire);

    Object getAndTouch(final String key, int expire);

    boolean touch(final String key, int expire);

    <T> Map<String, T> gets(Collection<String> keys, Class<T> clazz);

    /**
     * The hash timeout is a long with no unit, like setNxEx's time, so its unit also rests on the
     * implementation.
     */
    Boolean hSet(String key, String id, Object value, long timeout);

    <T> T hGet(String key, String id, Class<T> clazz);

    Object hDel(String key, String id);

    /**
     * sadd accepts any Object but smembers returns strings, so callers cannot expect the original
     * object type back from smembers.
     */
    long sadd(String key, Object s);

    Set<String> smembers(String s);

    long srem(String s, String val);

    boolean sismembers(String s, String val);

    /**
     * This overload requires an ArrayList, not any List or Collection, so other collections must
     * be copied into one first.
     */
    long srem(String s, ArrayList<String> newUser);

    Object spop(String s);

    public void handleKeySet(String key);

    long scard(String key);

    public double zincrby(String key, Object member, double step);

    long zscard(String key);

    Set<Object> zrevrange(String key, long start, long end);

    boolean zcontains(String key, Object sequence);

    long zremove(String key, Object member);

    long zremoveRange(String key, long start, long end);

    void zscanAndDelete(String key, String matchPattern);

    Set<Object> zscan(String key, String matchPattern);

    Set<String> zrange(String key, long startScope, long endScope);

    /**
     * The pipelined batch methods use raw List types, so element types go unchecked at compile
     * time and callers must cast what they read.
     */
    List getsByPipeline(List<String> clusterKeys);

    boolean addByPipeline(List<String> keyList, List valueList, int timeout);

    void zincrbyWithPipeline(String key, Map<String, Double> delta);

    <T> T returnIfExist(String key, String filed, String backupKey, Class<T> clazz);

    List getByPipeline(String key, List<String> fieds, List<String> backUpkeys);

    /**
     * Combines a sorted-set increment with an int expiry and returns a primitive boolean, so no
     * null can come back.
     */
    boolean zincrbyWithExpire(final String key, final String member, final int timeOut);
}
