/*
 * Database column names shared across HR queries, kept as constants.
 */
package com.zalmevel.common.hrm.costant;

/**
 * 表字段常量
 */
public class TableColumnConstants {

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private TableColumnConstants() {
        // hide
    }

    public static final String COLUMN_TENANT_KEY = "tenant_key";
    public static final String COLUMN_IS_DELETE = "is_delete";
    public static final String COLUMN_BROWSER_TYPE = "browser_type";
    public static final String COLUMN_TAB_ENABLE = "tab_enable";
    public static final String COLUMN_FIELD_ENABLE = "field_enable";
    public static final String COLUMN_FIELD_ORDER = "field_order";
}
