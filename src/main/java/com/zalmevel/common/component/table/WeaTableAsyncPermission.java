/*
 * Wraps operation definitions, per-operation permission lists and checkbox permissions as one
 * serializable value, using the same field types as WeaTable, so permission results can travel
 * apart from the table data. It is a plain holder: constructors and setters store what they are
 * given and nothing is checked or derived.
 */
package com.zalmevel.common.component.table;

import com.zalmevel.common.component.entity.table.DataLikeInfo;
import com.zalmevel.common.component.table.operate.WeaTableOperate;
import com.zalmevel.common.component.table.permission.Permission;

import java.io.Serializable;
import java.util.List;

/**
 * 异步权限 请求包装类
 */
public class WeaTableAsyncPermission implements Serializable {
    /**
     * 操作项
     */
    private List<WeaTableOperate> operates;
    /**
     * 记录操作项权限
     */
    private List<List<Permission>> operatesPermission;

    /**
     * 记录多选权限
     */
    private List<Permission> checkBoxPermission;

    /**
     * No constructor sets this; only setDataLikeInfoList fills it, so it stays null otherwise.
     */
    private List<DataLikeInfo> dataLikeInfoList;

    /**
     * Every field starts null and is filled through the setters.
     */
    public WeaTableAsyncPermission() {
    }

    /**
     * 只设置批量多选权限
     */
    public WeaTableAsyncPermission(List<Permission> checkBoxPermission) {
        // operates, operatesPermission and dataLikeInfoList stay null with this constructor.
        this.checkBoxPermission = checkBoxPermission;
    }

    /**
     * Leaves dataLikeInfoList null.
     */
    public WeaTableAsyncPermission(List<WeaTableOperate> operates, List<List<Permission>> operatesPermission, List<Permission> checkBoxPermission) {
        this.operates = operates;
        this.operatesPermission = operatesPermission;
        this.checkBoxPermission = checkBoxPermission;
    }

    public List<DataLikeInfo> getDataLikeInfoList() {
        return dataLikeInfoList;
    }

    public void setDataLikeInfoList(List<DataLikeInfo> dataLikeInfoList) {
        this.dataLikeInfoList = dataLikeInfoList;
    }

    public List<WeaTableOperate> getOperates() {
        return operates;
    }

    public void setOperates(List<WeaTableOperate> operates) {
        this.operates = operates;
    }

    public List<List<Permission>> getOperatesPermission() {
        return operatesPermission;
    }

    public void setOperatesPermission(List<List<Permission>> operatesPermission) {
        this.operatesPermission = operatesPermission;
    }

    public List<Permission> getCheckBoxPermission() {
        return checkBoxPermission;
    }

    public void setCheckBoxPermission(List<Permission> checkBoxPermission) {
        this.checkBoxPermission = checkBoxPermission;
    }
}
