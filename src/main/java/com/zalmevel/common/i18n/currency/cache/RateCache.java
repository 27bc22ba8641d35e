/*
 * Per-tenant cache layer with two pairs of methods: selectRateCache loads fixed-rate lists through
 * RateService under key rate, and selectFloatStauts loads a float-rate source status through
 * FloatRateService under key floatrate, both in module i18n and indexed by tenantKey. Each empty
 * delete method pairs with the select method of the same key through a matching evict annotation.
 */
package com.zalmevel.common.i18n.currency.cache;

import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCache;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheEvict;
import com.zalmevel.common.i18n.currency.service.FloatRateService;
import com.zalmevel.common.i18n.currency.service.RateService;
import com.zalmevel.framework.spring.annotation.AopClass;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @description: 币种信息缓存层
 */
@AopClass
@Component
public class RateCache {

    private static final Logger logger = LoggerFactory.getLogger(RateCache.class);

    @Autowired
    RateService rateService;
    @Autowired
    private FloatRateService floatRateService;

    /**
     * 集合缓存
     *
     * @param tenantKey 团队唯一标识
     * @return 结果
     */
    @WeaverCache(cacheModule = "i18n", cacheKey = "rate", index = "#tenantKey",
            depict = "汇率数据缓存", firstCacheMaxSize = 100000, forceFirstCache = true)
    public Object selectRateCache(String tenantKey) {
        // The query uses the lower-cased key, while the cache index is the argument as given; a
        // null tenantKey throws NullPointerException.
        return rateService.selectRate(tenantKey.toLowerCase());
    }

    @WeaverCacheEvict(cacheModule = "i18n", cacheKey = "rate", index = "#tenantKey")
    public void deleteRateCache(String tenantKey) {
    }

    /**
     * 浮动汇率第三方数据源是否开启
     *
     * @param tenantKey 团队唯一标识
     * @return 联通状态
     */
    @WeaverCache(cacheModule = "i18n", cacheKey = "floatrate", index = "#tenantKey",
            depict = "浮动汇率第三方数据源是否联通", firstCacheMaxSize = 100000, forceFirstCache = true)
    public Integer selectFloatStauts(String tenantKey) {
        // Returns the Integer status from FloatRateService as is; this class does not define its
        // possible values.
        return floatRateService.getStatus(tenantKey.toLowerCase());
    }

    /**
     * The body is empty, so clearing depends entirely on the evict annotation's key floatrate.
     */
    @WeaverCacheEvict(cacheModule = "i18n", cacheKey = "floatrate", index = "#tenantKey")
    public void deleteFloatStauts(String tenantKey) {
    }
}
