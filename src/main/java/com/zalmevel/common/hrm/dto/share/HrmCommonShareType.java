/*
 * Pairs each of the two share directions between normal and external users with a table name and a
 * permission id; both constants use the same table name, "hrm", and the values are fixed when each
 * constant is built.
 */
package com.zalmevel.common.hrm.dto.share;

/**
 * 人员/人力资源内外共享/集成 共用 权限组织对象
 */
public enum HrmCommonShareType{
    normal2external("hrm", "normal2external_share"),
    ex2normal("hrm", "external2normal_share");

    private String tableName;
    private String permissionId;

    HrmCommonShareType(String tableName, String permissionId) {
        this.tableName = tableName;
        this.permissionId = permissionId;
    }

    public String getTableName() {
        return tableName;
    }

    public String getPermissionId() {
        return permissionId;
    }
}
