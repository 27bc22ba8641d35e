/*
 * Exposes REST endpoints for the data-permission cache under four path patterns, with or without
 * the app prefix and with or without a child module. It reports the cache configuration, reloads
 * cached source ids for all tenants, for one tenant or for one employee of a tenant, and reads the
 * cached source ids for an employee. Each reload endpoint catches any exception, logs it and
 * returns a failed result with the exception message. Missing input returns a failed result with
 * false before the task is ever called.
 */
package com.zalmevel.common.mybatis.permission.controller;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.mybatis.permission.cache.DataPermissionCacheTask;
import com.zalmevel.common.mybatis.permission.cache.DataPermissionConfig;
import com.zalmevel.common.mybatis.permission.service.PermissionCacheShareService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description: 权限缓存
 */
@RestController
@RequestMapping({
    "/api/app/{module}/data/permission/cache",
    "/api/{module}/data/permission/cache",
    "/api/app/{module}/{childmodule}/data/permission/cache",
    "/api/{module}/{childmodule}/data/permission/cache"
})
public class DataPermissionCacheController {

    private static final Logger logger = LoggerFactory.getLogger(DataPermissionCacheController.class);

    private DataPermissionConfig config;

    private DataPermissionCacheTask task;

    private PermissionCacheShareService permissionCacheShareService;

    // With @Lazy on the constructor, all three arguments are injected as lazy proxies, so the real
    // beans are resolved only on their first method call.
    @Lazy
    @Autowired
    public DataPermissionCacheController(DataPermissionConfig config,DataPermissionCacheTask task,PermissionCacheShareService permissionCacheShareService) {
        this.config = config;
        this.task = task;
        this.permissionCacheShareService = permissionCacheShareService;
    }

    /**
     * @description: 获取配置
     */
    @RequestMapping("config")
    public WeaResult<Map<String, Object>> getCacheConfig() {
        // Builds a fresh map on each call, so the response shows the configuration values as they
        // are at request time.
        Map<String, Object> result = new HashMap<>();
        result.put("isEnableCache", config.isEnableCache());
        result.put("isEnableSourceIdCache", config.isEnableSourceIdCache());
        result.put("isEnableCacheListener", config.isEnableCacheListener());
        result.put("isEnableCacheTask", config.isEnableCacheTask());
        result.put("sourceIdCacheTables", config.getSourceIdCacheTables());
        result.put("applicationName", config.getApplicationName());
        return WeaResult.success(result);
    }

    /**
     * @description: 刷新权限缓存表
     */
    @RequestMapping("sourceIdCache/reload")
    public WeaResult<Map<String, Object>> reloadCache() {
        // The map stays empty; a success response carries no data, only the outcome.
        Map<String, Object> result = new HashMap<>();
        try {
            task.reloadSourceIdCache();
        }catch (Exception e) {
            logger.error("DataPermissionCacheController sourceIdCache.reload error!" ,e);
            return WeaResult.fail(e.getMessage(), e);
        }
        return WeaResult.success(result);
    }

    /**
     * @description: 刷新某个租户的权限缓存
     */
    @RequestMapping("sourceIdCache/reloadTenantKey")
    public WeaResult<Map<String, Object>> reloadCache(String tenantKey) {
        Map<String, Object> result = new HashMap<>();
        try {
            // A blank tenantKey, meaning null, empty or whitespace only, is rejected before any
            // reload starts.
            if (StringUtils.isBlank(tenantKey)) {
                return WeaResult.fail("tenantKey cannot be empty!", false);
            }
            task.reloadSourceIdCacheByTenantKey(tenantKey);
        }catch (Exception e) {
            logger.error("DataPermissionCacheController sourceIdCache.reloadTenantKey error!" ,e);
            return WeaResult.fail(e.getMessage(), e);
        }
        return WeaResult.success(result);
    }

    /**
     * @description: 刷新某个租户，员工的权限缓存
     */
    @RequestMapping("sourceIdCache/reloadEmployee")
    public WeaResult<Map<String, Object>> reloadCache(String tenantKey,Long employeeId) {
        Map<String, Object> result = new HashMap<>();
        try {
            // Both tenantKey and employeeId are required, because the reload is scoped to one
            // employee within one tenant.
            if (StringUtils.isBlank(tenantKey) || employeeId == null) {
                return WeaResult.fail("tenantKey or employeeId cannot be empty!", false);
            }
            task.reloadSourceIdCacheByEmployeeId(tenantKey, employeeId);
        }catch (Exception e) {
            logger.error("DataPermissionCacheController sourceIdCache.reloadEmployee error!" ,e);
            return WeaResult.fail(e.getMessage(), e);
        }
        return WeaResult.success(result);
    }

    /**
     * @description: 获取缓存的权限数据
     */
    @RequestMapping("sourceIdCache/getSourceIds")
    public WeaResult<Map<String, Object>> getSourceIdsByEmployee(String tenantKey,Long employeeId,
        String tableName,
        String permissionId) {
        // Two separate lookups are made, one for permission type 0 and one for type 1. Both are
        // returned, under the keys permissionType0 and permissionType1. No parameter is checked
        // here, so nulls go straight to the service.
        List<Long> sourceIdsByEmployeeId0 = permissionCacheShareService.getSourceIdsByEmployeeId2(employeeId, tenantKey, tableName, permissionId, 0);
        List<Long> sourceIdsByEmployeeId1 = permissionCacheShareService.getSourceIdsByEmployeeId2(employeeId, tenantKey, tableName, permissionId, 1);
        Map<String, Object> result = new HashMap<>();
        result.put("permissionType0", sourceIdsByEmployeeId0);
        result.put("permissionType1", sourceIdsByEmployeeId1);
        return WeaResult.success(result);
    }
}
