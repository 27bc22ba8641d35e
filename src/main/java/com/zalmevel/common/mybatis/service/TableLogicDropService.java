package com.zalmevel.common.mybatis.service;

import javax.sql.DataSource;

/**
 * 逻辑删除表
 */
public interface TableLogicDropService {
    /**
     * 开启逻辑表删除
     * @param tableName 表名
     * @param userId 操作用户id
     */
    void logicDrop(String tableName, String userId);

    /**
     * 开启逻辑表删除
     * @param tableName 表名
     * @param userId 操作用户id
     * @param dataSource 数据源
     */
    void logicDrop(String tableName, String userId, DataSource dataSource);

    /**
     * 逻辑表删除 备份数据
     * @param tableName 数据库中表名称
     * @param userId 操作用户id
     * @return 备份数据存储的表的名称
     */
    String logicTruncateBackup(String tableName, String userId);

    /**
     * 逻辑表删除 还原数据备份
     * @param tableName 数据库中表名称
     * @param backupTableName 备份表名称
     * @param userId 当前操作人
     */
    void logicTruncateRestore(String tableName, String backupTableName, String userId);
}
