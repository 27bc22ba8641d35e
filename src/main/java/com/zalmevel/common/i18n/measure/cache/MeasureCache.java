/*
 * Exposes per-tenant measurement records through a cached read and a matching evict call.
 * selectMeasureCache passes the tenant key straight to MeasureService.selectCurrency and returns
 * the list as an Object. deleteMeasureCache has an empty body, and its evict annotation repeats
 * module i18n, key measurement and the tenant index, so both name the same tenant's entry.
 */
package com.zalmevel.common.i18n.measure.cache;

import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCache;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheEvict;
import com.zalmevel.common.i18n.measure.service.MeasureService;
import com.zalmevel.framework.spring.annotation.AopClass;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @description：测量单位缓存
 */
@AopClass
@Component
public class MeasureCache {

    private static final Logger logger = LoggerFactory.getLogger(MeasureCache.class);

    @Autowired
    MeasureService measureService;
    /**
     * 查询测量单位的缓存
     * @param tenantKey
     * @return
     */
    @WeaverCache(cacheModule = "i18n",cacheKey = "measurement",index = "#tenantKey",depict = "团队计量单位缓存",firstCacheMaxSize =100000,forceFirstCache = true)
    public Object selectMeasureCache(String tenantKey){
        // The declared return type is Object, so callers must cast the result back to
        // List<Measure>.
        return measureService.selectCurrency(tenantKey);
    }
    /**
     * 删除测量单位的缓存
     * @param tenantKey
     */
    @WeaverCacheEvict(cacheModule = "i18n",cacheKey = "measurement",index = "#tenantKey")
    public void deleteMeasureCache(String tenantKey){

    }
}
