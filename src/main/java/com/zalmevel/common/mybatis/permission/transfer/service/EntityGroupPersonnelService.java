package com.zalmevel.common.mybatis.permission.transfer.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.mybatis.permission.transfer.entity.EntityGroupPersonnelResponse;
import com.zalmevel.common.mybatis.permission.transfer.entity.ModuleRoleResponse;

import java.util.List;

/**
 * Both lookups are keyed by module plus entityId within one tenant. getModuleRole lists the
 * groups, and get pages the members of the given roles using pageNum and pageSize.
 */
public interface EntityGroupPersonnelService {

    /**
     * <p> 获取管理模块+管理实体的全部管理组
     *
     * @param module   管理模块
     * @param entityId 管理实体
     * @param tenantKey tenantKey
     * @param currentUserId userId
     * @return List<ModuleRoleResponse>
     */
    List<ModuleRoleResponse> getModuleRole(String module, String entityId, String tenantKey, Long currentUserId);

    /**
     * <p> 获取管理组成员
     *
     * @param module   管理模块
     * @param entityId 管理实体
     * @param roles    管理组集合
     * @param tenantKey tenantKey
     * @param pageNum pageNum
     * @param pageSize pageSize
     * @return Page<EntityGroupPersonnelResponse>
     */
    Page<EntityGroupPersonnelResponse> get(String module, String entityId, List<String> roles, String tenantKey, int pageNum, int pageSize);

}
