package com.zalmevel.common.mybatis.permission.service;

import com.zalmevel.common.mybatis.permission.model.PermissionSourceTypeBean;

import java.util.List;

/**
 * 权限共享信息接口，内部使用
 */
public interface PermissionSourceTypeService {

    /**
     * 根据模块获取所有权限共享信息
     *
     * @param sourceType
     *            模块标识
     * @return List
     */
    List<PermissionSourceTypeBean> findAll(String sourceType);

    /**
     * 获取所有权限共享信息
     *
     * @return List
     */
    List<PermissionSourceTypeBean> findAll();

    /**
     * 通过权限 key 获取权限信息
     *
     * @param bean
     *            查询条件
     * @return List
     */
    List<PermissionSourceTypeBean> findBySourceType(PermissionSourceTypeBean bean);

    /**
     * 添加权限共享信息
     *
     * @param bean
     *            PermissionSourceTypeBean
     * @return Boolean
     */
    Boolean addPermissionSourceType(PermissionSourceTypeBean bean);

    /**
     * 创建
     *
     * @return Boolean
     */
    Boolean create();
}
