/*
 * Carries settings that steer how a form is handled: whether deleting it releases system
 * permissions, whether a physical table is created, the prefixes for table and column names, and
 * which field permissions to release. It is a plain Serializable bean with no logic; the two flags
 * start as false while every other field starts as null.
 */
package com.zalmevel.common.form.dto.form;

import java.io.Serializable;
import java.util.List;

/**
 * 表单配置类
 *
 */
public class FormConfigDto implements Serializable {

    /**
     * 序列化id
     */
    private static final long serialVersionUID = -8278744374257113257L;


    /**
     * 删除时是否解除系统权限，默认不解除
     */
    private Boolean releaseSystemPermissions = false;

    /**
     * 是否创建物理表，默认false
     */
    private Boolean hasCreatePhysicalTable = false;

    /**
     * 物理表表名前缀
     */
    private String tableNamePrefix;

    /**
     * 物理表字段名前缀
     */
    private String columnNamePrefix;

    /**
     * 物理表前缀是否同步
     */
    private Integer prefixSyn;

    /**
     * 需要解除的字段权限
     */
    private List<Long> releasePermissionFieldList;

    /**
     * Free-form scene string with no default and no description; it stays null unless set.
     */
    private String scene;

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object; it is null
     * unless set.
     */
    public List<Long> getReleasePermissionFieldList() {
        return releasePermissionFieldList;
    }

    public void setReleasePermissionFieldList(List<Long> releasePermissionFieldList) {
        this.releasePermissionFieldList = releasePermissionFieldList;
    }

    public Boolean getReleaseSystemPermissions() {
        return releaseSystemPermissions;
    }

    /**
     * Accepts null, which replaces the false default, so readers cannot assume a non-null value.
     */
    public void setReleaseSystemPermissions(Boolean releaseSystemPermissions) {
        this.releaseSystemPermissions = releaseSystemPermissions;
    }

    public Boolean getHasCreatePhysicalTable() {
        return hasCreatePhysicalTable;
    }

    public void setHasCreatePhysicalTable(Boolean hasCreatePhysicalTable) {
        this.hasCreatePhysicalTable = hasCreatePhysicalTable;
    }

    public String getTableNamePrefix() {
        return tableNamePrefix;
    }

    public void setTableNamePrefix(String tableNamePrefix) {
        this.tableNamePrefix = tableNamePrefix;
    }

    public String getColumnNamePrefix() {
        return columnNamePrefix;
    }

    public void setColumnNamePrefix(String columnNamePrefix) {
        this.columnNamePrefix = columnNamePrefix;
    }

    public Integer getPrefixSyn() {
        return prefixSyn;
    }

    public void setPrefixSyn(Integer prefixSyn) {
        this.prefixSyn = prefixSyn;
    }
}
