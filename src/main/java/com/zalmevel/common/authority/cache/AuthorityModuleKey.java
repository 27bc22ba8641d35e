/*
 * Holds string keys for the authority module: the module name used for cache registration and
 * three colon-separated keys under AUTHORITY:APP_DETACH.
 */
package com.zalmevel.common.authority.cache;

/**
 * 权限模块缓存key
 */
public class AuthorityModuleKey {

    /**
     * Module name that AuthorityCacheKey passes to BaseCache.register; the other keys here start
     * with the same text.
     */
    public static final String AUTHORITY = "AUTHORITY";

    /**
     * 生效版本号
     */
    public static final String APP_DETACH_VERSION_NUMBER = "AUTHORITY:APP_DETACH:VERSION_NUMBER";

    /**
     * 与我共享缓存标识
     */
    public static final String APP_DETACH_SHARE = "AUTHORITY:APP_DETACH:SHARE";

    /**
     * 用户同步项缓存标识
     */
    public static final String APP_DETACH_USER_ITEM = "AUTHORITY:APP_DETACH:USER_ITEM";
}
