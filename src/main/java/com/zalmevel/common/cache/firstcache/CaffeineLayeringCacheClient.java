/*
 * Keeps a two-level in-process Caffeine cache: an outer cache keyed by module concatenated with
 * cacheKey holds inner caches, and each inner cache holds CaffeineBean entries keyed by module,
 * cacheKey and index concatenated together. Every read, write and removal builds these keys the
 * same way, and the two-argument forms reuse the key as the index. Deletes drop either a whole
 * inner cache or one entry, then publish an EteamsCacheListenMessage through EteamsCachePublisher.
 * Compound operations such as add, replace, touch and incrby read first and then write, and only
 * some of them lock on the instance. init must have run before any call, because moduleCache is
 * null until then.
 */
package com.zalmevel.common.cache.firstcache;

import com.github.benmanes.caffeine.cache.Cache;
import com.zalmevel.common.cache.laycache.core.util.CommonUtil;
import com.zalmevel.teams.cache.config.EteamsCacheConfig;
import com.zalmevel.teams.cache.redis.pubsub.EteamsCacheListenMessage;
import com.zalmevel.teams.cache.redis.pubsub.EteamsCachePublisher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Description caffeine的多级缓存
 */
@Service
public class CaffeineLayeringCacheClient implements FirstCacheClient {
    private static final Logger log= LoggerFactory.getLogger(CaffeineLayeringCacheClient.class);

    /**
     * Supplies the size limits for both levels: getModuleCacheMaxSize for the outer cache and
     * getLayeringCacheMaxSize for each inner cache.
     */
    @Autowired
    private EteamsCacheConfig extendConfig;

    // 模块
    private Cache<String,Cache> moduleCache;

    /** 不作处理 **/
    @Deprecated
    public Boolean expire(String moduleKey, String key, int timeToExpire) {
        return null;
    }

    /** 不作处理 **/
    @Deprecated
    public Boolean expire(String moduleKey, String key, String index, int timeToExpire) {
        return null;
    }

    /** 不作处理 **/
    @Deprecated
    public long getExpire(String moduleKey, String key) {
        return 0;
    }

    /** 不作处理 **/
    @Deprecated
    public long getExpire(String moduleKey, String key, String index) {
        return 0;
    }
    /* caffeine数据初始化处理 */
    @PostConstruct
    public void init(){
        // 按模块访问后100天过期，每天清理一次
        this.moduleCache= CaffeineFactory.newExpireAfterAccess(8640000L, TimeUnit.SECONDS,extendConfig.getModuleCacheMaxSize());
        // Runs the outer cache's cleanUp once a day on the shared single-thread scheduler from
        // FirstCacheClient. The first run comes one day after startup.
        firstCacheClientExecutor.scheduleAtFixedRate(moduleCache::cleanUp,86400L,86400L,TimeUnit.SECONDS);
    }

    @Override
    public String stats() {
        // Reports only the outer cache's statistics. Hits and misses inside the inner caches are
        // not included.
        return moduleCache.stats().toString();
    }

    @Override
    public void cleanUp() {
        moduleCache.cleanUp();
    }

    public boolean containsKey(String moduleKey, String key) {
        // Returns false whatever is cached, so presence has to be checked with get instead.
        return false;
    }

    public boolean containsKey(String moduleKey, String key, String index) {
        return false;
    }

    /**
     * clear invalidates the whole inner cache for module+key, so every index stored under that key
     * is removed. The finally block publishes the message even when clear throws, for example on
     * an empty argument, and it runs before the result is returned.
     */
    public boolean del(String moduleKey, String key) {
        try {
            this.clear(moduleKey, key);
            return true;
        } catch (Exception e) {
            log.error("del.error",e);
            return false;
        } finally {
            // 广播清除一级缓存
            EteamsCacheListenMessage message = new EteamsCacheListenMessage();
            message.setType("layeringCacheType");
            message.setModule(moduleKey);
            message.setKey(key);
            EteamsCachePublisher.publishEteamsFirstCache(message);
        }
    }

    /**
     * Removes a single index entry and leaves the other indexes under the key in place. The
     * published message also carries the index.
     */
    public boolean del(String moduleKey, String key, String index) {
        try {
            this.evict(moduleKey, key, index);
            return true;
        } catch (Exception e) {
            log.error("del.index.error",e);
            return false;
        } finally {
            // 广播清除一级缓存
            EteamsCacheListenMessage message = new EteamsCacheListenMessage();
            message.setType("layeringCacheType");
            message.setModule(moduleKey);
            message.setKey(key);
            message.setIndex(index);
            EteamsCachePublisher.publishEteamsFirstCache(message);
        }
    }

    public Object get(String moduleKey, String key) {
        // The entry lives at module+key+key, which is the same place the two-argument set writes
        // to.
        return this.get(moduleKey, key, key);
    }

    public Object get(String module, String cacheKey,String index) {
        if (StringUtils.isEmpty(module) || StringUtils.isEmpty(cacheKey) || StringUtils.isEmpty(index)){
            throw new RuntimeException("非法参数值, 参数不能为空");
        }
        // There is no separator in the key, so module "ab" with key "c" and module "a" with key
        // "bc" share the inner cache "abc".
        String finalKey= module.concat(cacheKey);
        Cache<String,CaffeineBean> cCache= moduleCache.getIfPresent(finalKey);
        if (null != cCache){
            finalKey= finalKey.concat(index);
            CaffeineBean bean= cCache.getIfPresent(finalKey);
            // A stored null, as written by setAllowNull, and a missing entry both come back as
            // null, so callers cannot tell the two apart.
            if (null == bean || null == bean.getData()){
                return null;
            } else {
                return bean.getData();
            }
        } else {
            return null;
        }
    }

    public Set<String> getAllIndex(String module, String cacheKey) {
        if (StringUtils.isEmpty(module) || StringUtils.isEmpty(cacheKey)){
            throw new RuntimeException("非法参数值, 参数不能为空");
        }
        String finalKey= module.concat(cacheKey);
        Cache<String,CaffeineBean> cCache= moduleCache.getIfPresent(finalKey);
        if (null != cCache){
            // Inner keys carry the outer key as a prefix. For example, module "m", key "k" and
            // index "i1" are stored as "mki1", and cutting off the first two characters returns
            // "i1". When there is no inner cache the method returns null, not an empty set.
            Set<String> cCacheSet= cCache.asMap().keySet();
            Set<String> result= new HashSet<String>(cCacheSet.size());
            for (String key:cCacheSet){
                key= key.substring(finalKey.length());
                result.add(key);
            }
            return result;
        } else {
            return null;
        }
    }

    public boolean set(String moduleKey, String key, Object value) {
        return this.set(moduleKey, key, key, value, -1);
    }

    /**
     * tableNames is ignored by every setWithTableNames overload, and each one behaves like the
     * matching set.
     */
    public boolean setWithTableNames(String moduleKey, String key, Object value, String tableNames) {
        return this.set(moduleKey, key, key, value, -1);
    }

    public boolean set(String moduleKey, String key, String index, Object value) {
        return this.set(moduleKey, key, index, value, -1);
    }

    public boolean setWithTableNames(String moduleKey, String key, String index, Object value, String tableNames) {
        return this.set(moduleKey, key, index, value, -1);
    }

    public boolean set(String moduleKey, String key, Object value, int time) {
        return this.set(moduleKey, key, key, value, time);
    }

    public boolean setAllowNull(String moduleKey, String key, Object value, int time) {
        return this.set(moduleKey, key, key, value, time, true);
    }

    public boolean setWithTableNames(String moduleKey, String key, Object value, int time, String tableNames) {
        return this.set(moduleKey, key, key, value, time);
    }

    public boolean set(String module, String cacheKey,String index,Object data,int second){
        return set(module,cacheKey,index,data,second,false);
    }

    public boolean setAllowNull(String module, String cacheKey,String index,Object data,int second){
        return set(module,cacheKey,index,data,second,true);
    }

    /**
     * Bad arguments and a null value without isAllowNull throw before the try block. Any exception
     * after that is logged and reported as false.
     */
    public boolean set(String module, String cacheKey,String index,Object data,int second, boolean isAllowNull){
        if (StringUtils.isEmpty(module) || StringUtils.isEmpty(cacheKey) || StringUtils.isEmpty(index)){
            throw new RuntimeException("非法参数值, 参数不能为空");
        }
        if (!isAllowNull && null == data){
            throw new RuntimeException("非法参数值, 参数不能为空");
        }

        // 未指定有效期时使用10天加随机3小时以内的时长
        if (second <= 0){
            second = 864000 + CommonUtil.getRandomInt(10800);
        }
        try{
            String finalKey= module.concat(cacheKey);
            Cache<String, CaffeineBean> cCache= moduleCache.getIfPresent(finalKey);
            if (null == cCache){
                // Caffeine's get with a mapping function creates the inner cache atomically when
                // it is absent, so concurrent setters for the same key end up sharing one inner
                // cache.
                cCache = moduleCache.get(finalKey, k -> CaffeineFactory.defaultCaffeineCache(extendConfig.getLayeringCacheMaxSize()));
            }
            // This key matches the one get, getAllIndex and evict build as the outer key plus the
            // index.
            String dataKey= module.concat(cacheKey).concat(index);
            CaffeineBean bean = new CaffeineBean();
            bean.setExpireTime(second);
            bean.setTimeUnit(TimeUnit.SECONDS);
            bean.setData(data);
            cCache.put(dataKey, bean);
            return true;
        } catch (Exception e){
            log.error("CaffeineLayeringCacheClient.set.error",e);
            return false;
        }
    }

    /**
     * Succeeds only when get returns null, so a key that holds a stored null counts as absent and
     * is overwritten.
     */
    public boolean add(String moduleKey, String key, Object obj) {
        Object res = this.get(moduleKey, key);
        if (null != res) {
            return false;
        } else {
            return this.set(moduleKey, key, obj);
        }
    }

    public boolean add(String moduleKey, String key, Object obj, int timeToExpire) {
        Object res = this.get(moduleKey, key);
        if (null != res) {
            return false;
        } else {
            return this.set(moduleKey, key, obj, timeToExpire);
        }
    }

    /**
     * The three-argument set passes -1, so the replacement gets the default lifetime of 864000
     * seconds plus the random offset.
     */
    public boolean replace(String moduleKey, String key, Object value) {
        Object res = this.get(moduleKey, key);
        if (null != res) {
            return this.set(moduleKey, key, value);
        } else {
            return false;
        }
    }

    /**
     * del drops the whole inner cache, including any other indexes, and publishes a message. set
     * then rebuilds the cache with only the key-as-index entry. The lock shares its monitor with
     * getAndTouch, touch and incrby.
     */
    public boolean replace(String moduleKey, String key, Object value, int timeToExpire) {
        Object res = this.get(moduleKey, key);
        if (null != res) {
            synchronized (this){
                this.del(moduleKey, key);
                return this.set(moduleKey, key, value, timeToExpire);
            }
        } else {
            return false;
        }
    }

    /**
     * Returns the value that was read, and re-stores it with the new lifetime through the same
     * del-then-set sequence as replace.
     */
    public Object getAndTouch(String moduleKey, String key, int newExp) {
        Object res = this.get(moduleKey, key);
        if (null != res) {
            synchronized (this){
                this.del(moduleKey, key);
                this.set(moduleKey, key, res, newExp);
            }
            return res;
        } else {
            return null;
        }
    }

    public boolean touch(String moduleKey, String key, int exp) {
        Object res = this.get(moduleKey, key);
        if (null != res) {
            synchronized (this){
                this.del(moduleKey, key);
                return this.set(moduleKey, key, res, exp);
            }
        }
        return false;
    }

    @Deprecated
    public <T> Map<String, T> gets(String moduleKey, Collection<String> keyCollections, Class<T> resultType) {
        return null;
    }
    
    /**
     * Calls get once per key in list order, so the result has the same length as keys, with null
     * wherever an entry is missing.
     */
    public List getsByPipeline(String moduleKey, List<String> keys) {
        List result = new ArrayList();
		for(int i = 0; i < keys.size(); i++ ) {
			result.add(this.get(moduleKey, keys.get(i)));
		}
        return result;
    }
    
    public List getByPipeline(String moduleKey, String key, List<String> indexes) {
        List result = new ArrayList();
		for(int i = 0; i < indexes.size(); i++ ) {
			result.add(this.get(moduleKey, key, indexes.get(i)));
		}
        return result;
    }
    
    /**
     * Only exceptions turn into false, for example an empty index, a null value, or values shorter
     * than indexes. Entries written before the failure stay in place, and a false result from an
     * individual set is ignored.
     */
    public boolean setByPipeline(String moduleKey, String key, List<String> indexes, List values, int time) {
        try{
			for(int i = 0; i < indexes.size(); i++ ) {
				this.set(moduleKey, key, indexes.get(i), values.get(i), time);
			}
			
		} catch (Exception e){
			log.error("setByPipeline.error", e);
			return false;
		}
		return true;
	}
	
	public boolean setWithTableNames(String moduleKey, String key, String index, Object value, int time, String tableNames) {
		return this.set(moduleKey, key, index, value, time);
	}
    
    public void register(String moduleKey, Class<?> clazz) throws IllegalAccessException {

    }

    /**
     * The counter is stored under index = cacheKey, so the two-argument get can read it. The
     * synchronized method shares its monitor with replace and touch.
     */
    public synchronized Long incrby(String module, String cacheKey,Long value){
        if (StringUtils.isEmpty(module) || StringUtils.isEmpty(cacheKey)){
            throw new RuntimeException("非法参数值, 参数不能为空");
        }
        AtomicLong atomicLong= null;
        Object result= this.get(module,cacheKey,cacheKey);
        // The first call stores a new AtomicLong holding value and returns it. For example, incr
        // on a missing key returns 1.
        if(null == result){
            atomicLong= new AtomicLong(value);
            this.set(module,cacheKey,atomicLong,Integer.MAX_VALUE);
            return atomicLong.longValue();
        }
        // A non-counter value is parsed from its string form. For example, a stored "5" with
        // incrby 3 gives 8 and is then kept as an AtomicLong. A non-numeric value throws a
        // RuntimeException. The del here also publishes a message.
        if (!(result instanceof  AtomicLong)){
            try{
                atomicLong= new AtomicLong();
                atomicLong.addAndGet(Long.parseLong(String.valueOf(result)));
                this.del(module,cacheKey);
                this.set(module,cacheKey,atomicLong,Integer.MAX_VALUE);
                return atomicLong.addAndGet(value);
            } catch (NumberFormatException  e){
                throw new RuntimeException("incrby error, param out of range");
            }
        }
        // The stored AtomicLong is changed in place and not put back, so the lifetime recorded on
        // its bean stays as it was.
        atomicLong= (AtomicLong) result;
        atomicLong.addAndGet(value);
        return atomicLong.longValue();
    }

    public Long decrby(String moduleKey, String key, Long value) {
        return this.incrby(moduleKey, key, -value);
    }

    public Long decr(String moduleKey, String key) {
        return this.incrby(moduleKey, key, -1L);
    }

    public Long incr(String moduleKey, String key) {
        return this.incrby(moduleKey, key, 1L);
    }

    /**
     * Unlike del, this removes the entry without publishing any message.
     */
    public void evict(String module, String cacheKey,String index){
        if (StringUtils.isEmpty(module) || StringUtils.isEmpty(cacheKey) || StringUtils.isEmpty(index)){
            throw new RuntimeException("非法参数值, 参数不能为空");
        }

        String finalKey= module.concat(cacheKey);
        Cache<String,CaffeineBean> cCache= moduleCache.getIfPresent(finalKey);
        if (null != cCache){
            finalKey = finalKey.concat(index);
            cCache.invalidate(finalKey);
        }
    }
    /**
     * Invalidating the outer entry discards every index under module+key at once. No message is
     * published.
     */
    public void clear(String module, String cacheKey){
        if (StringUtils.isEmpty(module) || StringUtils.isEmpty(cacheKey)){
            throw new RuntimeException("非法参数值, 参数不能为空");
        }
        String finalKey= module.concat(cacheKey);
        moduleCache.invalidate(finalKey);
    }
    /**
     * Empties every module in this instance only; nothing is published.
     */
    public void clearAll(){
        moduleCache.invalidateAll();
    }

    /**
     * Returns the live outer cache rather than a snapshot. FirstCacheController reads sizes and
     * stats through it.
     */
    public Cache<String, Cache> getModuleCache() {
        return moduleCache;
    }
}
