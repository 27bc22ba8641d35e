/*
 * Spring-registered service for entity management-group personnel. Both the role list and the
 * paged member query return null for every argument.
 */
package com.zalmevel.common.mybatis.permission.transfer.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.mybatis.permission.transfer.entity.EntityGroupPersonnelResponse;
import com.zalmevel.common.mybatis.permission.transfer.entity.ModuleRoleResponse;

import java.util.List;
import org.springframework.stereotype.Service;

/**
 * function:实体管理组人员服务
 */
@Service
public class EntityGroupPersonnelServiceImpl implements EntityGroupPersonnelService{
    @Override
    public List<ModuleRoleResponse> getModuleRole(String module, String entityId, String tenantKey, Long currentUserId) {
        // Returns null rather than an empty list, so a caller must null-check before iterating.
        return null;
    }

    @Override
    public Page<EntityGroupPersonnelResponse> get(String module, String entityId, List<String> roles, String tenantKey, int pageNum, int pageSize) {
        // Returns null rather than an empty Page, so reading records or totals needs a null check
        // first.
        return null;
    }
}
