package com.zalmevel.common.mybatis.classification.model;

import java.sql.Timestamp;

import lombok.Data;

/**
 * One classification row of a record: the table and primary key of the record, its
 * classification level and a checksum of level and key (rows of the "_classification" table
 * beside the data table).
 */
@Data
public class ClassificationBean {

    private String tableName;

    private Long primaryKey;

    private Integer classification;

    private String crc;

    private Long creator;

    private Integer deleteType;

    private Timestamp createTime;

    private Timestamp updateTime;
}
