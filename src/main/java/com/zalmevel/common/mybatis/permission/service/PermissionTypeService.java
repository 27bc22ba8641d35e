package com.zalmevel.common.mybatis.permission.service;

import com.zalmevel.common.mybatis.permission.model.PermissionTypeBean;

import java.util.List;

/**
 * 权限类型service
 **/

public interface PermissionTypeService {


    /**
     * 创建表结构 permission_type
     *
     * @return Boolean
     */
    Boolean create();

    /**
     * 查询权限类型
     *
     * @param tenantKey   租户标识
     * @return List
     */
    List<PermissionTypeBean> find(String tenantKey) ;

    /**
     * 按目标类型查询权限类型
     *
     * @param tenantKey 租户编码
     * @param targetType 目标类型
     * @return List
     */
    List<PermissionTypeBean> find(String tenantKey,int targetType);




    /**
     * 添加权限类型
     *
     * @param permissionTypeBean PermissionTypeBean
     * @return Boolean
     */
    Boolean add(PermissionTypeBean permissionTypeBean);

    /**
     * 批量添加权限类型
     *
     * @param permissionTypeBeans List<PermissionTypeBean>
     * @return Boolean
     */
    Boolean add(List<PermissionTypeBean> permissionTypeBeans);

    /**
     * 更新权限类型数据
     *
     * @param permissionTypeBean PermissionTypeBean
     * @return Boolean
     */
    Boolean update(PermissionTypeBean permissionTypeBean);

    /**
     * 删除权限类型
     *
     * @param id 数据ID
     * @return Boolean
     */
    Boolean delete(Long id);
}
