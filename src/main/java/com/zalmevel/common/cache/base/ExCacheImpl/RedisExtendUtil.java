/*
 * Adapts ExtendCache onto an injected RedisClient, mostly by one-line delegation. Counter, add,
 * replace and touch calls build the key as moduleKey + ":" + key, while hash and sorted-set calls
 * pass their keys unchanged. The key-set helpers read and write a sorted set named "KEYZSET:" +
 * module, the same prefix as BaseCache.KEYZSET. redisClient must be set, by @Autowired or
 * setRedisClient, before any call.
 */
package com.zalmevel.common.cache.base.ExCacheImpl;

import com.zalmevel.common.cache.base.ExtendCache;
import com.zalmevel.common.cache.laycache.core.redis.clinet.RedisClient;

import java.util.Base64;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

public class RedisExtendUtil implements ExtendCache {

    /**
     * Spring fills this field when the bean is container-managed, and setRedisClient covers manual
     * wiring. Every method dereferences it.
     */
    @Autowired
    private RedisClient redisClient;

    public RedisClient getRedisClient() {
        return redisClient;
    }

    public void setRedisClient(RedisClient redisClient) {
        this.redisClient = redisClient;
    }

    /**
     * lettuce 原子自减
     *
     * @param taskNo
     * @return
     * @必须依靠redis的 decr特性
     */
    public  Long decrby(String moduleKey,String taskNo, Long count) {
        // Module "task" and taskNo "17" give the key "task:17"; the counter, add, replace and
        // touch methods below build keys the same way.
        return redisClient.decrby(moduleKey + ":" + taskNo, count);
    }
    public  Long decr(String moduleKey,String taskNo) {
        return redisClient.decr(moduleKey + ":" + taskNo);
    }

    /**
     * lettuce 原子自增
     *
     * @param taskNo
     * @return
     * @必须依靠redis的 decr特性
     */
    public  Long incr(String moduleKey,String taskNo) {
        return redisClient.incr(moduleKey + ":" + taskNo);
    }

    public  Long incrby(String moduleKey,String taskNo, Long count) {
        return redisClient.incrby(moduleKey + ":" + taskNo, count);
    }

    /**
     * lettuce 原子添加
     *
     * @param moduleKey
     * @param key
     * @param vaule
     * @return
     */
    public boolean add(String moduleKey, String key, Object vaule) {
      return redisClient.add(moduleKey + ":" + key, vaule);
    }

    /**
     * lettuce 原子添加
     *
     * @param moduleKey
     * @param key
     * @param vaule
     * 单位为秒
     * @param timeToExpire
     * @return
     */
    public boolean add(String moduleKey, String key, Object vaule, int timeToExpire) {
    	return redisClient.add(moduleKey + ":" + key, vaule, timeToExpire);
    }

    public boolean replace(String moduleKey, String key, Object vaule) {
    	return redisClient.replace(moduleKey + ":" + key, vaule);
    }

    public boolean replace(String moduleKey, String key, Object vaule, int timeToExpire) {
    	return redisClient.replace(moduleKey + ":" + key, vaule, timeToExpire);
        }

    public Object getAndTouch(String moduleKey, final String key, int newExp) {
    	return redisClient.getAndTouch(moduleKey + ":" + key, newExp);
    }
    public boolean touch(String moduleKey,final String key, int exp) {
    	return redisClient.touch(moduleKey + ":" + key, exp);
    }
    public <T> Map<String, T> gets(String moduleKey,Collection<String> keyCollections, Class<T> resultType) {
       Map<String, T> dataMap =  redisClient.gets(keyCollections,resultType);
       return dataMap;
    }

    @Override
    public Boolean hSet(String hKey, String hIndex, Object value, long expireTime) {
        // No module prefix is added here: hKey is the full hash key, and expireTime is passed
        // through unchanged.
        return redisClient.hSet(hKey, hIndex, value, expireTime);
    }

    @Override
    public Object hGet(String hKey, String hIndex) {
        return redisClient.hGet(hKey, hIndex,null);
    }

	@Override
    public Object hDel(String hKey, String hIndex) {
        return redisClient.hDel(hKey, hIndex);
    }


    public boolean addToRedisKeysSet(String module, String index)
    {
        // Raises the score of index in sorted set "KEYZSET:"+module by 1.0 per call. Two calls for
        // index "a" under module "user" leave "a" with score 2 in "KEYZSET:user". The result is
        // always true, because the client's return value is discarded.
        redisClient.zincrby("KEYZSET:"+module,index,1.0);
        return true;
    }
    
    public Set<String> getKeysSetFormRedis(String module,String index)
    {
        // The range 0 to -1 asks for the whole set, since Redis range commands count -1 as the
        // last member.
        return redisClient.zrange("KEYZSET:"+module, 0, -1);
    }
    
    
    public boolean delKeysSet(String moduleKey,String key,String index)
    {
        return false;
    }
    
	@Override
    public boolean sismemberKeySet(String moduleKey, String key) {
        // Checks membership of key in the set named moduleKey as given, with no ":" joining.
        return redisClient.sismembers(moduleKey,key);
    }

	/**
     * 往有序集合中新增数据
     *
     * @param key
     * @param index
     * @param count
     * @return
     */
    public double zincrby(String key, Object index, double count) {
        return redisClient.zincrby(key,index,count);
    }


    public long zscard(String key) {
        return redisClient.zscard(key);
    }

    @Override
    public Set<Object> zrevrange(String key, long start, long end) {
        return redisClient.zrevrange(key,start,end);
    }

    @Override
    public long zremoveRange(final String key, long start, long end) {
    	return redisClient.zremoveRange(key,start,end);
    }

    public void zscanAndDelete(String key, String index) {
        // Wraps index in glob wildcards, so "abc" becomes "*abc*" and matches any member that
        // contains abc.
        String match="*"+index+"*";
        redisClient.zscanAndDelete(key,match);
    }

    @Override
    public Set<Object> zscan(String key, String index) {
        // Unlike zscanAndDelete, this passes index on without added wildcards.
        return redisClient.zscan(key, index);
    }

    public Set<String> zrange(String key, long start, long end) {
        return redisClient.zrange(key,start,end);
    }

    /**
     * 批量获取多个key
     *
     * @param keyList
     * @return
     */
    public List getsByPipeline(List<String> keyList) {
        List resultList=redisClient.getsByPipeline(keyList);
        return resultList;
    }

    public boolean addByPipeline(final List<String> listField, List pipelineList, int expireTime) {
       // listField and pipelineList are passed as given, with one expiry time for the whole batch.
       return redisClient.addByPipeline(listField, pipelineList, expireTime);
    }

    /**
     * pipeline 模式的zincr（）
     *
     * @param map
     */
    public void zincrbyWithPipeline(String key, Map<String, Double> map) {
    	redisClient.zincrbyWithPipeline(key, map);
    }

    /**
     * pipeline hscan
     *
     * @param zsetKey
     * @param keys
     * @return
     */
    public List getByPipeline(final String zsetKey,final List<String> listField, final List<String> keys) {
    	// zsetKey and both lists go to the client unchanged, with no module prefix.
    	List pipelinedResultList=redisClient.getByPipeline(zsetKey,listField,keys);
        return pipelinedResultList;
    }

    public boolean zincrbyWithExpire(String zsetKey, String index, int expireTime) {
    	return redisClient.zincrbyWithExpire(zsetKey, index, expireTime);
}

	private String encodeBytesToString(byte[] data)
	{
		// Uses the standard Base64 alphabet with padding, so bytes {1,2,3} encode to "AQID".
		String base64Str = Base64.getEncoder().encodeToString(data);
		return base64Str;
	}

	private  byte[] decodeStringToBytes(String data)
	{
		// Throws IllegalArgumentException when data is not valid Base64.
		byte[] byteArray = Base64.getDecoder().decode(data);
		return  byteArray;
	}


}
