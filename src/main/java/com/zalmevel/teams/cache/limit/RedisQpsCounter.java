/*
 * Counts per-key accesses over a sliding one-second window and caches the latest result per key.
 * makeCount records a nanosecond timestamp in the key's set held by PriorityBlockingLimitQueue,
 * drops stamps older than one second and returns how many remain. setTop feeds a measured rate
 * into the queue's bounded ranking, which isInTop then consults. Results are stored with their
 * write time for RedisLimitTool and expire after 60 minutes without access.
 */
package com.zalmevel.teams.cache.limit;

import com.github.benmanes.caffeine.cache.Cache;
import com.zalmevel.common.cache.firstcache.CaffeineFactory;
import com.zalmevel.common.cache.laycache.core.support.NullValue;

import java.util.Comparator;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.TimeUnit;

/**
 * 实现思路：记录前一秒内访问过的所有key
 */
public class RedisQpsCounter {

    private PriorityBlockingLimitQueue limitQueue;

    private final Cache<String, RedisLimitCache> cacheResult = CaffeineFactory.newExpireAfterAccess(60, TimeUnit.MINUTES, 10000L);

    /**
     * Defaults to tracking 10 ranked entries with a top of 3.
     */
    public RedisQpsCounter(){
        this(10, 3);
    }

    /**
     * @param capacity 记录的数量，最少为 >=top+1
     * @param topNum 需要关注的前N位数量
     * */
    public RedisQpsCounter(int capacity, int topNum) {
        this.limitQueue = new PriorityBlockingLimitQueue(
            capacity,
            topNum,
            new Comparator<RedisKeyQPS>() {
                @Override
                public int compare(RedisKeyQPS o1, RedisKeyQPS o2) {
                    // Subtraction orders ascending by QPS and is correct only while the difference
                    // of two rates fits in an int.
                    return o1.getQps() - o2.getQps();
                }
            }
        );
    }

    public void setTop(String redisKey, int currentQps){
        RedisKeyQPS redisKeyQPS = new RedisKeyQPS(redisKey, currentQps);
        limitQueue.makeCount(redisKeyQPS);
    }

    public int setQps(String redisKey){
        return makeCount(redisKey);
    }

    public void setResult(String redisKey, Object result){
        RedisLimitCache cache = new RedisLimitCache();
        cache.setTime(System.currentTimeMillis());
        // A null result is stored as NullValue, because the cache cannot hold null and a stored
        // null must still count as a hit.
        cache.setResult(null == result ? NullValue.INSTANCE : result);

        cacheResult.put(redisKey, cache);
    }

    public RedisLimitCache getResult(String redisKey){
        return cacheResult.getIfPresent(redisKey);
    }

    /**
     * QPS计数 可灵活增加key的Qps增值
     * */
    public int makeCount(String redisKey) {
        if (null == redisKey) {

            return 0;
        }

        ConcurrentSkipListSet<Long> skipListSet;
        // Locking on the queue makes get-or-create atomic, so two threads counting a new key share
        // one set instead of each putting its own.
        synchronized (limitQueue) {
            skipListSet = limitQueue.get(redisKey);
            if (null == skipListSet) {
                skipListSet = new ConcurrentSkipListSet<>();
                limitQueue.put(redisKey, skipListSet);
            }
        }

        // 纳秒对比当前时间的差值
        skipListSet.add(System.nanoTime());
        // Removes stamps more than one second older than a fresh nanoTime. Three calls within 200
        // ms return 1, 2 and 3, and a call 1.5 s later returns 1. Two calls in the same nanosecond
        // count once, since the set ignores duplicates.
        skipListSet.removeIf(item -> item < System.nanoTime() - 1000000000L);

        return skipListSet.size();
    }

    /**
     * Key值是否位于前N位
     * */
    public boolean isInTop(String key){
        return limitQueue.isInTop(key);
    }

    public int getCurrentQps(String redisKey){
        return limitQueue.currentQps(redisKey);
    }

    public PriorityBlockingLimitQueue getLimitQueue() {
        return limitQueue;
    }

}
