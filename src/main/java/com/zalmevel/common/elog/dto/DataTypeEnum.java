/*
 * Column types that TableColumnBean turns into SQL column definitions.
 */
package com.zalmevel.common.elog.dto;

public enum DataTypeEnum {
    VARCHAR, BIGINT, INT, DATETIME, TEXT,LONGTEXT, DOUBLE,DECIMAL,TINYINT,FLOAT
}
