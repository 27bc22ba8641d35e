/*
 * Describes, as a BaseEntity, one column of a template source with seven string settings: source
 * field, type and content; column type, field and table; and an operate value. It also stores a
 * sourceName and the owner id, creator and timestamps. Every property is a plain string or boxed
 * value stored and returned as is, and this class enforces no combination, such as columnTable
 * going with columnField.
 */
package com.zalmevel.common.form.setting.fdlinkage.po;

import java.util.Date;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;

/**
 * Column of a field linkage source template.
 */
public class FdLinkageSourceConfigColumn extends BaseEntity {

    /**
     * Changing this fixed id makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * sourceField holds a name as a string rather than an object reference; sourceName sits beside
     * it, and nothing here keeps the two consistent.
     */
    private String sourceField;
    private String sourceType;
    private String sourceContent;
    private String columnType;
    private String columnField;
    private String columnTable;
    private String operate;

    public String getSourceField() {
        return sourceField;
    }

    public void setSourceField(String sourceField) {
        this.sourceField = sourceField;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getSourceContent() {
        return sourceContent;
    }

    public void setSourceContent(String sourceContent) {
        this.sourceContent = sourceContent;
    }

    public String getColumnType() {
        return columnType;
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
    }

    public String getColumnField() {
        return columnField;
    }

    public void setColumnField(String columnField) {
        this.columnField = columnField;
    }

    public String getColumnTable() {
        return columnTable;
    }

    public void setColumnTable(String columnTable) {
        this.columnTable = columnTable;
    }

    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    private Long entityId;

    private Long creator;

    private Date createTime;

    /**
     * Dates are held by reference, so mutating a Date after setting it also changes this record.
     */
    private Date updateTime;

    private String sourceName;

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }
}
