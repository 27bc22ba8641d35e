package com.zalmevel.common.mybatis.permission.service;

import com.zalmevel.common.mybatis.permission.model.PermissionTargetTypeBean;

import java.util.List;

/**
 * 权限目标类型service
 **/

public interface PermissionTargetTypeService {

    /**
     * 查询所有权限目标数据
     *
     * @param tenantKey 租户标识
     * @return List
     */
    List<PermissionTargetTypeBean> findAll(String tenantKey);

    /**
     * 查询不区分租户所有权限目标数据
     *
     * @return List
     */
    List<PermissionTargetTypeBean> findAll();

    /**
     * 新增权限类型数据
     *
     * @param permissionTargetTypeBean PermissionTargetTypeBean
     * @return Boolean
     */
    Boolean addPermissionTargetType(PermissionTargetTypeBean permissionTargetTypeBean);

    /**
     * 创建表 permission_target_type
     *
     * @return Boolean
     */
    Boolean create();

    /**
     * 根据参数查询权限类型
     *
     * @param permissionTargetTypeBean 权限类型参数
     * @return List
     */
    List<PermissionTargetTypeBean> findByTargetType(PermissionTargetTypeBean permissionTargetTypeBean);
}
