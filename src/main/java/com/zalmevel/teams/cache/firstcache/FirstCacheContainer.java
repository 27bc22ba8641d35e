/*
 * Holds the first-level Caffeine cache for company info. It is built once after injection from the
 * optional extend config, with a write-based expiry in seconds and a size bound. If that config
 * bean is absent, the cache stays null unless the setter supplies one, so callers of the getter
 * must handle null.
 */
package com.zalmevel.teams.cache.firstcache;

import com.github.benmanes.caffeine.cache.Cache;
import com.zalmevel.common.cache.firstcache.CaffeineFactory;
import com.zalmevel.common.cache.tablecache.config.ComInfoCacheExtendConfig;

import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 携带一级缓存参数
 *
 */
@Service
public class FirstCacheContainer {

    @Autowired(required = false)
    private ComInfoCacheExtendConfig extendConfig;

    private Cache<String, Object> comInfoFirstCache;

    @PostConstruct
    public void init(){
        if (null != extendConfig){
            comInfoFirstCache =
                CaffeineFactory.newExpiredAfterWrite(extendConfig.getComInfoFirstCacheExpire(),
                    TimeUnit.SECONDS, extendConfig.getComInfoFirstCacheSize());
        }
    }

    public Cache<String, Object> getComInfoFirstCache() {
        return comInfoFirstCache;
    }

    public void setComInfoFirstCache(
        Cache<String, Object> comInfoFirstCache) {
        this.comInfoFirstCache = comInfoFirstCache;
    }
}
