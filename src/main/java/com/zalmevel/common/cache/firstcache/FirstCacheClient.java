/*
 * Declares the contract shared by first-level cache clients, stats and cleanUp, plus one daemon
 * scheduler thread for periodic work. EXPIRETIME works out to 2,592,000 seconds (30 days) and
 * RANDTIME to 259,200 seconds (3 days).
 */
package com.zalmevel.common.cache.firstcache;

import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description caffeine的客户端
 */
public interface FirstCacheClient {
    static final Logger log= LoggerFactory.getLogger(FirstCacheClient.class);
    /** 用来定时删除变量的线程池 **/
    public static ScheduledThreadPoolExecutor firstCacheClientExecutor = new ScheduledThreadPoolExecutor(1, new BasicThreadFactory.Builder().namingPattern("weaver-common-cache-firstCacheClientExecutor-pool-%d").daemon(true).build());
    /** 过期时间 **/
    static final int EXPIRETIME=60*60*24*30;
    /** 随机过期时间(秒) **/
    static final int RANDTIME = 60 * 60 * 24 * 3;

    String stats();

    void cleanUp();
}
