package com.zalmevel.common.mybatis.permission.service;

import java.util.List;

/**
 * Temporary tables are addressed by caller-chosen names; insertBatch and drop need a table made by
 * create first.
 */
public interface PermissionTmpService {
    /**
     * 创建临时表
     * @param tableName 表名
     * @param tenantKey 租户标识
     * @return boolean
     */
    boolean create(String tableName,String tenantKey);

    /**
     * 批量添加数据
     * @param tableName 表名
     * @param tenantKey 租户标识
     * @param ids 角色id列表
     * @param userId 用户id
     * @return boolean
     */
    boolean  insertBatch(String tableName, String tenantKey, List<Long> ids,int userId);

    /**
     * 删除表
     * @param tableName 表名
     * @return boolean
     */
    boolean  drop(String tableName);
}
