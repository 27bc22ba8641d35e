/*
 * Exposes a GET endpoint that changes the rate-limit settings held in the shared
 * CacheRefreshConfig bean while the application runs. Each setting is applied only when the caller
 * actually sent it. The two boolean flags are checked for non-empty text. The four integer
 * settings are checked against the raw servlet request, because their defaults would otherwise
 * make them look present.
 */
package com.zalmevel.teams.cache.controller;

import com.zalmevel.teams.cache.config.CacheRefreshConfig;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 *  暴露接口用于修改限流配置;
 */
@RestController
@RequestMapping(value = {"/sapi/common/cache/"})
public class WeaverCommonCacheController {

    @Autowired
    private CacheRefreshConfig refreshConfig;

    // Returns the text success whenever binding succeeds, and a non-numeric value for an int
    // parameter fails binding before any setter runs. Boolean.parseBoolean turns anything other
    // than a case-insensitive true into false, so limitEnable=yes disables limiting.
    @RequestMapping(value = "/setConfig", method = RequestMethod.GET)
    public String getFromRedisClient(
        @RequestParam(value = "limitEnable", required = false) String limitEnable,
        @RequestParam(value = "monitorOnly", required = false) String monitorOnly,
        @RequestParam(value = "poolSize", defaultValue = "1000") int poolSize,
        @RequestParam(value = "qps", defaultValue = "100000") int qps,
        @RequestParam(value = "topCount", defaultValue = "20") int topCount,
        @RequestParam(value = "topNum", defaultValue = "3") int topNum) {

        if (!StringUtils.isEmpty(limitEnable)) {
            refreshConfig.setLimitEnable(Boolean.parseBoolean(limitEnable));
        }
        if (!StringUtils.isEmpty(monitorOnly)) {
            refreshConfig.setMonitorOnly(Boolean.parseBoolean(monitorOnly));
        }
        // hasParam is needed because poolSize is never missing here: without the parameter it is
        // 1000, and that default must not overwrite the stored value.
        if (hasParam("poolSize")) {
            refreshConfig.setLimitPoolSize(poolSize);
        }
        if (hasParam("qps")) {
            refreshConfig.setLimitQps(qps);
        }
        if (hasParam("topCount")) {
            refreshConfig.setLimitTopCount(topCount);
        }
        if (hasParam("topNum")) {
            refreshConfig.setLimitTopNum(topNum);
        }
        return "success";
    }

    // Reads the request bound to the current thread, so it works only while a web request is being
    // handled; outside one, currentRequestAttributes throws IllegalStateException.
    private static boolean hasParam(String name) {
        return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes())
            .getRequest().getParameter(name) != null;
    }
}
