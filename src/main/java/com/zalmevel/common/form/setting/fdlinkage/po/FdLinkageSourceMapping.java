/*
 * Pairs, as a BaseEntity, a source side (field and table names) with a target side (field name,
 * type and display name), plus an owner id, creator and timestamps. Each side is plain strings, so
 * a mapping names fields rather than holding field objects, and nothing here checks that the named
 * target exists.
 */
package com.zalmevel.common.form.setting.fdlinkage.po;

import java.util.Date;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;

/**
 * Mapping of a field linkage source field to a form field.
 */
public class FdLinkageSourceMapping extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private String sourceField;
    private String sourceTable;
    private String targetField;
    /**
     * targetType is a free string; no fixed set of values is enforced here.
     */
    private String targetType;

    public String getSourceField() {
        return sourceField;
    }

    public void setSourceField(String sourceField) {
        this.sourceField = sourceField;
    }

    public String getSourceTable() {
        return sourceTable;
    }

    public void setSourceTable(String sourceTable) {
        this.sourceTable = sourceTable;
    }

    public String getTargetField() {
        return targetField;
    }

    public void setTargetField(String targetField) {
        this.targetField = targetField;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    private Long entityId;

    private Long creator;

    /**
     * Date objects are kept by reference, so editing one after the setter call changes this
     * record's timestamp.
     */
    private Date createTime;

    private Date updateTime;

    /**
     * targetName is stored separately from targetField, and this class never derives one from the
     * other.
     */
    private String targetName;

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

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }
}
