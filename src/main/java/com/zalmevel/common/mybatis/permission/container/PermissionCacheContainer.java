/*
 * Keeps two per-thread maps, each created empty on first access in a thread. clearCache discards
 * both, so the thread's next access starts from fresh maps.
 */
package com.zalmevel.common.mybatis.permission.container;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description: 全局缓存，请求的线程保存缓存
 */
public class PermissionCacheContainer {

    /**
     * 权限容器，非数据传输供使用
     */
    public static ThreadLocal<Map<String, Object>> permissionContainer = ThreadLocal.withInitial(() -> new HashMap<>());

    /**
     * 员工，无权限
     */
    public static ThreadLocal<Map<String, List<Long>>> permissionEmployeeContainer = ThreadLocal.withInitial(() -> new HashMap<>());

    /**
     * 清除权限缓存
     */
    public static void clearCache(){
        // Pooled threads keep their ThreadLocal values across requests, so this removal is what
        // prevents one request from seeing another request's entries.
        permissionContainer.remove();
        permissionEmployeeContainer.remove();
    }
}
