/*
 * Exposes per-tenant translation settings: a cached label type from TransModService, a cached
 * translation-mode flag that is always 0, and an uncached route flag read from configuration.
 */
package com.zalmevel.common.i18n.cache;

import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCache;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheEvict;
import com.zalmevel.common.i18n.transmod.service.TransModService;
import com.zalmevel.framework.spring.annotation.AopClass;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@AopClass
@Component
public class TransCache {

    @Autowired
    private TransModService transModService;

    /**
     * Read from the property i18n.enableGetLabelRoute, defaulting to 0 when it is unset.
     */
    @Value("${i18n.enableGetLabelRoute:0}")
    private Integer enableGetLabelRoute;

    /**
     * 返回此租户启用的标签类型
     *
     * @param tenantKey
     * @return
     */
    @WeaverCache(cacheModule = "i18n", cacheKey = "transCache", index = "'labelType_'+#tenantKey", depict = "标签类型")
    public Integer getLabelTypeCache(String tenantKey) {
        // Both cached methods share cacheKey "transCache" and are kept apart by the 'labelType_'
        // and 'transMod_' prefixes.
        return transModService.getLabelType(tenantKey);
    }

    @WeaverCacheEvict(cacheModule = "i18n", cacheKey = "transCache", index = "'labelType_'+#tenantKey")
    public void deleteLabelTypeCache(String tenantKey) {

    }

    /**
     * 启用翻译模式
     *
     * @param tenantKey
     * @return
     */
    @WeaverCache(cacheModule = "i18n", cacheKey = "transCache", index = "'transMod_'+#tenantKey", depict = "启用翻译模式")
    public Integer getEnableTransMod(String tenantKey) {
        // Returns 0 for every tenant without any lookup.
        return 0;
    }

    @WeaverCacheEvict(cacheModule = "i18n", cacheKey = "transCache", index = "'transMod_'+#tenantKey")
    public void deleteEnableTransMod(String tenantKey) {

    }

    /**
     * A plain getter that is not cached, so it always reflects the injected property.
     */
    public Integer getEnableGetLabelRoute() {
        return enableGetLabelRoute;
    }
}
