/*
 * Serves role records through the WeaverCache annotation layer. getRoleCache reads one role from
 * AuthorityRoleMapper by tenant and id, and its annotation declares a cached entry under module
 * AUTHORITY, indexed as tenantKey:roleId with index case ignored. The two deprecated methods have
 * empty bodies and carry only eviction annotations.
 */
package com.zalmevel.common.authority.service.role;

import com.zalmevel.authority.api.entity.AuthRole;
import com.zalmevel.common.authority.mapper.AuthorityRoleMapper;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCache;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheEvict;
import com.zalmevel.framework.spring.annotation.AopClass;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 权限角色缓存
 */
@Service
@AopClass
public class AuthorityRoleCacheService {

    @Autowired
    private AuthorityRoleMapper authorityRoleMapper;

    /**
     * 角色缓存
     * <p>
     * 角色缓存的缓存索引为：tenantKey:roleId
     *
     * @param tenantKey 租户key
     * @param roleId    角色ID
     * @return com.zalmevel.authority.api.entity.AuthRole 角色信息
     */
    @WeaverCache(cacheModule = "AUTHORITY",
            cacheKey = "ROLE_INFO",
            keyVersion = "v1",
            index = "#tenantKey + ':' + #roleId",
            ignoreIndexCase = true,
            depict = "角色缓存",
            expireTime = 36000)
    public AuthRole getRoleCache(String tenantKey, Long roleId) {
        // The mapper query takes the tenant key as well as the role id, the same two values joined
        // by a colon to form the cache index.
        return authorityRoleMapper.selectById(tenantKey, roleId);
    }

    /**
     * The body is empty, so any effect comes from the annotation, which names cache key ROLE at
     * version v3 with the tenantKey:roleId index form.
     */
    @Deprecated
    @WeaverCacheEvict(cacheModule = "AUTHORITY",
            cacheKey = "ROLE",
            keyVersion = "v3",
            index = "#tenantKey + ':' + #roleId",
            ignoreIndexCase = true)
    public void removeRoleCache(String tenantKey, Long roleId) {
    }

    /**
     * Like removeRoleCache, but it sets allEntries and gives no index, so it addresses every entry
     * under that key instead of one role.
     */
    @Deprecated
    @WeaverCacheEvict(cacheModule = "AUTHORITY",
            cacheKey = "ROLE",
            keyVersion = "v3",
            ignoreIndexCase = true, allEntries = true)
    public void removeAllRoleCache() {
    }
}
