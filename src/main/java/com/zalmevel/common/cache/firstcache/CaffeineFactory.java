/*
 * Builds bounded Caffeine caches of three kinds: one where each CaffeineBean value fixes its own
 * lifetime when it is created, and plain caches that expire a fixed time after write or after last
 * access.
 */
package com.zalmevel.common.cache.firstcache;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.github.benmanes.caffeine.cache.Expiry;

import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

public class CaffeineFactory {
    public static Cache defaultCaffeineCache(){
        // Default bound is 30000 entries.
        return defaultCaffeineCache(30000L);
    }
    public static Cache defaultCaffeineCache(final Long maximumSize) {
        Cache<Object, CaffeineBean> cache = Caffeine.newBuilder()
        		.maximumSize(maximumSize)
                .expireAfter(new Expiry<Object, CaffeineBean>() {
                    @Override
                    public long expireAfterCreate(@Nonnull Object key, @Nonnull CaffeineBean value, long currentTime) {
                        // Lifetime comes from the bean itself, e.g. SECONDS with expire time 3600
                        // gives 3600000000000 ns.
                        return value.getTimeUnit().toNanos(value.getExpireTime());
                    }

                    @Override
                    public long expireAfterUpdate(@Nonnull Object key, @Nonnull CaffeineBean value, long currentTime, long currentDuration) {
                    	// Returning currentDuration keeps the remaining time, so overwriting an
                    	// entry does not renew it.
                    	return currentDuration;
                    }
                    
                    @Override
                    public long expireAfterRead(@Nonnull Object key, @Nonnull CaffeineBean value, long currentTime, long currentDuration) {
                        // Reads do not extend an entry's lifetime either.
                        return currentDuration;
                    }
                })
                .build();
        return cache;
    }
    
    

    /**
     * 带过期时间的缓存，
     * 默认上限为10万个数据，达到上限后自动回收存储空间
     */
    public static Cache newExpiredAfterWrite(long duration, TimeUnit timeUnit){
        return newExpiredAfterWrite(duration,timeUnit,100000L);
    }

    /**
     * 带过期时间的缓存，达到最大存储个数后自动回收
     */
    public static Cache newExpiredAfterWrite(long duration, TimeUnit timeUnit,Long maximumSize){
        // Raw types: keys and values may be any objects, with one fixed write-based lifetime for
        // all.
        Cache<Object, Object> cache = Caffeine.newBuilder()
                .maximumSize(maximumSize)
                .expireAfterWrite(duration,timeUnit)
                .build();

        return cache;
    }

    /**
     * 带过期时间的缓存，过期时长是依赖于最后一次被访问后开始计时的
     * 默认上限为10万个数据，达到上限后自动回收存储空间
     */
    public static Cache newExpireAfterAccess(long duration, TimeUnit timeUnit){
        return newExpireAfterAccess(duration,timeUnit,100000L);
    }

    /**
     * 带过期时间的缓存，过期时长是依赖于最后一次被访问后开始计时的
     * 达到最大存储个数后自动回收
     */
    public static Cache newExpireAfterAccess(long duration, TimeUnit timeUnit,Long maximumSize){
        Cache<Object, Object> cache = Caffeine.newBuilder()
                .maximumSize(maximumSize)
                .expireAfterAccess(duration,timeUnit)
                .build();

        return cache;
    }
}
