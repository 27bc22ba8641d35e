package com.zalmevel.common.mybatis.permission.service;

import com.zalmevel.common.mybatis.permission.model.PermissionModuleTargetBean;

import java.util.List;

/**
 * 模块资源配置服务
 */
public interface PermissionModuleTargetService {

    /**
     * 创建数据表
     *
     * @return Boolean
     */
    Boolean create();

    /**
     * 添加模块资源配置
     *
     * @param bean
     *            PermissionModuleTargetBean
     * @return Boolean
     */
    Boolean add(PermissionModuleTargetBean bean);

    /**
     * 添加模块资源配置
     *
     * @param bean
     *            PermissionModuleTargetBean
     * @return Boolean
     */
    Boolean addBySql(PermissionModuleTargetBean bean);

    /**
     * 添加模块资源配置
     *
     * @param beans
     *            <PermissionModuleTargetBean>
     * @return Boolean
     */
    Boolean add(List<PermissionModuleTargetBean> beans);

    /**
     * 添加模块资源配置
     *
     * @param beans
     *            <PermissionModuleTargetBean>
     * @return Boolean
     */
    Boolean addBySql(List<PermissionModuleTargetBean> beans);

    /**
     * 删除模块资源配置
     *
     * @param moduleTarget
     *            PermissionModuleTargetBean
     * @return Boolean
     */
    Boolean delete(PermissionModuleTargetBean moduleTarget);

    /**
     * 删除模块配置
     *
     * @param moduleTarget
     *            PermissionModuleTargetBean
     * @return Boolean
     */
    Boolean deleteNew(PermissionModuleTargetBean moduleTarget);

    /**
     * 查询模块资源配置
     *
     * @param moduleTarget
     *            PermissionModuleTargetBean
     * @return List PermissionModuleTargetBean
     */
    List<PermissionModuleTargetBean> find(PermissionModuleTargetBean moduleTarget);
}
