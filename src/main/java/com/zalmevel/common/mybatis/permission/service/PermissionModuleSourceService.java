/*
 * Declares the operations on module source records: creating their table, adding one bean or a
 * list (each either directly or by SQL), deleting by a bean and finding records from a bean.
 */
package com.zalmevel.common.mybatis.permission.service;

import com.zalmevel.common.mybatis.permission.model.PermissionModuleSourceBean;

import java.util.List;

/**
 * 模块来源类型配置服务
 */
public interface PermissionModuleSourceService {

    /**
     * 创建数据表
     */
    Boolean create();

    Boolean add(PermissionModuleSourceBean bean);

    Boolean addBySql(PermissionModuleSourceBean bean);

    Boolean add(List<PermissionModuleSourceBean> beans);

    Boolean addBySql(List<PermissionModuleSourceBean> beans);

    Boolean delete(PermissionModuleSourceBean bean);

    List<PermissionModuleSourceBean> find(PermissionModuleSourceBean bean);
}
