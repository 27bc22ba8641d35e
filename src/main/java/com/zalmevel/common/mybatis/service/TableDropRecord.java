/*
 * Plain bean for one row of the table-drop log: a table renamed from oldTableName to newTableName,
 * the user who did it, when the record was created and when the renamed table was finally dropped.
 * TableDropTaskService selects these rows by createTime, drops newTableName, then writes back
 * hasDroped and dropTime.
 */
package com.zalmevel.common.mybatis.service;

import java.sql.Timestamp;

/**
 * 表删除记录类
 *
 */
public class TableDropRecord {

    /** 主键ID */
    private int id;
    /** 删除表名 */
    private String oldTableName;
    /** 新表名 */
    private String newTableName;
    /** 删除人 */
    private String userId;
    /** 创建时间 */
    private Timestamp createTime;
    /** 删除时间 */
    private Timestamp dropTime;
    /** 是否已删除 */
    private int hasDroped;

    public TableDropRecord() {
    }

    /**
     * The id is not taken here, so it stays 0 until setId is called.
     */
    public TableDropRecord(String oldTableName, String newTableName, String userId, Timestamp createTime,
        Timestamp dropTime, int hasDroped) {
        this.oldTableName = oldTableName;
        this.newTableName = newTableName;
        this.userId = userId;
        this.createTime = createTime;
        this.dropTime = dropTime;
        this.hasDroped = hasDroped;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOldTableName() {
        return oldTableName;
    }

    public void setOldTableName(String oldTableName) {
        this.oldTableName = oldTableName;
    }

    public String getNewTableName() {
        return newTableName;
    }

    public void setNewTableName(String newTableName) {
        this.newTableName = newTableName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public Timestamp getDropTime() {
        return dropTime;
    }

    public void setDropTime(Timestamp dropTime) {
        this.dropTime = dropTime;
    }

    /**
     * An int flag rather than a boolean; TableDropTaskService sets it to 1 once the renamed table
     * has been dropped, and constructor callers supply the starting value.
     */
    public int getHasDroped() {
        return hasDroped;
    }

    public void setHasDroped(int hasDroped) {
        this.hasDroped = hasDroped;
    }
}
