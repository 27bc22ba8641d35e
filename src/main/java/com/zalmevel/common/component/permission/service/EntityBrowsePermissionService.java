package com.zalmevel.common.component.permission.service;

/**
 * 仅为了提供权限控制获取接口
 */
public interface EntityBrowsePermissionService {

    /**
     *  根据接口获取当前模块下对应的数据权限
     * @param bodyObj 请求内容
     * @param type 类型
     * @param module 模块
     * @param entityId 资源id
     * @param employeeId 人员id
     * @param tenantKey 租户信息
     */
    public String getBrowsePermission(String bodyObj, Integer type, String module, String entityId, Long employeeId ,String tenantKey);
}
