/*
 * Loads a tenant's share setting over RPC and caches it per tenant key. The cache has an expiry of
 * 60*60*10 and a case-insensitive index.
 */
package com.zalmevel.common.authority.service.share;

import com.zalmevel.authority.api.entity.AuthShareSetting;
import com.zalmevel.authority.api.rest.RemoteAuthorityShareSettingService;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCache;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;

import java.util.Optional;

import org.springframework.stereotype.Service;

/**
 * @Description: 共享设置 缓存service
 */
@AopClass
@Service
public class AuthorityShareSettingCache {

    @RpcReference
    private RemoteAuthorityShareSettingService remoteAuthorityShareSettingService;

    @WeaverCache(cacheModule = "AUTHORITY",
            cacheKey = "SHARE_SETTING", index = "#tenantKey",
            depict = "共享设置信息", expireTime = 60 * 60 * 10, ignoreIndexCase = true, keyVersion = "v1")
    public AuthShareSetting getCache(String tenantKey) {
        WeaResult<AuthShareSetting> result = remoteAuthorityShareSettingService.get(tenantKey);
        // A null payload is replaced by a new empty AuthShareSetting, so the cache and its callers
        // get an object instead of null.
        return Optional.ofNullable(result.getData()).orElseGet(AuthShareSetting::new);
    }
}
