/*
 * Holds string constants that name permission-related cache groups, plus a lazily injected
 * BaseCache.
 */
package com.zalmevel.common.mybatis.permission.cache;

import com.zalmevel.common.cache.base.BaseCache;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;

/**
 * 权限的缓存
 **/

public class PermissionCache {

    @Lazy
    @Autowired
    private BaseCache baseCache;

    public static final String MODULE_NAME_CACHE = "MODULE_NAME_CACHE";
    public static final String PERMISSION_TYPE_CACHE = "PERMISSION_TYPE_CACHE";
    public static final String PERMISSION_SOURCE_TYPE_CACHE = "PERMISSION_SOURCE_TYPE_CACHE";
    public static final String PERMISSION_TARGET_TYPE_CACHE = "PERMISSION_TARGET_TYPE_CACHE";

}
