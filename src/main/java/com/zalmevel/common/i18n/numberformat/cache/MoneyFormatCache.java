/*
 * Fronts MoneyFormatService with annotation-driven caching in the i18n module, keyed by employee
 * id or by tenant key. Each select method delegates to the service. Each paired delete method has
 * an empty body, so its only effect comes from its eviction annotation.
 */
package com.zalmevel.common.i18n.numberformat.cache;

import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCache;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheEvict;
import com.zalmevel.common.i18n.numberformat.service.MoneyFormatService;
import com.zalmevel.framework.spring.annotation.AopClass;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * 金额格式缓存
 */
@AopClass
@Component
public class MoneyFormatCache {

    @Resource
    private MoneyFormatService moneyFormatService;

    @Deprecated
    @WeaverCache(cacheModule = "i18n", cacheKey = "usermoneyformatcache", index = "#empId", depict = "个人金额大写正位设置缓存")
    public Integer selectUserMoneyFormat(long empId) {
        // The service returns 1 when the employee has no row, so a missing setting yields 1 rather
        // than null.
        return moneyFormatService.getUserMoneyFormat(empId);
    }

    @Deprecated
    @WeaverCacheEvict(cacheModule = "i18n", cacheKey = "usermoneyformatcache", index = "#empId")
    public void deleteUserMoneyFormat(long empId) {
    }

    @WeaverCache(cacheModule = "i18n", cacheKey = "tenantmoneyformatcache", index = "#tenantKey", depict = "租户金额大写正位设置缓存")
    public Integer selectTenantMoneyFormat(String tenantKey) {
        // The service also returns 1 for a tenant without a row.
        return moneyFormatService.getTenantMoneyFormat(tenantKey);
    }

    /**
     * Shares cacheKey and index with selectTenantMoneyFormat.
     */
    @WeaverCacheEvict(cacheModule = "i18n", cacheKey = "tenantmoneyformatcache", index = "#tenantKey")
    public void deleteTenantMoneyFormat(String tenantKey) {
    }

}
