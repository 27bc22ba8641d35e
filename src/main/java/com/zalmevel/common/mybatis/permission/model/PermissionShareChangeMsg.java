/*
 * Carries one share-change event: the permission that acted, the table and rows it touched, the
 * tenant, and a code for the kind of operation. The class implements Serializable, so an instance
 * can be passed on in serialized form. Each setter stores the value it is given, including the
 * list, as is.
 */
package com.zalmevel.common.mybatis.permission.model;

import java.io.Serializable;
import java.util.List;

/**
 * 共享变更信息
 *
 */
public class PermissionShareChangeMsg implements Serializable {
    /**
     * 操作数据的权限ID
     */
    private String permissionId;

    /**
     *  表名
     */
    private String tableName;

    /**
     * 数据ID
     */
    private List<Long> dataId;

    /**
     * 租户KEY
     */
    private String tenantKey;

    /**
     * 这次操作的标识
     */
    private Integer operationType;

    public String getPermissionId() {
        return permissionId;
    }

    public void setPermissionId(String permissionId) {
        this.permissionId = permissionId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * Returns the stored list itself, so one message can cover several rows of the same table, and
     * any change made to that list shows through the message.
     */
    public List<Long> getDataId() {
        return dataId;
    }

    public void setDataId(List<Long> dataId) {
        this.dataId = dataId;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public Integer getOperationType() {
        return operationType;
    }

    public void setOperationType(Integer operationType) {
        this.operationType = operationType;
    }
}
