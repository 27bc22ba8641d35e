/*
 * Reads and writes five fixed keys of the current thread's SLF4J MDC as a group. Both methods log
 * and swallow any Throwable instead of passing it on.
 */
package com.zalmevel.common.mybatis.monitor.interceptor;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.stereotype.Component;

@Component
public class MonitorInfoQuery {

    private static final Logger LOGGER = LoggerFactory.getLogger(MonitorInfoQuery.class);

    /**
     * Builds a new map on each call; a key absent from the MDC is still put, mapped to null, so
     * the map holds all five keys unless an MDC call throws partway through.
     */
    public Map<String,String> getLog4j2ExtParam(){
        Map<String, String> map = new HashMap();

        try {
            map.put("traceId", MDC.get("traceId"));
            map.put("sonId", MDC.get("sonId"));
            map.put("sortId", MDC.get("sortId"));
            map.put("tenantKey", MDC.get("tenantKey"));
            map.put("employeeId", MDC.get("employeeId"));
        } catch (Throwable e) {
            LOGGER.error("",e);
        }
        return map;
    }

    /**
     * Overwrites the current thread's values for the same five keys; nothing here clears them
     * again.
     */
    public void setLog4j2ExtParam(String traceId,String sonId,String sortId,String tenantKey,String employeeId){
        try {
            MDC.put("traceId",traceId);
            MDC.put("sonId",sonId);
            MDC.put("sortId",sortId);
            MDC.put("tenantKey",tenantKey);
            MDC.put("employeeId",employeeId);
        } catch (Throwable e) {
            LOGGER.error("",e);
        }
    }

}
