/*
 * Lists the system columns a form table can index, each with a string id from "100" to "109" and a
 * column name equal to its constant name. The two static lookups scan values() in declaration
 * order and return null when nothing matches.
 */
package com.zalmevel.common.form.physical.enums;

/**
 * @Description 表单自带索引字段
 */
public enum FormIndexSysFieldType {

    /**
     * 主键
     */
    ID("100", "ID"),

    /**
     * 创建时间
     */
    CREATE_TIME("101", "CREATE_TIME"),

    /**
     * 修改时间
     */
    UPDATE_TIME("102", "UPDATE_TIME"),

    /**
     * 创建人
     */
    CREATOR("103", "CREATOR"),

    /**
     * 修改人
     */
    UPDATER("104", "UPDATER"),

    /**
     * 删除类型
     */
    DELETE_TYPE("105", "DELETE_TYPE"),

    /**
     * 表单数据id
     */
    FORM_DATA_ID("106", "FORM_DATA_ID"),

    /**
     * 租户key
     */
    TENANT_KEY("107", "TENANT_KEY"),

    /**
     * 数据索引
     */
    DATA_INDEX("108", "DATA_INDEX"),

    /**
     * 是否删除
     */
    IS_DELETE("109", "IS_DELETE");

    private final String id;

    private final String columnName;

    FormIndexSysFieldType(String id, String columnName) {
        this.id = id;
        this.columnName = columnName;
    }

    /**
     * Matching is exact and case-sensitive, so "CREATE_TIME" gives CREATE_TIME while "create_time"
     * or null gives null.
     */
    public static FormIndexSysFieldType getEnumByColumn(String columnName) {
        for (FormIndexSysFieldType formIndexSysFieldType : FormIndexSysFieldType.values()) {
            if (formIndexSysFieldType.getColumnName().equals(columnName)) {
                return formIndexSysFieldType;
            }
        }
        return null;
    }

    /**
     * Compares the stored id against the argument, so "106" gives FORM_DATA_ID and "110" or null
     * gives null.
     */
    public static FormIndexSysFieldType getEnumById(String id) {
        for (FormIndexSysFieldType formIndexSysFieldType : FormIndexSysFieldType.values()) {
            if (formIndexSysFieldType.getId().equals(id)) {
                return formIndexSysFieldType;
            }
        }
        return null;
    }

    public String getId() {
        return id;
    }

    public String getColumnName() {
        return columnName;
    }
}
