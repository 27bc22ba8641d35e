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
 * The deprecated get overloads lack targetId or the extra param map. Use get(type, targetId, opt,
 * tenantKey) and the paged get that takes param instead. refreshTransfer(Long) is likewise
 * deprecated in favour of the overload taking a PermissionTransferRequest. That request carries
 * module, subModule, the from and to targets, the operator and the client IP.
 */
public interface PermissionTransferCommonService {


    /**
     * <p> 获取可转移的类型
     *
     * @param type
     * @param opt
     * @param tenantKey
     * @return List<PermissionTransferModule>
     */
    @Deprecated
    List<PermissionTransferModule> get(String type, int opt, String tenantKey);

    /**
     * <p> 获取可转移的类型
     *
     * @param type
     * @param targetId
     * @param opt
     * @param tenantKey
     * @return List<PermissionTransferModule>
     */
    List<PermissionTransferModule> get(String type, long targetId, int opt, String tenantKey);

    /**
     * <p> 获取可转移的权限内容
     *
     * @param optId
     * @param module
     * @param subModule
     * @param type
     * @param targetId
     * @param opt
     * @param pageNum
     * @param pageSize
     * @param tenantKey
     * @return PermissionTransferContent
     */
    @Deprecated
    Page<PermissionTransferContent> get(long optId, String module, String subModule, String type, long targetId, int opt, int pageNum, int pageSize, String tenantKey);

    /**
     * <p> 获取可转移的权限内容
     *
     * @param optId
     * @param module
     * @param subModule
     * @param type
     * @param targetId
     * @param opt
     * @param pageNum
     * @param pageSize
     * @param tenantKey
     * @param param
     * @return PermissionTransferContent
     */
    Page<PermissionTransferContent> get(long optId, String module, String subModule, String type, long targetId, int opt, int pageNum, int pageSize, String tenantKey, Map<String, Object> param);

    /**
     * <p> 查询模块搜索条件
     *
     * @param module
     * @param subModule
     * @return WeaSearchCondition
     */
    WeaSearchCondition queryModuleSearchCondition(String module, String subModule);

    /**
     * <p> 权限转移入口
     *
     * @param permissionTransferRequest
     * @return PermissionTransferResponse
     */
    PermissionTransferResponse transfer(PermissionTransferRequest permissionTransferRequest);

    /**
     * <p> 刷新转移
     *
     * @param requestId
     * @return PermissionTransferResponse
     */
    @Deprecated
    PermissionTransferResponse refreshTransfer(Long requestId);

    /**
     * 刷新转移
     *
     * @param permissionTransferRequest
     * @return PermissionTransferResponse
     */
    PermissionTransferResponse refreshTransfer(PermissionTransferRequest permissionTransferRequest);

}
