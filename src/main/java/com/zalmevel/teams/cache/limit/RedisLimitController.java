/*
 * Exposes endpoints that change the interface result-caching settings in the shared
 * CacheRefreshConfig at run time and echo a stored value back. Parameters are bound by name from
 * the request.
 */
package com.zalmevel.teams.cache.limit;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.teams.cache.config.CacheRefreshConfig;

import java.util.Arrays;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/papi/redisLimit")
public class RedisLimitController {

    @Autowired
    private CacheRefreshConfig config;

    @RequestMapping("/set/apEnable")
    public WeaResult apEnable(String enable) {

        // Only the exact text 1 enables; any other value, including a missing parameter, disables.
        config.setLimitApEnable("1".equals(enable));
        return WeaResult.success(config.isLimitApEnable());
    }

    @RequestMapping("/set/apQps")
    public WeaResult apQps(String qps) {

        // A missing or non-numeric qps makes Integer.parseInt throw NumberFormatException, so
        // nothing is stored; apTime behaves the same way.
        config.setLimitApQps(Integer.parseInt(qps));
        return WeaResult.success(config.getLimitApQps());
    }

    @RequestMapping("/set/apTime")
    public WeaResult apTime(String time) {

        config.setLimitApTime(Integer.parseInt(time));
        return WeaResult.success(config.getLimitApTime());
    }

    @RequestMapping("/set/apWhiteList")
    public WeaResult apWhiteList(String whiteList) {

        if (null == whiteList) {
            return WeaResult.success("whiteList==null");
        }
        // Splits on commas without trimming, so entries keep surrounding spaces; the response
        // echoes the enable flag rather than the list.
        String[] list = whiteList.split(",");
        config.setApWhiteList(Arrays.asList(list));

        return WeaResult.success(config.isLimitApEnable());
    }
}
