package com.zalmevel.common.mybatis.permission.transfer.service;

/**
 * Builds the query parameters for the front end from the request body, the browsed entity, the
 * employee and the tenant.
 */
public interface EntityGroupBrowsePermissionService {

    /**
     * <p> 根据参数 组装前端查询参数
     *
     * @param bodyStr    请求体
     * @param type       类型
     * @param module     模块
     * @param entityId   实体id
     * @param employeeId 人员ID
     * @param tenantKey  租户
     * @return String
     */
    String getBrowsePermission(String bodyStr, Integer type, String module, String entityId, Long employeeId, String tenantKey);
}
