package com.zalmevel.common.mybatis.permission.service;

import com.zalmevel.common.mybatis.permission.model.PermissionHrmBean;

import java.util.List;

/**
 * 获取上级信息
 */
public interface PermissionHrmService {

    /**
     * 获取上级信息
     */
    PermissionHrmBean getSuperior(long employeeId, String tenantKey);

    /**
     * 获取所有层级的上级 ID
     *
     * @param employeeId
     *            员工ID
     * @param tenantKey
     *            租户 KEY
     * @return 所有上级ID
     */
    List<PermissionHrmBean> getSuperiors(long employeeId, String tenantKey);
}
