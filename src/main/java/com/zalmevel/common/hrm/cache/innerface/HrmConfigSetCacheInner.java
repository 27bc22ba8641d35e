/*
 * Answers per-tenant configuration questions from the remote config-set service, with the caching
 * declared by WeaverCache annotations keyed by tenant and config type. isSupport holds a boolean
 * in the hrm module and getConfigValue holds the raw string in the hrm_value module. The two
 * remove methods evict the matching entries through WeaverCacheEvict, and removeCacheValue also
 * clears each HrmCacheType cache for the tenant through HrmBaseCache. All four methods share the
 * same index expression, so a read and its eviction target the same entry.
 */
package com.zalmevel.common.hrm.cache.innerface;

import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCache;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheEvict;
import com.zalmevel.common.hrm.costant.enums.HrmConfigType;
import com.zalmevel.common.hrm.entity.HrmConfigSet;
import com.zalmevel.common.hrm.remote.HrmRemotingConfigSetService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.base.hrm.util.HrmCacheType;

import java.util.Arrays;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@AopClass
public class HrmConfigSetCacheInner {

    /**
     * Injected by RpcReference as a client of the remote config-set service.
     */
    @RpcReference
    private HrmRemotingConfigSetService hrmRemotingConfigSetService;

    @Autowired
    private HrmBaseCache hrmBaseCache;

    /**
     * 查询当前租户是否支持该配置
     *
     * @param tenantKey
     * @param type
     * @return
     */
    @WeaverCache(cacheModule = "hrm", cacheKey = "hrmConfigSet", index = "#tenantKey+':+'+#type", depict = "基础设置-是否支持", ignoreIndexCase = true, forceFirstCache = true, firstCacheMaxSize = 10_000, tableNames = "hrm_config_set")
    public boolean isSupport(String tenantKey, HrmConfigType type) {
        // A missing row means unsupported. Only the value 1, compared ignoring case, yields true;
        // any other value, including null, yields false.
        HrmConfigSet hrmConfigSet = hrmRemotingConfigSetService.selectData(tenantKey, type);
        if (hrmConfigSet == null) {
            return false;
        }
        //是否支持
        if ("1".equalsIgnoreCase(hrmConfigSet.getConfigValue())) {
            return true;
        }
        return false;
    }

    /**
     * The body is empty, so the eviction in the hrm module is done entirely by the annotation.
     */
    @WeaverCacheEvict(cacheModule = "hrm", cacheKey = "hrmConfigSet", index = "#tenantKey+':+'+#type", ignoreIndexCase = true)
    public void removeCache(String tenantKey, HrmConfigType type) {

    }

    @WeaverCacheEvict(cacheModule = "hrm_value", cacheKey = "hrmConfigSet", index = "#tenantKey+':+'+#type", forceFirstCache = true, ignoreIndexCase = true)
    public void removeCacheValue(String tenantKey, HrmConfigType type) {

        // Walks every HrmCacheType and clears each one for the tenant, whatever type argument was
        // passed.
        Arrays.stream(HrmCacheType.values()).forEach(e -> {
            e.getConfigType();
            if (e != null) {
                hrmBaseCache.removeCache(e, tenantKey);
            }
        });

    }

    @WeaverCache(cacheModule = "hrm_value", cacheKey = "hrmConfigSet", index = "#tenantKey+':+'+#type", depict = "基础设置-值", ignoreIndexCase = true, forceFirstCache = true, tableNames = "hrm_config_set", firstCacheMaxSize = 10_000)
    public String getConfigValue(String tenantKey, HrmConfigType type) {
        HrmConfigSet hrmConfigSet = hrmRemotingConfigSetService.selectData(tenantKey, type);
        if (hrmConfigSet == null) {
            return "";
        }
        // Both a missing row and a null value become an empty string, so the body never returns
        // null.
        return Optional.ofNullable(hrmConfigSet.getConfigValue()).orElse("");
    }
}
