package com.zalmevel.common.cache.base;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 缓存顶级接口
 * 设定公共变量
 */
public interface BaseCache {
    /**
     * Prefix of the sorted set that counts a module's keys; RedisExtendUtil builds "KEYZSET:" +
     * module.
     */
    public final String KEYZSET    = "KEYZSET:";
    
    /**
     * 24 * 3600 * 10 = 864000 seconds; the long and int forms hold the same value for long or int
     * expiry parameters.
     */
    public final long   EXPIRETIME = 24 * 3600 * 10L;                // 10天
    public final int   EXPIRETIME_INT = 24 * 3600 * 10;             // 10天
    
    /**
     * 3 * 3600 = 10800 seconds, again in long and int form.
     */
    public final long   RANDTIME   = 3 * 3600L;                      // 3个小时的随机值
    public final int   RANDTIME_INT   = 3 * 3600;                    // 3个小时的随机值

     /**
      * Expiry is an int number of seconds here; BaseCacheInterface uses long.
      */
     Boolean expire(String module,String key,int expireTime);

    //redis 动作
    Boolean expire(String module,String key,String index,int expireTime);
    //查询过期时间
    long getExpire(String module,String key);
    long getExpire(String module,String key, String index);
    // 是否缓存
    boolean containsKey(String module,String key);
    boolean containsKey(String module,String key, String index);
    // 删除
    boolean del(String module,String key);
    //hdel
    boolean del(String module,String key, String index);
    //获取
    Object get(String module, String key);

    <T> Object get(String module, String key, Class<T> type);

    /**
     * Overloads taking index address one field of the hash stored under key, as in hset and hdel.
     */
    Object get(String module, String key, String index);

     <T> T get(String module, String key, String index, Class<T> type);

     /**
      * Reads the listed fields together in one pipelined round trip.
      */
     List getByPipeline(String module, String key, List<String> listField);

    Set<String> getAllIndex(String module,String key);
    //新增
     boolean set(String module,String key, Object value);

     boolean setWithTableNames(String module,String key, Object value, String tables);
    //hset
     boolean set(String module ,String key, String index, Object value);

     boolean setWithTableNames(String module,String key, String index, Object value,String tables);

    //新增
     boolean set(String module,String key, Object value, int expireTime);

     boolean setWithTableNames(String module,String key, Object value, int expireTime,String tables);

    //hset
     boolean set(String module,String key, String index, Object value, int expireTime);

    boolean setByPipeline(String module,String key,List<String> listField, List pipelineList, int expireTime) ;

     boolean setWithTableNames(String module,String key, String index, Object value, int expireTime,String tables);

    /**
     * 原子自减
     * @param key
     * @param value
     * @return
     */
     Long decrby(String module,String key, Long value);

     Long decr(String module,String key);

    /**
     * 原子自增
     * @param module
     * @param key
     * @return
     */
     Long incr(String module,String key);

     /**
      * Counters rely on Redis INCRBY/DECRBY: atomic on the server, and a missing key counts from
      * 0.
      */
     Long incrby(String module,String key, Long value);

    /**
     * add
     *
     * @param module
     * @param key
     * @param value
     * @return
     */
     boolean add(String module,String key, Object value);

    /**
     * add
     *
     * @param module
     * @param key
     * @param value
     * @param timeToExpire
     * @return
     * add  expirytime is int 
     */
     boolean add(String module,String key, Object value, int timeToExpire);

    /**
     * replace
     *
     * @param module
     * @param key
     * @param value
     * @return
     */
     boolean replace(String module,String key, Object value);

    /**
     * replace
     *
     * @param module
     * @param key
     * @param value
     * @param timeToExpire
     * @return
     * replace  expirytime is int 
     */
     boolean replace(String module,String key, Object value, int timeToExpire);
     /**
      * Returns the value and sets its expiry to newExp in the same call.
      */
     Object getAndTouch(String module, final String key, int newExp);
     boolean touch(String module, final String key, int exp);

     boolean expireAll(String module,final String key, int timeToExpire);

    /**
     * gets
     *
     * @param keyCollection
     * @param type
     * @param <T>
     * @return
     * @deprecated use getsByPipeline
     */
    @Deprecated
     <T> Map<String, T> gets(String module,Collection<String> keyCollection, Class<T> type);

     /**
      * Replacement for the deprecated gets.
      */
     List getsByPipeline(String module,List<String> keys);

    void register(String module,Class<?> clazz) throws IllegalAccessException;
}
