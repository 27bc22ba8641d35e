// Stands in for com.zalmevel.ebuilder.common.installer.common.enmus.CommonColumnTypeEnum of the suite (outside code).
package com.zalmevel.ebuilder.common.installer.common.enmus;

public enum CommonColumnTypeEnum {
    BIGINT, DATETIME, DECIMAL, DOUBLE, LONG_TEXT, MEDIUM_TEXT, TEXT, TIME, VARCHAR
}
