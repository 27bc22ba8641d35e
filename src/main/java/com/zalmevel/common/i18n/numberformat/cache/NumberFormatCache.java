/*
 * Resolves an employee's number format through two cached lookups, user first and then tenant, and
 * falls back to 1. The select methods pass service results through unchanged, null included. The
 * delete methods have empty bodies and act only through their eviction annotations, which share
 * cache keys and index expressions with the matching select methods.
 */
package com.zalmevel.common.i18n.numberformat.cache;

import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCache;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheEvict;
import com.zalmevel.common.i18n.numberformat.service.NumberFormatService;
import com.zalmevel.framework.spring.annotation.AopClass;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@AopClass
@Component
public class NumberFormatCache {

    @Autowired
    private NumberFormatService numberFormatService;


    @WeaverCache(cacheModule = "i18n", cacheKey = "usernumberformatcache", index = "#empId", depict = "个人数字格式缓存")
    public Integer selectUserNumberFormat(long empId) {
        // May return null when the employee has no row; getFormat handles that case.
        return numberFormatService.getUserFormat(empId);
    }

    @WeaverCacheEvict(cacheModule = "i18n", cacheKey = "usernumberformatcache", index = "#empId")
    public void deleteUserNumberFormat(long empId) {
    }

    @WeaverCache(cacheModule = "i18n", cacheKey = "tenantnumberformatcache", index = "#tenantKey", depict = "租户数字格式缓存")
    public Integer selectTenantNumberFormat(String tenantKey) {
        return numberFormatService.getTenantFormat(tenantKey);
    }

    @WeaverCacheEvict(cacheModule = "i18n", cacheKey = "tenantnumberformatcache", index = "#tenantKey")
    public void deleteTenantNumberFormat(String tenantKey) {
    }


    /**
     * A null or -1 user value counts as unset and moves on to the tenant value, and the same test
     * is applied there. For example, user -1 and tenant 3 give 3, and user null and tenant -1 give
     * 1. Unlike NumberFormatServiceImpl.getFormat, -1 is treated like null here.
     */
    public Integer getFormat(String tenantKey, long empId) {
        Integer format = selectUserNumberFormat(empId);
        if (format == null || format.intValue() == -1) {
            format = selectTenantNumberFormat(tenantKey);
        }
        if (format == null || format.intValue() == -1) {
            format = 1;
        }
        return format;
    }


}
