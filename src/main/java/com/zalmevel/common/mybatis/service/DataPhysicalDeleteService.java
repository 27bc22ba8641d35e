package com.zalmevel.common.mybatis.service;

/**
 * 物理删除上下文
 */
public interface DataPhysicalDeleteService {
    /**
     * 物理删除
     * @param sql
     */
    void physicalDelete(String sql);


    /**
     * 物理截断表
     * @param tableName 表名
     *
     */

    void physicalTruncate(String tableName) ;
}
