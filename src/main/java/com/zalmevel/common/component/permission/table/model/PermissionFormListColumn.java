package com.zalmevel.common.component.permission.table.model;

import com.zalmevel.common.component.table.column.WeaTableColumn;

/**
 * A column of the share list: a table column whose values the converter class (className, with
 * transfer(PermissionShareBean) and transfer(List)) computes from a share record.
 */
public class PermissionFormListColumn extends WeaTableColumn {

    private static final long serialVersionUID = 1L;

    /**
     * 列序号.
     */
    private int id;

    /**
     * 所属权限id; "default" for the columns every share list has.
     */
    private String permissionId;

    public PermissionFormListColumn() {
    }

    public PermissionFormListColumn(int id, String permissionId, boolean hide, String dataIndex, String width, String title,
            String className) {
        super(title, dataIndex, width);
        this.id = id;
        this.permissionId = permissionId;
        setHide(hide);
        setClassName(className);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPermissionId() {
        return permissionId;
    }

    public void setPermissionId(String permissionId) {
        this.permissionId = permissionId;
    }
}
