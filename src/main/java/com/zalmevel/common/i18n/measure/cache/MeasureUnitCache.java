/*
 * Holds per-tenant measurement unit lists behind a cached read and an evict call keyed the same
 * way. selectMeasureUnit hands the tenant key to MeasureUnitService.selectRate and returns its
 * List<MeasureUnit> as an Object. deleteMeasureUnit's evict annotation repeats module i18n, key
 * measureunit and the tenant index, so it names the entry the read fills.
 */
package com.zalmevel.common.i18n.measure.cache;

import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCache;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheEvict;
import com.zalmevel.common.i18n.measure.service.MeasureUnitService;
import com.zalmevel.framework.spring.annotation.AopClass;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@AopClass
@Component
public class MeasureUnitCache {

    private static final Logger logger = LoggerFactory.getLogger(MeasureUnitCache.class);

    @Autowired
    MeasureUnitService rateService;
    /**
     * 查询计量单位集合的缓存
     * @param tenantKey
     * @return
     */
    @WeaverCache(cacheModule = "i18n",cacheKey = "measureunit",index = "#tenantKey",depict = "计量单位集合缓存",firstCacheMaxSize =100000,forceFirstCache = true)
    public Object selectMeasureUnit(String tenantKey){
        // Callers must cast the returned Object back to List<MeasureUnit>.
        return  rateService.selectRate(tenantKey);
    }
    /**
     * 删除计量单位集合的缓存
     * @param tenantKey
     */
    @WeaverCacheEvict(cacheModule = "i18n",cacheKey = "measureunit",index = "#tenantKey")
    public void deleteMeasureUnit(String tenantKey){

    }
}
