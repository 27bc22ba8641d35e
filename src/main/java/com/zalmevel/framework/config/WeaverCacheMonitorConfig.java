/*
 * Spring configuration that binds the cache-monitoring properties. After injection it copies them
 * into static fields, here and in RedisLogFilter, so static logging code can read them without
 * holding a bean reference.
 */
package com.zalmevel.framework.config;

import com.zalmevel.framework.log4j2.filter.RedisLogFilter;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

@Configuration
public class WeaverCacheMonitorConfig {

    @Value("${weaver.cache.redis-monitor:true}")
    public boolean cacheRedisMonitorFlag;

    /**
     * allinone 跟踪日志
     */
    @Value("${weaver.allinone:false}")
    private boolean allinoneFlag;

    @Value("${weaver.monitor.trace.mode.simple:false}")
    private boolean traceMode = false;

    @Value("${weaver.monitor.trace.mode.limit:10}")
    private int traceModeLimit = 10;

    @PostConstruct
    public void init(){
        // Until this runs, the static flags stay false and RedisLogFilter keeps its own defaults,
        // so monitoring calls made before the bean initialises are skipped or use those defaults.
        cacheRedisMonitor = cacheRedisMonitorFlag;
        allinone = allinoneFlag;

        RedisLogFilter.TRACE_MODE = this.traceMode;
        RedisLogFilter.TRACE_MODE_LIMIT = this.traceModeLimit;
    }

    //volatile避免线程拿到默认值false
    public volatile static boolean cacheRedisMonitor = false;
    public volatile static boolean allinone = false;
}
