/*
 * Fetches a tenant's name and IM cid by tenant key from the remote tenant service and wraps them
 * in an HrmTenantInfo. getTenantImCid is marked for caching, and removeCache is marked for
 * eviction under the same module, key and index, so removeCache(tenantKey) targets the entry
 * stored for that key.
 */
package com.zalmevel.common.hrm.cache.innerface;

import com.google.common.collect.Lists;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCache;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheEvict;
import com.zalmevel.common.hrm.cache.HrmTenantInfo;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.api.remote.RemoteTenantService;
import com.zalmevel.teams.api.tenant.TenantImpl;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 租户：租户名称
 *
 */
@Component
@AopClass
public class HrmTenantImCidCache {

    private static final Logger log = LoggerFactory.getLogger(HrmTenantImCidCache.class);

    @RpcReference
    private RemoteTenantService tenantHttpInvokerService;

    @WeaverCache(cacheModule = "HRM", cacheKey = "hrmTenantImCid", index = "#tenantKey", depict = "租户imCid",
            ignoreIndexCase = true, expireTime = 36_000)
    public HrmTenantInfo getTenantImCid(String tenantKey) {
        // Null or empty keys return null before any remote call is made.
        if (StringUtils.isEmpty(tenantKey)) {
            return null;
        }
        HrmTenantInfo tenantInfo = new HrmTenantInfo();
        try {
            List<TenantImpl> tenants = tenantHttpInvokerService.loadTenants(Lists.newArrayList(tenantKey));
            // A null or empty result list gives null; when several tenants come back, only the
            // first one is read.
            if (!CollectionUtils.isNotEmpty(tenants)) {
                return null;
            }
            tenantInfo.setTenantName(tenants.get(0).getTenantName());
            tenantInfo.setImCid(tenants.get(0).getImCid());
            return tenantInfo;
        } catch (Exception e) {
            // Any failure of the remote call is logged with its message only and turned into null,
            // so callers get the same null as for an unknown tenant.
            log.error("HrmTenantImCidCache.getTenantImCid loadTenants error, tenantKey:{}, message:{}", tenantKey, e.getMessage());
            return null;
        }
    }

    /**
     * The body is empty, so calling this has effect only through its eviction annotation.
     */
    @WeaverCacheEvict(cacheModule = "HRM", cacheKey = "hrmTenantImCid", index = "#tenantKey", ignoreIndexCase = true)
    public void removeCache(String tenantKey) {
    }
}
