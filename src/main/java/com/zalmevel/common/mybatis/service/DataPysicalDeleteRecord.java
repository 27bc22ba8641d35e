/*
 * Entity for one physical-delete audit row, holding the executed SQL and its affected row count,
 * while id, tenant, creator and timestamps come from BaseEntity.
 */
package com.zalmevel.common.mybatis.service;

import com.zalmevel.common.base.entity.base.BaseEntity;

/**
 * 物理删除记录表
 *
 */
public class DataPysicalDeleteRecord extends BaseEntity {
    /**
     * 执行的sql
     */
    private String sqlQuery;

    /**
     * 影响的数据量
     */
    private Long affectedRows;


    public DataPysicalDeleteRecord() {
        super();
    }

    public DataPysicalDeleteRecord(String sqlQuery, Long affectedRows) {
        this.sqlQuery = sqlQuery;
        this.affectedRows = affectedRows;
    }

}
