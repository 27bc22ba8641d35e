/*
 * Records which cache keys depend on which database tables, so a table change can later find and
 * clear them. Each call splits a comma-separated table list and, on a lazily built background
 * pool, adds the cache key to one Redis sorted set per table. A Bloom filter stops a cache key and
 * table pair from being written more than once per JVM. The set's key is built from a fixed
 * prefix, the cache version and the table name, with an extra configured prefix on the
 * RedisTemplate path.
 */
package com.zalmevel.common.cache.util;

import com.google.common.hash.BloomFilter;
import com.google.common.hash.Funnels;
import com.zalmevel.common.cache.base.ExtendCache;
import com.zalmevel.common.cache.laycache.config.WeaverCacheConfig;
import com.zalmevel.common.cache.laycache.core.redis.clinet.RedisClient;
import com.zalmevel.teams.cache.config.EteamsCacheConfig;

import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.RedisTemplate;

public class TableAndCacheUtil {

    private static final Logger log= LoggerFactory.getLogger(TableAndCacheUtil.class);

    /**
     * 表与缓存关联功能激活
     */
    public static boolean tableAndCacheEnable=false;
    /**
     * ETeams缓存配置
     */
    public static EteamsCacheConfig eteamsCacheConfig;
    /**
     * 本地缓存条数配置
     */
    public static Integer localCacheSize = 10000000;
    /**
     * 布隆过滤器
     */
    private static BloomFilter<String> filter = BloomFilter.create(Funnels.stringFunnel(Charset.forName("UTF-8")), localCacheSize, 0.01);
    private static final  String TABLENAMESKEY_PREFIX = "TableAndCachesKey";



    /**
     * Package-visible and volatile so WeaverCacheCleaner can submit to the same pool and the
     * double-checked creation below publishes a fully built executor.
     */
    volatile static ExecutorService executor;//后台线程池
    /**
     * 保存表名与缓存的关系
     *  @param tableNameStr 表名
     *  @param cacheKey 缓存key
     */
    public static void saveTableNamesForCache(Object redisClient, String tableNameStr, String cacheKey){
        // Recording is off unless tableAndCacheEnable has been set to true, and until then the
        // executor is never created.
        if(!tableAndCacheEnable) { return; }
        if(StringUtils.isEmpty(tableNameStr)){ return; }
        if(null ==executor){
            synchronized (TableAndCacheUtil.class){
                if(null ==executor){
                    ThreadFactory threadFactory = new BasicThreadFactory.Builder()
                            .namingPattern("weaver-common-cache-"+"tableAndCacheUtil-pool-%d").daemon(true).build();
                    // Five fixed daemon threads over an unbounded queue: submissions never block
                    // or get rejected, and pending tasks do not keep the JVM alive.
                    executor = new ThreadPoolExecutor(5, 5, 0L,
                            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), threadFactory);
                }
            }
        }
        // The write happens asynchronously, so the caller returns before Redis is updated and any
        // failure is only logged.
        executor.submit(() -> {
            try {
                if(null == redisClient){ log.warn("saveTableNamesForCache.redis == null,tableNameStr={},cacheKey={}",tableNameStr,cacheKey); return; }
                String[] tableNames = tableNameStr.split(",");
                for (String tableName : tableNames) {
                    // The filter key is the cache key concatenated with the table name, and it is
                    // marked before the Redis write, so a pair whose write throws is not tried
                    // again by this JVM.
                    if (!filter.mightContain(cacheKey.concat(tableName))) {
                        filter.put(cacheKey.concat(tableName));
                        String tableNamesRedisKey = getTablenamesKey(tableName);
                        // Each client type adds the cache key to the table's sorted set with its
                        // score raised by 1.0; a client of any other type is ignored.
                        if (redisClient instanceof RedisClient) {
                            ((RedisClient) redisClient).zincrby(tableNamesRedisKey, cacheKey, 1.0);
                        } else if (redisClient instanceof ExtendCache) {
                            ((ExtendCache) redisClient).zincrby(tableNamesRedisKey, cacheKey, 1.0);
                        } else if (redisClient instanceof RedisTemplate) {
                            // Only the RedisTemplate path uses the prefixed key, which is the key
                            // WeaverCacheCleaner reads back.
                            tableNamesRedisKey = getTablenameskeyWithPrefix(tableName);
                            ((RedisTemplate) redisClient).opsForZSet().incrementScore(tableNamesRedisKey, cacheKey, 1.0);
                        }
                    }
                }
            } catch (Exception e) {
                log.warn("saveTableNamesForCache error ", e);
            }
        });
    }
    /**
     * 获取存储表名与缓存key关系的key
     *
     *  @param tableName
     * 表名
     */
    public static String getTablenamesKey(String tableName) {
        // Prefix, cache version and table name are joined with no separator, so table "t1" yields
        // "TableAndCachesKey" + version + "t1".
        return TABLENAMESKEY_PREFIX + WeaverCacheConfig.cacheVersion + tableName;
    }
    //获取带ETeams缓存前缀的表名与缓存key关系的key，无前缀配置时同getTablenamesKey
    public static String getTablenameskeyWithPrefix(String tableName){
        // Falls back to the unprefixed key when no configuration is set or it has no prefix.
        if(eteamsCacheConfig!=null && eteamsCacheConfig.hasCachePrefix()){
            return eteamsCacheConfig.getPrefixKey() + TABLENAMESKEY_PREFIX + WeaverCacheConfig.cacheVersion + tableName;
        }
        return getTablenamesKey(tableName);
    }
}
