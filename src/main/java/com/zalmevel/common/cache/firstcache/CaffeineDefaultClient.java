/*
 * Local in-process cache backed by Caffeine, where each value is wrapped in a CaffeineBean
 * carrying its own lifetime. Public writes and deletes call doSet or doDelete, which change the
 * local cache and the CheckTools local list, and then, in a finally block, publish a message
 * describing the change even if the local step failed or threw. init must run after extendConfig
 * is set, because the cache is sized from it. Counters are stored as AtomicLong values and changed
 * in place.
 */
package com.zalmevel.common.cache.firstcache;

import com.github.benmanes.caffeine.cache.Cache;
import com.zalmevel.common.cache.laycache.core.util.CommonUtil;
import com.zalmevel.teams.cache.config.EteamsCacheConfig;
import com.zalmevel.teams.cache.redis.pubsub.EteamsCacheListenMessage;
import com.zalmevel.teams.cache.redis.pubsub.EteamsCachePublisher;
import com.zalmevel.teams.cache.task.CheckTools;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CaffeineDefaultClient <T> implements FirstCacheClient {
    private static final Logger logger = LoggerFactory.getLogger(CaffeineDefaultClient.class);

    private EteamsCacheConfig extendConfig;
    
    public EteamsCacheConfig getExtendConfig() {
		return extendConfig;
	}

	public void setExtendConfig(EteamsCacheConfig extendConfig) {
		this.extendConfig = extendConfig;
	}

	/**
	 * Null until init runs; every method dereferences it.
	 */
	Cache<Object, CaffeineBean> cache;
	
    
    @PostConstruct
    public void init() {
        // Needs extendConfig already set, or this throws NullPointerException.
        cache = CaffeineFactory.defaultCaffeineCache(extendConfig.getEteamsCacheMaxSize());
        // 每天清理一次过期数据
        firstCacheClientExecutor.scheduleAtFixedRate(cache::cleanUp,24*60*60,24*60*60, TimeUnit.SECONDS);
    }

	/**
	 * A null or empty key returns null without touching the cache; a missing or expired entry also
	 * gives null.
	 */
	public T get(String key) {
	    if(StringUtils.isEmpty(key)){
            return null;
        }

	    CaffeineBean<T> result = cache.getIfPresent(key);

		return null == result ? null : result.getData();
	}
	
	/**
	 * Returns null for any input.
	 */
	public <T> Map<String, T> gets(Collection<String> keyCollections) {
        return null;
    }

    /**
     * The lifetime is reset only on a hit; a miss returns null and changes nothing.
     */
    public T getAndTouch(final String key, final int newExp) {
        T result = get(key);
        if(null != result){
            touch(key,newExp);
        }

        return result;
    }

    /**
     * Deletes locally and then sets, so the put counts as a new entry and expireAfterCreate
     * applies exp; a plain put over the live entry would keep its old remaining time. Only the set
     * publishes, and tableNames is lost.
     */
    public boolean touch(final String key, final int exp) {
        if(StringUtils.isEmpty(key)){
            return false;
        }
        Object value = get(key);
        if(null == value){
            return false;
        }
        doDelete(key);
        return set(key,(T)value,exp,null);
    }

    public boolean add(final String key, final T data) {
        // -1 makes doSet pick the default lifetime.
        return add(key,data,-1,null);
    }
	public boolean add(final String key, final T data,final String tableNames) {
		return add(key,data,-1,tableNames);
	}
    public boolean add(final String key, final T data, final int timeToExpire) {
        return add(key,data,timeToExpire,null);
    }
    /**
     * Returns false if a live value already exists; otherwise it acts exactly as set, publish
     * included.
     */
    public boolean add(final String key, final T data, final int timeToExpire,final String tableNames) {
        T result = get(key);
        if(null != result){
            return false;
        }
    
        return set(key, data, timeToExpire,tableNames);
    }

    public boolean set(String key, T data) {
        return set(key,data,-1,null);
    }
    public boolean set(String key, T data,final String tableNames) {
        return set(key,data,-1,tableNames);
    }

    public boolean set(String key, T data, int timeToExpire) {
        return set(key,data,timeToExpire,null);
    }
	/**
	 * The message is published even when doSet returns false or throws; it carries key, value and
	 * expiry, not tableNames.
	 */
	public boolean set(String key, T data, int timeToExpire,final String tableNames) {
        try{
        	return doSet(key,data,timeToExpire,tableNames);
        }finally {
        	EteamsCacheListenMessage message = new EteamsCacheListenMessage();
        	message.setKey(key);
        	message.setValue(data);
        	message.setExpire(timeToExpire);
        	EteamsCachePublisher.publishEteamsFirstCache(message);
        }
    }
    
    /**
     * Same as set, except that the published message is flagged sync.
     */
    public boolean setAndSync(String key, T data, int timeToExpire, String tableNames) {
        try{
        	return doSet(key,data,timeToExpire,tableNames);
        }finally {
        	EteamsCacheListenMessage message = new EteamsCacheListenMessage();
        	message.setKey(key);
        	message.setValue(data);
        	message.setExpire(timeToExpire);
        	message.setSync(true);
        	EteamsCachePublisher.publishEteamsFirstCache(message);
        }
    }

    /**
     * A message with only a key set is published for deletes.
     */
    public boolean delete(String key) {
        try{
            return doDelete(key);
        }finally {
            EteamsCacheListenMessage message = new EteamsCacheListenMessage();
            message.setKey(key);
            EteamsCachePublisher.publishEteamsFirstCache(message);
        }
    }

    public boolean doSet(String key, T data, int timeToExpire,final String tableNames) {
        // A null or empty key, or null data, is rejected before anything is stored.
        if (StringUtils.isEmpty(key) || null == data) {
            return false;
        }
        // 过期时间小于等于0时使用默认过期时间：30天再加3天以内的随机时间
        if(timeToExpire<=0){
        	// That is 2592000 seconds plus getRandomInt(259200), so entries written together do
        	// not all expire at once.
        	timeToExpire = 30*24*60*60+CommonUtil.getRandomInt(3*24*60*60);
        }
        try {
        	// The Expiry in CaffeineFactory reads the unit and expire time from this wrapper when
        	// the entry is created.
        	CaffeineBean<T> bean = new CaffeineBean<>();
        	bean.setData(data);
        	bean.setTimeUnit(TimeUnit.SECONDS);
        	bean.setExpireTime(timeToExpire);
        	// Over an existing key, expireAfterUpdate keeps the remaining lifetime, so the new
        	// timeToExpire has no effect.
        	cache.put(key, bean);
            
            // 写入数据，加入缓存检测
			CheckTools.addCacheCheckLocal(key);

            return true;
        } catch (Exception e) {
            logger.error("CaffeineClient.set.error", e);
        }

        return false;
    }

    public boolean doDelete(String key) {
        if(StringUtils.isEmpty(key)){
            return false;
        }

        // Returns true whether or not the key was present.
        cache.invalidate(key);
        CheckTools.removeCacheCheckLocal(key);

        return true;
    }

    //更新缓存
    public boolean replace(String key, T data) {
        return replace(key,data,-1);
    }

    /**
     * Only an existing value is replaced, through set, which publishes and drops tableNames.
     */
    public boolean replace(String key, T value, int timeToExpire) {
        T result = get(key);
        if(null != result){
            return set(key,value,timeToExpire);
        }

        return false;
    }

    public Long decrby(String key, Long value) {
        // A null value throws NullPointerException on unboxing.
        return incrby(key,-value);
    }

    //对应redis的decr操作
    public Long decr(final String key) {
        return incrby(key,-1L);
    }
    //对应redis的incr操作
    public Long incr(final String key) {
        return incrby(key,1L);
    }

    /**
     * On a miss a new AtomicLong holding value is inserted with putIfAbsent; if another thread
     * inserted first, its counter is used and incremented instead. Example: absent key,
     * incrby(k,5) returns 5, then incr(k) returns 6. Nothing is published and CheckTools is not
     * called; in-place updates leave the entry's expiry unchanged.
     */
    public Long incrby(final String key, final Long value) {
        if(StringUtils.isEmpty(key)){
            throw new RuntimeException("key 不能为空");
        }

        AtomicLong atomicLong = null;
        Object result = get(key);

        if(null == result){
            atomicLong = new AtomicLong(value);
            CaffeineBean<AtomicLong> bean = new CaffeineBean<>();
            bean.setData(atomicLong);
            bean.setTimeUnit(TimeUnit.SECONDS);
            // 默认过期时间：30天再加3天以内的随机时间
            bean.setExpireTime(30*24*60*60+CommonUtil.getRandomInt(3*24*60*60));
            CaffeineBean existing = cache.asMap().putIfAbsent(key,bean);
            if(null == existing){
                return value;
            }
            result = existing.getData();
        }

        // Values stored through set, even a Long, are not AtomicLong and make this throw.
        if(!(result instanceof AtomicLong)){
            throw new RuntimeException("ERR value is not an long or out of range");
        }

        atomicLong = (AtomicLong)result;
        atomicLong.addAndGet(value);

        return atomicLong.longValue();
    }

    public void clear() {
        // Local only: nothing is published and CheckTools is not updated.
        cache.invalidateAll();
    }

    @Override
    public String stats() {
        return cache.stats().toString();
    }
	@Override
	public void cleanUp() {
		cache.cleanUp();
	}
    
}
