package com.zalmevel.common.mybatis.task;

import lombok.Data;

/**
 * The check of one table: the query run, what it found and the error when it failed.
 */
@Data
public class TaskResultClearDataTable {

    private String tableName;

    private String querySql;

    private String flag;

    private String exception;
}
