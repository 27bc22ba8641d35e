/*
 * Declares the names of the authority cache regions as string constants and registers them with
 * the shared BaseCache. Registration happens once, after Spring has injected the cache, by passing
 * this class under the AUTHORITY module key. Any exception thrown by register propagates out of
 * the init callback, so bean creation fails.
 */
package com.zalmevel.common.authority.cache;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.cache.base.ModuleCacheInterface;
import com.zalmevel.common.cache.base.exception.IllegalCacheAccessException;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 权限缓存KEY
 *
 */
public class AuthorityCacheKey implements ModuleCacheInterface {
    /**
     * Field injection leaves this null inside the constructor, which is why registration waits for
     * the PostConstruct callback.
     */
    @Autowired
    private BaseCache baseCache;

    /**
     * 接口权限缓存
     */
    public static final String PERMISSION = "PERMISSION";

    /**
     * 接口权限表依赖的权限集合缓存
     */
    public static final String PERMISSION_SET = "PERMISSION_SET";

    /**
     * 权限集合依赖的菜单信息缓存
     */
    public static final String MENU = "MENU";

    /**
     * 全量菜单信息缓存
     */
    public static final String ALL_MENU = "ALL_MENU";

    /**
     * 全量权限信息缓存
     */
    public static final String ALL_PERMISSION = "ALL_PERMISSION";

    /**
     * 全量权限集合与权限关联信息缓存
     */
    public static final String ALL_PERMISSION_SET_REL = "ALL_PERMISSION_SET_REL";

    /**
     * 完全脱敏关系列表
     */
    public static final String DETACH = "DETACH";

    /**
     * 应用级完全脱敏关系列表
     */
    public static final String APP_DETACH = "APP_DETACH";

    /**
     * 接口权限表依赖的角色信息缓存
     */
    public static final String ROLE = "ROLE";

    /**
     * 相同角色编码一级授权缓存
     * key:角色编码-伪角色编码-租户key  value:运算后的次级角色下的人员列表
     */
    public static final String ROLE_INFO = "ROLE_INFO";

    /**
     * 人员的角色列表
     */
    public static final String ROLE_BY_EMP = "ROLE_BY_EMP";

    /**
     * 人员的角色和权限集合列表
     */
    public static final String USER_ROLE = "USER_ROLE";

    /**
     * 人的角色列表缓存
     */
    public static final String USER_PERMISSION = "USER_PERMISSION";

    /**
     * 人员 的角色 和 角色关联的对应的组织数据
     */
    public static final String USER_ROLE_ORG = "USER_ROLE_ORG";

    /**
     * 权限集合树的缓存
     */
    public static final String PERMISSION_TREE = "PERMISSION_TREE";

    /**
     * 资源共享设置表CACHE行数据，KEY:租户Key+分隔符+共享资源Key+分隔符+权限集合Id
     */
    public static final String SHARE_SETTING = "SHARE_SETTING";

    @PostConstruct
    public void register() throws IllegalCacheAccessException, IllegalAccessException {
        // getClass() passes the runtime class rather than an instance, so a subclass would be
        // registered as itself.
        this.baseCache.register(AuthorityModuleKey.AUTHORITY, getClass());
    }
}
