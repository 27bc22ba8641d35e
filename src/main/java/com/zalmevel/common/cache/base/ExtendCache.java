package com.zalmevel.common.cache.base;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Counter, add, replace and touch methods join moduleKey + ":" + key, while hash and sorted-set
 * methods use the key as given.
 */
public interface ExtendCache {

    /**
     * lettuce 原子自减
     * @param taskNo
     * @return
     * @必须依靠redis的 decr特性
     */
    Long decrby(String moduleKey, String taskNo, Long count);

    /**
     * With moduleKey "order" and taskNo "42" the counter key is "order:42".
     */
    Long decr(String moduleKey, String taskNo);

    /**
     * lettuce 原子自增
     * @param taskNo
     * @return
     * @必须依靠redis的 decr特性
     */
    Long incr(String moduleKey, String taskNo);

    Long incrby(String moduleKey, String taskNo, Long count);

    /**
     * lettuce 原子添加
     * @param moduleKey
     * @param key
     * @param vaule
     * @return
     */
    boolean add(String moduleKey, String key, Object vaule) ;

    /**
     * lettuce 原子添加
     * @param moduleKey
     * @param key
     * @param vaule
     * 单位为秒
     * @param timeToExpire
     * @return
     */
    boolean add(String moduleKey, String key, Object vaule, int timeToExpire);

    boolean replace(String moduleKey, String key, Object vaule);

    boolean replace(String moduleKey, String key, Object vaule, int timeToExpire);

    Object getAndTouch(String moduleKey, final String key, int newExp);

    boolean touch(String moduleKey, final String key, int exp);

    <T> Map<String, T> gets(String module, Collection<String> keyCollections, Class<T> resultType);

    Boolean hSet(String hKey, String hIndex, Object value, long expireTime);

    Object hGet(String hKey, String hIndex);

    Object hDel(String hKey, String hIndex);

    /**
     * 添加key和keys的对应关系
     * @param module
     * @param index
     * @return
     */
    boolean addToRedisKeysSet(String module,String index);

    Set<String> getKeysSetFormRedis(String module,String index);

    boolean delKeysSet(String moduleKey,String key,String index);
    
    boolean sismemberKeySet(String module,String key);

    /**
     * 往有序集合中新增数据
     *
     * @param key
     * @param index
     * @param count
     * @return
     */
    double zincrby(String key, Object index, double count);


    long zscard(String key);

    /**
     * start and end are ranks counted from the highest score.
     */
    Set<Object> zrevrange(String key, long start, long end);


    long zremoveRange(final String key, long start, long end) ;

    /**
     * index is matched as a substring of members, not as an exact value.
     */
    void zscanAndDelete(String key, String index);

    Set<Object> zscan(String key, String index);

    Set<String> zrange(String key, long start, long end);

    /**
     * 批量获取多个key
     *
     * @param keyList
     * @return
     */
    List getsByPipeline(List<String> keyList);


    /**
     * Writes all fields in one pipeline with a shared expireTime.
     */
    boolean addByPipeline(final List<String> listField, List pipelineList, int expireTime) ;

    void zincrbyWithPipeline(String key, Map<String, Double> map);

    List getByPipeline(final String zsetKey, final List<String> listField, final List<String> keys);

    /**
     * 更新过期时间
     * @param zsetKey
     * @param index
     * @param expireTime
     * @return
     */
    boolean zincrbyWithExpire(String zsetKey, String index, int expireTime);
}
