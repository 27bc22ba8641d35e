/*
 * Per-tenant cache layer for currency lists: the select method loads through CurrencyService and
 * is annotated for module i18n, key currency, indexed by tenantKey.
 */
package com.zalmevel.common.i18n.currency.cache;

import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCache;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheEvict;
import com.zalmevel.common.i18n.currency.service.CurrencyService;
import com.zalmevel.framework.spring.annotation.AopClass;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @description: 团队币种信息缓存层
 */
@AopClass
@Component
public class CurrencyCache {

    private static final Logger logger = LoggerFactory.getLogger(CurrencyCache.class);

    @Autowired
    CurrencyService currencyService;

    /**
     * 集合缓存
     * @param tenantKey 团队唯一标识
     * @return 结果
     */
    @WeaverCache(cacheModule = "i18n", cacheKey = "currency", index = "#tenantKey",
            depict = "团队币种缓存", firstCacheMaxSize = 100000, forceFirstCache = true)
    public Object selectCurrencyCache(String tenantKey) {
        // The key is lower-cased before the query, while the annotation index uses the argument as
        // given; a null tenantKey throws NullPointerException.
        return currencyService.selectCurrency(tenantKey.toLowerCase());
    }

    /**
     * The body does nothing; any removal comes from the annotation, whose module, key and index
     * match selectCurrencyCache.
     */
    @WeaverCacheEvict(cacheModule = "i18n", cacheKey = "currency", index = "#tenantKey")
    public void deleteCurrencyCache(String tenantKey) {
    }
}
