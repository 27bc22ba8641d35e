/*
 * Implements all eight operations of the permission-transfer service, and each one returns null
 * for any argument. Unlike the two entity-group services it carries no @Service annotation, so
 * component scanning does not register it by this annotation alone.
 */
package com.zalmevel.common.mybatis.permission.transfer.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.mybatis.permission.transfer.entity.PermissionTransferContent;
import com.zalmevel.common.mybatis.permission.transfer.entity.PermissionTransferModule;
import com.zalmevel.common.mybatis.permission.transfer.entity.PermissionTransferRequest;
import com.zalmevel.common.mybatis.permission.transfer.entity.PermissionTransferResponse;

import java.util.List;
import java.util.Map;

/**
 * function:权限转移通用服务
 */
public class PermissionTransferCommonServiceImpl implements PermissionTransferCommonService {
    /**
     * Deprecated overload that takes no target id. It returns null just like the four-argument
     * form.
     */
    @Override
    public List<PermissionTransferModule> get(String type, int opt, String tenantKey) {
        return null;
    }

    @Override
    public List<PermissionTransferModule> get(String type, long targetId, int opt, String tenantKey) {
        return null;
    }

    /**
     * Deprecated paged overload that lacks the trailing parameter map. It returns null rather than
     * an empty Page.
     */
    @Override
    public Page<PermissionTransferContent> get(long optId, String module, String subModule, String type, long targetId, int opt, int pageNum, int pageSize, String tenantKey) {
        return null;
    }

    @Override
    public Page<PermissionTransferContent> get(long optId, String module, String subModule, String type, long targetId, int opt, int pageNum, int pageSize, String tenantKey, Map<String, Object> param) {
        return null;
    }

    @Override
    public WeaSearchCondition queryModuleSearchCondition(String module, String subModule) {
        return null;
    }

    /**
     * Returns null for any request, so callers get no response object to read a result from.
     */
    @Override
    public PermissionTransferResponse transfer(PermissionTransferRequest permissionTransferRequest) {
        return null;
    }

    /**
     * Deprecated refresh keyed only by a request id. The overload taking a full
     * PermissionTransferRequest also returns null.
     */
    @Override
    @Deprecated
    public PermissionTransferResponse refreshTransfer(Long requestId) {
        return null;
    }

    @Override
    public PermissionTransferResponse refreshTransfer(PermissionTransferRequest permissionTransferRequest) {
        return null;
    }
}
