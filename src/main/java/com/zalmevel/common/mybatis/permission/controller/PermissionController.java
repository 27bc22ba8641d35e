/*
 * Offers GET endpoints under /api/app/{module}/data/permission. They run the table sharding
 * routine, query source ids through PermissionShareService, read a raw BaseCache entry by module
 * and key, and read cached source ids through DataPermissionCache. All four collaborators are
 * field-injected with @Lazy, so each is resolved on first use. The three query endpoints carry
 * @WeaPermission with publicPermission set to false.
 */
package com.zalmevel.common.mybatis.permission.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.mybatis.permission.cache.DataPermissionCache;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import com.zalmevel.common.mybatis.permission.tool.service.sharding.ServiceShardingTable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/app/{module}/data/permission")
public class PermissionController {

    @Lazy
    @Autowired
    private ServiceShardingTable serviceShardingTable;

    @Lazy
    @Autowired
    private PermissionShareService permissionShareService;

    @Lazy
    @Autowired
    private DataPermissionCache dataPermissionCache;

    @Lazy
    @Autowired
    private BaseCache baseCache;

    @GetMapping("/sharding")
    public String sharding() {
        // The fixed text is returned only after sharding returns normally; any exception it throws
        // propagates out of the endpoint.
        serviceShardingTable.sharding();
        return "sharding success";
    }

    @GetMapping("/getSourceIdsByEmployeeId2")
    @WeaPermission(publicPermission = false)
    public WeaResult getSourceIdsByEmployeeId2(Long employeeId,
                                                             String tenantKey,
                                                             String tableName,
                                                             String permissionId,
                                                             Integer permissionType) {

        // Arguments pass through unchanged in the order employeeId, tenantKey, tableName,
        // permissionId, permissionType.
        return WeaResult.success(permissionShareService.getSourceIdsByEmployeeId2(employeeId, tenantKey, tableName, permissionId, permissionType));
    }

    @GetMapping("/baseCacheGet")
    @WeaPermission(publicPermission = false)
    public WeaResult baseCacheGet(String moduleKey, String key) {
        return WeaResult.success(baseCache.get(moduleKey, key));
    }

    @GetMapping("/getSourceIdsByEmployeeCache")
    @WeaPermission(publicPermission = false)
    public WeaResult getSourceIdsByEmployeeCache(String permissionId,String tableName,String tenantKey,Long employeeId,Integer permissionType) {
        // DataPermissionCache takes permissionId first and employeeId fourth, so the request
        // parameters are reordered here to match that signature.
        return WeaResult.success(dataPermissionCache.getSourceIdsByEmployeeCache(permissionId, tableName, tenantKey, employeeId, permissionType));
    }
}
