// Stands in for com.zalmevel.ebuilder.common.installer.common.enmus.CustomSqlTypeEnum of the suite (outside code).
package com.zalmevel.ebuilder.common.installer.common.enmus;


public enum CustomSqlTypeEnum {
    ADD_COLUMN, CREATE_TABLE, DROP_COLUMN, DROP_INDEX, MODIFY_COLUMN_NAME, MODIFY_COLUMN_TYPE, MODIFY_TABLE_NAME
}
