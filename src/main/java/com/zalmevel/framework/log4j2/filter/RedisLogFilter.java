/*
 * Records one Redis call per invocation. Three gates come first: the monitor flag, a zero
 * duration, and the optional trace-mode threshold. It then reads the connection get and release
 * times left in RedisConnectionThreadLocal. With allinone off it writes a line to the
 * sys.redis.log logger; with allinone on during an HTTP-flagged request it appends a
 * MonitorRedisBean to the list from AllOneContainer. The finally block clears the connection
 * times.
 */
package com.zalmevel.framework.log4j2.filter;

import com.zalmevel.framework.config.WeaverCacheMonitorConfig;
import com.zalmevel.framework.log.container.TraceMode;
import com.zalmevel.framework.log4j2.bean.MonitorRedisBean;
import com.zalmevel.framework.log4j2.container.AllOneContainer;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.data.redis.core.RedisConnectionThreadLocal;

public class RedisLogFilter {

    private static Logger logger = LoggerFactory.getLogger(RedisLogFilter.class);
    private static final Logger LOGGER_REDIS = LoggerFactory.getLogger("sys.redis.log");
    /**
     * Set from WeaverCacheMonitorConfig.init; with TRACE_MODE on, calls shorter than
     * TRACE_MODE_LIMIT milliseconds are dropped.
     */
    public static boolean TRACE_MODE = false;
    public static int TRACE_MODE_LIMIT = 10;

    /** redis 监控 **/
    public static void setThreadLocal(long time, String name){
        setThreadLocal(time, name, null);
    }
    public static void setThreadLocal(long time, String name, String value){
        if(!WeaverCacheMonitorConfig.cacheRedisMonitor){
            return;
        }
        try {
            String sortId = "";
            // The early returns inside the try still run the finally, so the connection times are
            // cleared even for skipped calls.
            if(0 == time){
                return;
            }
            //时间过滤
            if(TRACE_MODE && !TraceMode.traceModeDetail.get() && time < TRACE_MODE_LIMIT){
                return;
            }
            Long connectionTimeDoGet = RedisConnectionThreadLocal.connectionTimeDoGet.get();
            Long connectionTimeRelease = RedisConnectionThreadLocal.connectionTimeRelease.get();
            if(null == connectionTimeDoGet){
                connectionTimeDoGet = 0l;
            }
            if(null == connectionTimeRelease){
                connectionTimeRelease = 0l;
            }
            // time is the call duration in milliseconds, so this gives the start time: a 25 ms
            // call finishing at 1000025 yields 1000000.
            long launchTime = System.currentTimeMillis() - time;

            if (!WeaverCacheMonitorConfig.allinone) {
                sortId = MDC.get("sonId");
                LOGGER_REDIS.info("[sortId:" + sortId + "],[time:" + time + "],[timeGet:" + connectionTimeDoGet + "],[timeRelease:" + connectionTimeRelease + "],[key:" + name + "],[value:" + value + "],[launchTime:" + launchTime + "]");
            }

            //redis 信息收集
            String httpFlag = MDC.get("httpFlag");
            if(WeaverCacheMonitorConfig.allinone && StringUtils.isNotBlank(httpFlag)){
                List<MonitorRedisBean> monitorRedisBeans = AllOneContainer.monitorRedisContainer.get();
                // Caps the collected list at 10000 entries; further calls are dropped rather than
                // growing it.
                if(monitorRedisBeans.size() < 10000){
                    monitorRedisBeans.add(new MonitorRedisBean(time,connectionTimeDoGet,connectionTimeRelease,name,launchTime));
                }
            }

        } catch (Exception e) {
            logger.error("monitor redis error : ", e);
        } finally {
            RedisConnectionThreadLocal.connectionTimeDoGet.remove();
            RedisConnectionThreadLocal.connectionTimeRelease.remove();
        }
    }
}
