package com.zalmevel.common.distribution.lock.database.service;

import org.mybatis.spring.SqlSessionTemplate;

/**
 * Creation targets tableName + suffix. It reports true when the table already exists as well as
 * when it is newly created.
 */
public interface LockService {

    /**
     *
     * 创建数据库表是否成功
     *
     * @param databaseName
     * 数据库名
     * @param tableName
     * 数据表
     * @param suffix
     * 表名后缀
     * @param sqlSessionTemplate
     * 数据库session操作模型
     * @return 是否创建成功
     */
    boolean createLockInfoTable(String databaseName, String tableName, String suffix, SqlSessionTemplate sqlSessionTemplate);
}
