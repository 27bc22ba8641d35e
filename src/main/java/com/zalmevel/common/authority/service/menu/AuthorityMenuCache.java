/*
 * Exposes the full menu list read by AuthorityMenuMapper through a WeaverCache-annotated method,
 * so the result is cached under module AUTHORITY, key ALL_MENU, with an expireTime of 86400.
 */
package com.zalmevel.common.authority.service.menu;

import com.zalmevel.authority.api.entity.AuthMenu;
import com.zalmevel.common.authority.mapper.AuthorityMenuMapper;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCache;
import com.zalmevel.framework.spring.annotation.AopClass;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@AopClass
public class AuthorityMenuCache {

    @Autowired
    private AuthorityMenuMapper authorityMenuMapper;

    /**
     * 获取系统上全部菜单信息缓存
     */
    @WeaverCache(cacheModule = "AUTHORITY", cacheKey = "ALL_MENU", depict = "全部菜单信息缓存", expireTime = 86400, keyVersion = "v3")
    public List<AuthMenu> getAllMenuCache(){
        // The cache annotation applies only when this method is called through the Spring proxy.
        return authorityMenuMapper.getAllMenu();
    }

}
