package com.zalmevel.common.mybatis.task;

import java.util.List;

import lombok.Data;

/**
 * The answer of the redundant-data check: the clear settings in force and, when clearing is on,
 * one result for each table checked.
 */
@Data
public class TaskResultClearData {

    private Boolean status;

    private Integer limit;

    private Integer count;

    private Integer days;

    private String whiteTables;

    private String whiteTableDays;

    private String otherDB;

    private List<TaskResultClearDataTable> resultClearDataTables;
}
