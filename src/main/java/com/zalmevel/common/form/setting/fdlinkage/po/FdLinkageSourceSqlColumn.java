/*
 * Describes, as a BaseEntity, one variable of a SQL source by a source field string and a
 * sourceName, plus an owner id, creator and timestamps; FdLinkageSourceSql holds a list of these.
 */
package com.zalmevel.common.form.setting.fdlinkage.po;

import java.util.Date;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;

/**
 * Variable of a field linkage SQL source.
 */
public class FdLinkageSourceSqlColumn extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private String sourceField;

    public String getSourceField() {
        return sourceField;
    }

    public void setSourceField(String sourceField) {
        this.sourceField = sourceField;
    }

    /**
     * Boxed Long, so null until an owner id is set; this value is independent of the parent
     * record's own entityId field.
     */
    private Long entityId;

    private Long creator;

    private Date createTime;

    private Date updateTime;

    /**
     * sourceName and sourceField are separate strings; nothing here keeps them consistent.
     */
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
