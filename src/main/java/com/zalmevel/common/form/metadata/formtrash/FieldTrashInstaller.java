/*
 * Carries one cleanup entry for a trashed table: the table name, the trash, source-form and form
 * ids it links, and Integer codes for table deletion, physical delete mode, main-or-sub table
 * type, heavy-reference status and handling mode. Only plain getters and setters follow, so
 * nothing here checks that a code stays within its documented values or that any field is set.
 */
package com.zalmevel.common.form.metadata.formtrash;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;

public class FieldTrashInstaller extends BaseEntity {

    private String tableName;
    /** 是否删除表明，1表示删除，0表示不删除 */
    private Integer tableNameDelete;
    /** 真实物理表的删除方式，0:逻辑删除，1：物理删除 */
    private Integer physicalDeleteType;
    /** 垃圾池ID */
    private Long trashId;
    /** 源表ID，前台待清理的逻辑表ID */
    private Long sourceFormId;
    /** 表ID，表可能来源主表，也可能来源子表 */
    private Long formId;
    /** 物理表类型，0：主表物理表，1：子表物理表 */
    private Integer trashType;
    /** 真实物理表是否被大量其他表引用，0：未被其他表大量引用，1：被其他表大量引用 */
    private Integer physicalTable;
    /** 安装处理明细删除方式，0：回收站再删除，1：表单数据清理时，彻底删除数据，2：数据库彻底删除 */
    private Integer dealType;

    /**
     * Explicit no-argument constructor; every field starts as null, including the Integer codes.
     */
    public FieldTrashInstaller() {

    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * The Integer code getters return null when the setter was never called or was given null, so
     * unboxing one into an int throws NullPointerException.
     */
    public Integer getTableNameDelete() {
        return tableNameDelete;
    }

    public void setTableNameDelete(Integer tableNameDelete) {
        this.tableNameDelete = tableNameDelete;
    }

    public Integer getPhysicalDeleteType() {
        return physicalDeleteType;
    }

    public void setPhysicalDeleteType(Integer physicalDeleteType) {
        this.physicalDeleteType = physicalDeleteType;
    }

    public Long getTrashId() {
        return trashId;
    }

    public void setTrashId(Long trashId) {
        this.trashId = trashId;
    }

    public Long getSourceFormId() {
        return sourceFormId;
    }

    public void setSourceFormId(Long sourceFormId) {
        this.sourceFormId = sourceFormId;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Integer getTrashType() {
        return trashType;
    }

    public void setTrashType(Integer trashType) {
        this.trashType = trashType;
    }

    public Integer getPhysicalTable() {
        return physicalTable;
    }

    public void setPhysicalTable(Integer physicalTable) {
        this.physicalTable = physicalTable;
    }

    /**
     * dealType is stored as given; a value outside 0, 1 and 2 is not rejected here.
     */
    public Integer getDealType() {
        return dealType;
    }

    public void setDealType(Integer dealType) {
        this.dealType = dealType;
    }
}
