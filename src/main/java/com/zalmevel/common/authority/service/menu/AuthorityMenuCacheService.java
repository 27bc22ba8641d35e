package com.zalmevel.common.authority.service.menu;

import com.zalmevel.common.authority.entity.menu.AuthorityMenu;
import com.zalmevel.common.authority.mapper.AuthorityMenuMapper;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCache;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheEvict;
import com.zalmevel.framework.spring.annotation.AopClass;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.aop.framework.AopContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @ClassName AuthorityMenuCacheService
 * 缓存操作业务逻辑类
 */
@Service
@AopClass
public class AuthorityMenuCacheService {


    @Autowired
    private AuthorityMenuMapper authorityMenuMapper;

    /**
     * 获取所有菜单数据，查询数据库，并缓存，v2为key的版本号，当有数据结构修改时，请修改版本号
     * @return List<AuthorityMenu> 所有AuthorityMenu的list
     */
    @WeaverCache(cacheModule = "AUTHORITY",
            cacheKey = "ALL_MENU",
            keyVersion = "v2",
            expireTime = 24 * 60 * 60,
            depict = "全部菜单信息缓存")
    public List<AuthorityMenu> getAllMenuCache() {
        // The cached list lives 24*60*60 = 86400 seconds, so menu changes stay unseen until expiry
        // or removeAllMenuCache.
        // The mapper reads menus as AuthMenu; each is copied field by field into this cache's AuthorityMenu.
        return authorityMenuMapper.getAllMenu().stream().map(menu -> {
            AuthorityMenu authorityMenu = new AuthorityMenu();
            authorityMenu.setMenuName(menu.getMenuName());
            authorityMenu.setMenuCode(menu.getMenuCode());
            authorityMenu.setMenuType(menu.getMenuType());
            authorityMenu.setMenuRoute(menu.getMenuRoute());
            authorityMenu.setParentCode(menu.getParentCode());
            authorityMenu.setShowOrder(menu.getShoworder());
            return authorityMenu;
        }).collect(Collectors.toList());
    }

    /**
     * 删除所有和菜单相关的信息缓存，同时通过代理调用V1、V3版本的方法
     * 所有和菜单有关的信息都变动了，所有对应的缓存应该一并删除
     */
    @WeaverCacheEvict(cacheModule = "AUTHORITY",
            cacheKey = "ALL_MENU",
            allEntries = true,
            keyVersion = "v2"
    )
    public void removeAllMenuCache() {
        // Calling removeAllMenuCacheV1 through this rather than the proxy would skip its eviction
        // annotation. AopContext.currentProxy throws IllegalStateException unless the proxy is
        // exposed to the current call.
        AuthorityMenuCacheService currentProxy = (AuthorityMenuCacheService) AopContext.currentProxy();
        // Evicts the ALL_MENU entries stored under the default key version and under v3 (those of
        // AuthorityMenuCache), alongside the v2 entries this method's own annotation evicts.
        currentProxy.removeAllMenuCacheV1();
        currentProxy.removeAllMenuCacheV3();
    }

    /**
     * 删除所有和菜单相关的信息缓存（默认版本的key）
     * 所有和菜单有关的信息都变动了，所有对应的缓存应该一并删除
     */
    @WeaverCacheEvict(cacheModule = "AUTHORITY",
            cacheKey = "ALL_MENU",
            allEntries = true
    )
    public void removeAllMenuCacheV1() {
    }

    /**
     * 删除所有和菜单相关的信息缓存（v3版本的key，AuthorityMenuCache所用）
     */
    @WeaverCacheEvict(cacheModule = "AUTHORITY",
            cacheKey = "ALL_MENU",
            allEntries = true,
            keyVersion = "v3"
    )
    public void removeAllMenuCacheV3() {
    }
}
