/*
 * Puts annotation-driven caches in front of the remote app-detach service, each keyed by tenant
 * key and indexed by employee id or function code, with an expireTime of 36000. Both evict methods
 * have empty bodies, so their whole effect comes from the annotation. Like the cached reads, they
 * act only when called through the Spring proxy. Micro-search visibility comes from
 * AppDetachManager rather than the remote service, and it is cached as serialized bitmaps.
 */
package com.zalmevel.common.authority.service.appdetach;

import com.zalmevel.authority.api.entity.appdetach.AuthAppDetachUserItemInfo;
import com.zalmevel.authority.api.rest.RemoteAppDetachService;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheComInfo;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheComInfoEvict;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;

import com.zalmevel.common.authority.service.AppDetachManager;
import com.zalmevel.common.authority.util.BitMapUtil;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.framework.AopContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component
@AopClass
public class AuthAppDetachCacheService {

    private static final Logger LOGGER = LoggerFactory.getLogger(AuthAppDetachCacheService.class);

    @RpcReference
    private RemoteAppDetachService remoteAppDetachService;

    @Autowired
    @Lazy
    private AppDetachManager appDetachManager;

    public AuthAppDetachUserItemInfo getUserItemInfo(String tenantKey, Long employeeId) {
        // Calling through the proxy makes the cache annotation on getUserItemCache apply, which a
        // plain this-call would bypass. The tenant key is lowercased first, and a null key throws.
        // A failed remote call gives null, which is not cached, and answers here as empty rules.
        return Optional.ofNullable(((AuthAppDetachCacheService) AopContext.currentProxy()).getUserItemCache(tenantKey.toLowerCase(), employeeId))
                .orElseGet(AuthAppDetachUserItemInfo::new);
    }

    @WeaverCacheComInfo(cacheModule = "AUTHORITY:APP_DETACH:USER_ITEM", cacheKey = "#tenantKey", index = "#employeeId", expireTime = 36000, depict = "员工应用分权规则数据")
    public AuthAppDetachUserItemInfo getUserItemCache(String tenantKey, Long employeeId) {
        AuthAppDetachUserItemInfo userItemInfo = null;
        try {
            // Any remote failure, including a null response, is logged and gives null so that
            // nothing is cached; a missing payload yields an empty info object rather than null.
            userItemInfo = remoteAppDetachService.getUserItemInfo(tenantKey, employeeId).getData();
        } catch (Exception e) {
            LOGGER.error("fails to invoke remoteAuthDetachService#getUserItemInfo.", e);
            return null;
        }
        return Optional.ofNullable(userItemInfo).orElseGet(AuthAppDetachUserItemInfo::new);
    }

    /**
     * Drops the single cached entry for this tenant and employee, so the next read reloads it
     * remotely. The key must match the lowercased tenant key that getUserItemInfo caches under.
     */
    @WeaverCacheComInfoEvict(cacheModule = "AUTHORITY:APP_DETACH:USER_ITEM", cacheKey = "#tenantKey", index = "#employeeId")
    public void removeUserItemInfo(String tenantKey, Long employeeId) {
    }

    /**
     * Clears every employee's entry under this tenant key at once.
     */
    @WeaverCacheComInfoEvict(cacheModule = "AUTHORITY:APP_DETACH:USER_ITEM", cacheKey = "#tenantKey", allEntries = true)
    public void removeAllItemInfo(String tenantKey) {
    }

    /**
     * 租户的应用分权功能禁用设置：true 功能禁用；远程调用失败时为空（按未禁用处理）
     */
    @WeaverCacheComInfo(cacheModule = "AUTHORITY:APP_DETACH:FUNCTION_DISABLE", cacheKey = "#tenantKey", index = "#functionCode", expireTime = 36000, depict = "应用分权功能禁用设置")
    public Boolean getFunctionDisable(String tenantKey, String functionCode) {
        try {
            // A null response makes getData throw, and that is caught like any other remote
            // failure. A successful call can still return null data.
            return remoteAppDetachService.getFunctionDisable(tenantKey, functionCode).getData();
        } catch (Exception e) {
            LOGGER.error("fails to invoke remoteAppDetachService#getFunctionDisable.", e);
            return null;
        }
    }

    /**
     * 微搜用的员工可见性：key 为 true 时是可见人员，false 时是不可见人员（取较小的一方），人员id以位图序列化保存
     */
    @WeaverCacheComInfo(cacheModule = "AUTHORITY:APP_DETACH:MICRO_SEARCH", cacheKey = "#tenantKey", index = "#employeeId", expireTime = 36000, depict = "微搜员工应用分权可见人员")
    public Map<Boolean, byte[]> getEmployeeIdToMicroSearchCache(String tenantKey, Long employeeId) {
        // Unlike the other cached reads, failures here are not caught and propagate to the caller.
        Map<Boolean, List<Long>> employeeIdMap = appDetachManager.getEmployeeIdToMicroSearch(tenantKey, employeeId, false);
        Map<Boolean, byte[]> result = new HashMap<>();
        // Each key's id list becomes one serialized bitmap. For example, {false: [4, 9]} yields a
        // one-entry map whose bytes hold ids 4 and 9. Keys absent from the manager's map stay
        // absent.
        employeeIdMap.forEach((key, ids) -> result.put(key, BitMapUtil.serialize(BitMapUtil.convertToBitMap(ids))));
        return result;
    }
}
