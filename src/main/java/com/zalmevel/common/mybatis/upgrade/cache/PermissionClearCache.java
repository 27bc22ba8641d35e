/*
 * Evicts every entry of several authority caches: permissions, permission sets, menus, roles, user
 * roles, user role orgs and detach data. Each removeAll method has an empty body, and the eviction
 * is done by the WeaverCacheEvict advice around it. So a method only has an effect when it is
 * called through the Spring proxy. removeAllCache runs all seven evictions in the order listed.
 */
package com.zalmevel.common.mybatis.upgrade.cache;

import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheEvict;
import com.zalmevel.framework.spring.annotation.AopClass;

import org.springframework.aop.framework.AopContext;
import org.springframework.stereotype.Component;

/**
 * 清除权限缓存类，支持清除全部
 */
@AopClass
@Component
public class PermissionClearCache {
    /**
     * An empty body is enough here, because allEntries clears the whole PERMISSION key space and
     * not just one key.
     */
    @WeaverCacheEvict(cacheModule = "AUTHORITY", cacheKey = "PERMISSION", ignoreIndexCase = true, allEntries = true)
    public void removeAllPermissionCache() {
    }

    @WeaverCacheEvict(cacheModule = "AUTHORITY", cacheKey = "PERMISSION_SET", ignoreIndexCase = true, allEntries = true)
    public void removeAllPermissionSetCache() {
    }

    @WeaverCacheEvict(cacheModule = "AUTHORITY", cacheKey = "MENU", ignoreIndexCase = true, allEntries = true)
    public void removeAllMenuCache() {
    }

    @WeaverCacheEvict(cacheModule = "AUTHORITY", cacheKey = "ROLE", ignoreIndexCase = true, allEntries = true, keyVersion = "v4")
    public void removeAllRoleCache() {
    }

    @WeaverCacheEvict(cacheModule = "AUTHORITY", cacheKey = "USER_ROLE", ignoreIndexCase = true, allEntries = true, keyVersion = "v3")
    public void removeAllUserRoleListCache() {
    }

    @WeaverCacheEvict(cacheModule = "AUTHORITY", cacheKey = "USER_ROLE_ORG", ignoreIndexCase = true, allEntries = true, keyVersion = "v2")
    public void removeAllUserRoleOrgCache() {
    }

    @WeaverCacheEvict(cacheModule = "AUTHORITY", cacheKey = "DETACH", ignoreIndexCase = true, allEntries = true, keyVersion = "v2")
    public void removeAllDetachCache() {
    }

    /**
     * Each call goes through AopContext.currentProxy, because a plain this-call would skip the
     * advice and evict nothing. The proxy must be exposed to AopContext, or currentProxy throws
     * IllegalStateException.
     */
    public void removeAllCache() {
        ((PermissionClearCache) AopContext.currentProxy()).removeAllPermissionCache();
        ((PermissionClearCache) AopContext.currentProxy()).removeAllPermissionSetCache();
        ((PermissionClearCache) AopContext.currentProxy()).removeAllMenuCache();
        ((PermissionClearCache) AopContext.currentProxy()).removeAllRoleCache();
        ((PermissionClearCache) AopContext.currentProxy()).removeAllUserRoleListCache();
        ((PermissionClearCache) AopContext.currentProxy()).removeAllUserRoleOrgCache();
        ((PermissionClearCache) AopContext.currentProxy()).removeAllDetachCache();
    }

}
