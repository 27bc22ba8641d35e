/*
 * Plain bean that bundles the REST client, Redis template, extend config, first-level cache
 * handles, cache config objects and limit tool so the laycache aspect can reach them through one
 * object. Nothing is injected, created or checked here. Each field is null until its setter runs,
 * and each getter returns exactly the reference stored. A getter called before its setter
 * therefore returns null.
 */
package com.zalmevel.common.cache.laycache.config;

import com.zalmevel.common.cache.firstcache.CaffeineDefaultClient;
import com.zalmevel.common.cache.firstcache.CaffeineLayeringCacheClient;
import com.zalmevel.common.cache.tablecache.config.ComInfoCacheExtendConfig;
import com.zalmevel.framework.remote.client.rest.RestClient;
import com.zalmevel.teams.cache.config.CacheRefreshConfig;
import com.zalmevel.teams.cache.config.EteamsCacheConfig;
import com.zalmevel.teams.cache.firstcache.FirstCacheContainer;
import com.zalmevel.teams.cache.limit.RedisLimitTool;

import org.springframework.data.redis.core.RedisTemplate;

/**
 * @Description: 聚合spring 一些封装处理类，方便laycache切面使用
 */
public class CacheSpringBeanAggregation {
    /**
     * Null until setRestClient is called; no default client is built.
     */
    private RestClient restClient;

    private ComInfoCacheExtendConfig extendConfig;

    /**
     * Declared with the raw RedisTemplate type, so key and value types are not checked at compile
     * time and callers must cast what they read.
     */
    private RedisTemplate redisTemplate;


    /**
     * The three first-level cache handles are held independently; setting one does not fill the
     * others.
     */
    private CaffeineDefaultClient caffeineDefaultClient;

    private FirstCacheContainer firstCacheContainer;

    private CaffeineLayeringCacheClient layeringCacheClient;


    /**
     * These config and limit objects follow the same rule: stored as given and null until set.
     */
    private EteamsCacheConfig eteamsCacheConfig;

    private CacheRefreshConfig cacheRefreshConfig;

    private RedisLimitTool redisLimitTool;

    /**
     * Returns the stored reference without a null check.
     */
    public RestClient getRestClient() {
        return restClient;
    }

    public void setRestClient(RestClient restClient) {
        this.restClient = restClient;
    }

    public ComInfoCacheExtendConfig getExtendConfig() {
        return extendConfig;
    }

    public void setExtendConfig(ComInfoCacheExtendConfig extendConfig) {
        this.extendConfig = extendConfig;
    }

    public RedisTemplate getRedisTemplate() {
        return redisTemplate;
    }

    public void setRedisTemplate(RedisTemplate redisTemplate) {
        this.redisTemplate = redisTemplate;
    }

    public CaffeineDefaultClient getCaffeineDefaultClient() {
        return caffeineDefaultClient;
    }

    public void setCaffeineDefaultClient(CaffeineDefaultClient caffeineDefaultClient) {
        this.caffeineDefaultClient = caffeineDefaultClient;
    }

    public FirstCacheContainer getFirstCacheContainer() {
        return firstCacheContainer;
    }

    public void setFirstCacheContainer(FirstCacheContainer firstCacheContainer) {
        this.firstCacheContainer = firstCacheContainer;
    }

    public CaffeineLayeringCacheClient getLayeringCacheClient() {
        return layeringCacheClient;
    }

    public void setLayeringCacheClient(CaffeineLayeringCacheClient layeringCacheClient) {
        this.layeringCacheClient = layeringCacheClient;
    }

    public EteamsCacheConfig getEteamsCacheConfig() {
        return eteamsCacheConfig;
    }

    public void setEteamsCacheConfig(EteamsCacheConfig eteamsCacheConfig) {
        this.eteamsCacheConfig = eteamsCacheConfig;
    }

    public CacheRefreshConfig getCacheRefreshConfig() {
        return cacheRefreshConfig;
    }

    public void setCacheRefreshConfig(CacheRefreshConfig cacheRefreshConfig) {
        this.cacheRefreshConfig = cacheRefreshConfig;
    }

    public RedisLimitTool getRedisLimitTool() {
        return redisLimitTool;
    }

    public void setRedisLimitTool(RedisLimitTool redisLimitTool) {
        this.redisLimitTool = redisLimitTool;
    }
}
