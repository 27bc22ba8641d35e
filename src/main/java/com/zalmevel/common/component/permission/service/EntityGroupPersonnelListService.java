/*
 * Asks the module that owns an entity for its management-group roles and for a page of its
 * members, each answer returned as a WeaTable. The overloads differ only in adding an e-Builder
 * app id, the filterDimission flag, or both.
 */
package com.zalmevel.common.component.permission.service;

import com.zalmevel.common.component.table.WeaTable;

import java.util.List;

/**
 * The roles and members of an entity's management group, asked of the module that owns the entity.
 */
public interface EntityGroupPersonnelListService {

    WeaTable getModuleRole(String module, String entityId, String tenantKey, Long currentUserId);

    /**
     * Same request as the four-argument form, with ebAppId naming the e-Builder application the
     * entity belongs to.
     */
    WeaTable getModuleRole(String module, String ebAppId, String entityId, String tenantKey, Long currentUserId);

    /**
     * pageNum and pageSize pick the page; roles, permissionId, permissionType and sourceId are the
     * selectors that EntityGroupPersonnelParam carries for the routes.
     */
    WeaTable getPersonnelList(String module, String entityId, Long groupId, List<String> roles, String permissionId,
            Integer permissionType, Long sourceId, String tenantKey, int pageNum, int pageSize);

    WeaTable getPersonnelList(String module, String ebAppId, String entityId, Long groupId, List<String> roles,
            String permissionId, Integer permissionType, Long sourceId, String tenantKey, int pageNum, int pageSize);

    WeaTable getPersonnelList(String module, String entityId, Long groupId, List<String> roles, String permissionId,
            Integer permissionType, Long sourceId, String tenantKey, int pageNum, int pageSize, boolean filterDimission);

    WeaTable getPersonnelList(String module, String ebAppId, String entityId, Long groupId, List<String> roles,
            String permissionId, Integer permissionType, Long sourceId, String tenantKey, int pageNum, int pageSize,
            boolean filterDimission);
}
