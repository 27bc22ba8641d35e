/*
 * Caches the roles each employee holds, fetched over RPC from RemoteAuthorityRoleService. Entries
 * are indexed as tenantKey:employeeId under module AUTHORITY, key ROLE_BY_EMP, version v1. The two
 * empty methods carry eviction annotations with that same module, key and version, one for a
 * single employee's index and one for all entries.
 */
package com.zalmevel.common.authority.service.role;

import com.zalmevel.authority.api.entity.AuthRole;
import com.zalmevel.authority.api.rest.RemoteAuthorityRoleService;
import com.zalmevel.common.authority.mapper.AuthorityRoleMapper;
import com.zalmevel.common.authority.service.AuthorityCacheService;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCache;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheEvict;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 权限用户角色
 */
@Service
@AopClass
public class AuthorityUserRoleCacheService {

    @Autowired
    private AuthorityCacheService authorityCacheService;
    @Autowired
    private AuthorityRoleCacheService authorityRoleCacheService;
    @Autowired
    private AuthorityRoleMapper authorityRoleMapper;

    @RpcReference
    private RemoteAuthorityRoleService remoteAuthorityRoleService;


    /**
     * 用户角色
     * 用户角色的缓存索引为：tenantKey:employeeId
     *
     * @param tenantKey  租户key
     * @param employeeId 用户ID
     * @return java.util.List<com.zalmevel.authority.api.entity.AuthRole> 用户所拥有的角色
     */
    @WeaverCache(cacheModule = "AUTHORITY",
            cacheKey = "ROLE_BY_EMP",
            keyVersion = "v1",
            index = "#tenantKey + ':' + #employeeId",
            ignoreIndexCase = true,
            objectZip = true,
            depict = "用户角色缓存",
            expireTime = 36000)
    public List<AuthRole> getRoleCacheByEmpId(String tenantKey, Long employeeId) {
        // The annotation also sets objectZip, which the single-role cache in
        // AuthorityRoleCacheService does not; both use expireTime 36000.
        return remoteAuthorityRoleService.getRoleByEmployeeId(tenantKey, employeeId);
    }


    /**
     * The body is empty. The annotation repeats the getter's module, key, version and index
     * expression, so it addresses the entry for one tenant and employee.
     */
    @WeaverCacheEvict(cacheModule = "AUTHORITY",
            cacheKey = "ROLE_BY_EMP",
            keyVersion = "v1",
            index = "#tenantKey + ':' + #employeeId",
            ignoreIndexCase = true)
    public void removeRoleCacheByEmpId(String tenantKey, Long employeeId) {
    }

    /**
     * Sets allEntries with no index, so it addresses every employee's entry under ROLE_BY_EMP v1
     * at once.
     */
    @WeaverCacheEvict(cacheModule = "AUTHORITY",
            cacheKey = "ROLE_BY_EMP",
            keyVersion = "v1",
            ignoreIndexCase = true, allEntries = true)
    public void removeAllRoleCacheByEmpId() {
    }

}
