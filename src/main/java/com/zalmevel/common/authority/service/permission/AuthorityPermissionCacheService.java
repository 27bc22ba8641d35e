/*
 * Resolves interface permissions by code, and permission codes by menu code and permission-set
 * code, from two in-memory maps. Each map is built from a list returned by a WeaverCache-annotated
 * loader and kept in a single-entry Caffeine cache for 30 seconds after writing. A change in the
 * loaded lists therefore shows up here only after that entry expires. The loaders are called
 * through the current AOP proxy so that their cache annotation applies to these internal calls.
 */
package com.zalmevel.common.authority.service.permission;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.zalmevel.authority.api.entity.AuthPermission;
import com.zalmevel.authority.api.entity.AuthPermissionSetRel;
import com.zalmevel.common.authority.mapper.AuthorityPermissionMapper;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCache;
import com.zalmevel.framework.spring.annotation.AopClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.aop.framework.AopContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@AopClass
public class AuthorityPermissionCacheService {

    private static final String CACHE_KEY_PERMISSION = "ALL_PERMISSION";

    private static final String CACHE_KEY_PERMISSION_REL_CODE = "ALL_PERMISSION_REL_CODE";

    @Autowired
    private AuthorityPermissionMapper authorityPermissionMapper;

    /**
     * Holds one entry, the code-to-permission map, so a maximumSize of 1 is enough; an empty
     * result is also cached for the full 30 seconds.
     */
    private Cache<String, Map<String, AuthPermission>> permissionCache = Caffeine.newBuilder()
            .expireAfterWrite(30, TimeUnit.SECONDS).maximumSize(1L).build();

    /**
     * Holds one entry that maps "menuCode::permissionSetCode" keys to lists of permission codes.
     */
    private Cache<String, Map<String, List<String>>> permissionCodeCache = Caffeine.newBuilder()
            .expireAfterWrite(30, TimeUnit.SECONDS).maximumSize(1L).build();

    /**
     * 根据接口权限编码获取接口权限信息对象
     */
    public AuthPermission getPermission(String permissionCode) {
        Map<String, AuthPermission> allPermissionCache = permissionCache.get(CACHE_KEY_PERMISSION, t ->{
            // AopContext.currentProxy throws IllegalStateException unless the proxy is exposed to
            // the current thread; a plain this call would bypass the WeaverCache advice.
            List<AuthPermission> permissionList = ((AuthorityPermissionCacheService) AopContext.currentProxy()).getAllPermissionCache();
            if(CollectionUtils.isEmpty(permissionList)){
                return Collections.emptyMap();
            }
            // Collectors.toMap throws IllegalStateException if two permissions share a code.
            return permissionList.stream().collect(Collectors.toMap(AuthPermission::getPermissionCode, Function.identity()));
        });

        // Returns null for a code that is not in the map.
        return allPermissionCache.get(permissionCode);
    }

    /**
     * 获取系统上全部接口权限缓存
     */
    @WeaverCache(cacheModule = "AUTHORITY", cacheKey = "ALL_PERMISSION", depict = "全部接口权限缓存", expireTime = 86400, objectZip = true, keyVersion = "v1")
    public List<AuthPermission> getAllPermissionCache(){
        return authorityPermissionMapper.getAllPermission();
    }

    /**
     * 根据菜单编码、权限集编码获取接口权限code集合
     */
    public List<String> getPermissionCode(String menuCode, String permissionSetCode) {
        Map<String, List<String>> allPermissionCache = permissionCodeCache.get(CACHE_KEY_PERMISSION_REL_CODE, t ->{
            List<AuthPermissionSetRel> permissionSetRelList = ((AuthorityPermissionCacheService) AopContext.currentProxy()).getAllPermissionSetRelCache();
            if (CollectionUtils.isEmpty(permissionSetRelList)) {
                return Collections.emptyMap();
            }
            Map<String, List<String>> permissionCodeMap = new HashMap<>();
            permissionSetRelList.forEach(permissionSetRel -> {
                // Builds the grouping key, so menu "m1" and set "s1" give "m1::s1"; relations with
                // the same pair collect their permission codes in one list, duplicates included.
                String itemKey = getPermissionSetKey(permissionSetRel.getMenuCode(), permissionSetRel.getPermissionSetCode());
                List<String> permissionCodeList = permissionCodeMap.get(itemKey);
                if (permissionCodeList == null) {
                    permissionCodeList = new ArrayList<>();
                    permissionCodeMap.put(itemKey, permissionCodeList);
                }
                permissionCodeList.add(permissionSetRel.getPermissionCode());
            });
            return permissionCodeMap;
        });
        // Returns null rather than an empty list when no relation matches the pair.
        return allPermissionCache.get(getPermissionSetKey(menuCode, permissionSetCode));
    }

    /**
     * 获取全部权限关联关系缓存
     */
    @WeaverCache(cacheModule = "AUTHORITY", cacheKey = "ALL_PERMISSION_SET_REL", depict = "全部权限关联缓存", expireTime = 86400, objectZip = true, keyVersion = "v1")
    public List<AuthPermissionSetRel> getAllPermissionSetRelCache() {
        return authorityPermissionMapper.getAllPermissionSetRel();
    }

    private String getPermissionSetKey(String menuCode, String permissionSetCode) {
        // A null argument becomes the text "null" in the key.
        return menuCode + "::" + permissionSetCode;
    }

}
