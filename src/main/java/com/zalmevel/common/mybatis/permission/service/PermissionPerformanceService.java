package com.zalmevel.common.mybatis.permission.service;

import java.util.Map;

/**
 * 权限数据源SQL获取服务
 */
public interface PermissionPerformanceService {

    /**
     * 根据条件获取权限数据源SQL
     *
     * @param params
     *            参数
     * @return 权限数据源SQL
     */
    String getBaseDataPermissionPerformanceSql(Map<String, String> params);
}
