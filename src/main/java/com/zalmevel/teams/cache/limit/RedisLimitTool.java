/*
 * Serves cached interface results for keys on the configured white list while interface limiting
 * is enabled. redisLimit looks up the last stored result for a key and returns it while it is
 * younger than the configured time window. makeCount stores a fresh result after the real call.
 * Keys outside the white list are never stored or served.
 */
package com.zalmevel.teams.cache.limit;

import com.zalmevel.common.cache.laycache.core.support.NullValue;
import com.zalmevel.teams.cache.config.CacheRefreshConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 限流器 当前限流采用一级缓存
 *
 */
@Component
public class RedisLimitTool {

    private static final Logger logger_limit = LoggerFactory.getLogger("sys.limit.log");

    @Autowired
    private CacheRefreshConfig cacheRefreshConfig;

    @Autowired(required = false)
    private RedisQpsCounter redisQpsCounter;

    /**
     * 封装返回结果
     * */
    public Object returnResult(Object o) {

        // NullValue marks a stored null result, so it is turned back into null for the caller.
        if (o instanceof NullValue) {
            return null;
        }
        return o;
    }

    /**
     * 封装返回结果
     * */
    public Object returnCache(RedisLimitCache cacheResult) {

        if (null != cacheResult && null != cacheResult.getResult()) {
            return cacheResult.getResult();
        }
        return null;
    }

    /**
     * 有效的限流缓存
     * */
    public Object returnTtlCache(RedisLimitCache cacheResult) {

        // A result is served only while its age is below getLimitApTime seconds. For example, with
        // a time of 5, a result stored 4000 ms ago is returned and one stored 5000 ms ago is not.
        // A stored null comes back as NullValue, which returnResult converts.
        if (null != cacheResult && null != cacheResult.getResult()){
            // 缓存仍然有效 返回缓存值
            if ((System.currentTimeMillis() - cacheResult.getTime()) < (cacheRefreshConfig.getLimitApTime() * 1000L)) {

                return cacheResult.getResult();
            }
        }
        return null;
    }

    /**
     * 尝试直接返回接口结果
     * */
    public Object redisLimit(String key) {

        boolean limitApEnable = cacheRefreshConfig.isLimitApEnable();
        // The white-list check comes first, so a key off the list gets null even when limiting is
        // enabled; null tells the caller to make the real call.
        if (!cacheRefreshConfig.isApLimitWhiteList(key)) {
            // 非限流名单内，直接返回
            return null;
        }
        if (limitApEnable) {
            // 存在有效缓存值时直接返回缓存值
            RedisLimitCache cacheResult = redisQpsCounter.getResult(key);
            Object cache = returnTtlCache(cacheResult);
            if (null != cache) {

                return cache;
            }
        }
        return null;
    }

    /**
     * 将结果缓存
     * */
    public void makeCount(String key, Object result) {

        boolean limitApEnable = cacheRefreshConfig.isLimitApEnable();
        if (!cacheRefreshConfig.isApLimitWhiteList(key)) {
            // 非限流名单内，直接返回
            return;
        }
        // Results are stored only while limiting is enabled, so a result cached before disabling
        // can be served after re-enabling while it is still inside the window.
        if (limitApEnable) {
            redisQpsCounter.setResult(key, result);
        }
    }

}
