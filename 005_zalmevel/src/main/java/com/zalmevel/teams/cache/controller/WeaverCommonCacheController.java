/*
 * Exposes a GET endpoint that writes rate-limit settings into the shared CacheRefreshConfig bean
 * at runtime and answers "success". The two flags change only when their parameters are present
 * and non-empty, while the four numeric settings are written on every call.
 */
package com.zalmevel.teams.cache.controller;

import com.zalmevel.teams.cache.config.CacheRefreshConfig;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 *  暴露接口用于修改限流配置;
 */
@RestController
@RequestMapping(value = {"/sapi/common/cache/"})
public class WeaverCommonCacheController {

    @Autowired
    private CacheRefreshConfig refreshConfig;

    @RequestMapping(value = "/setConfig", method = RequestMethod.GET)
    public String getFromRedisClient(
        @RequestParam(value = "limitEnable", required = false) String limitEnable,
        @RequestParam(value = "monitorOnly", required = false) String monitorOnly,
        @RequestParam(value = "poolSize", defaultValue = "1000") int poolSize,
        @RequestParam(value = "qps", defaultValue = "100000") int qps,
        @RequestParam(value = "topCount", defaultValue = "20") int topCount,
        @RequestParam(value = "topNum", defaultValue = "3") int topNum) {

        // Boolean.parseBoolean yields true only for "true" in any letter case, so any other
        // non-empty text, such as "1", stores false.
        if (!StringUtils.isEmpty(limitEnable)) {
            refreshConfig.setLimitEnable(Boolean.parseBoolean(limitEnable));
        }
        if (!StringUtils.isEmpty(monitorOnly)) {
            refreshConfig.setMonitorOnly(Boolean.parseBoolean(monitorOnly));
        }
        // These four have request defaults, so a call that only sends limitEnable still sets
        // poolSize 1000, qps 100000, topCount 20 and topNum 3.
        refreshConfig.setLimitPoolSize(poolSize);
        refreshConfig.setLimitQps(qps);
        refreshConfig.setLimitTopCount(topCount);
        refreshConfig.setLimitTopNum(topNum);
        return "success";
    }
}
