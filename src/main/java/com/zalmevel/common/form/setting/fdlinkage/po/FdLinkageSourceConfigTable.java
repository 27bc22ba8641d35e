/*
 * Describes, as a BaseEntity, one table of a template source: a source field, a nickname, a title,
 * a join type and a join condition, all strings, plus an owner id, creator and timestamps.
 * FdLinkageSourceConfig holds a list of these next to its column entries.
 */
package com.zalmevel.common.form.setting.fdlinkage.po;

import java.util.Date;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;

/**
 * Table of a field linkage source template.
 */
public class FdLinkageSourceConfigTable extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private String sourceField;
    /**
     * tableNickName and tableTitle are separate values; neither is derived from the other here.
     */
    private String tableNickName;
    private String tableTitle;
    /**
     * joinType and joinCondition are free strings; this class neither restricts joinType to a
     * fixed set nor parses joinCondition.
     */
    private String joinType;
    private String joinCondition;

    public String getSourceField() {
        return sourceField;
    }

    public void setSourceField(String sourceField) {
        this.sourceField = sourceField;
    }

    public String getTableNickName() {
        return tableNickName;
    }

    public void setTableNickName(String tableNickName) {
        this.tableNickName = tableNickName;
    }

    public String getTableTitle() {
        return tableTitle;
    }

    public void setTableTitle(String tableTitle) {
        this.tableTitle = tableTitle;
    }

    public String getJoinType() {
        return joinType;
    }

    public void setJoinType(String joinType) {
        this.joinType = joinType;
    }

    public String getJoinCondition() {
        return joinCondition;
    }

    public void setJoinCondition(String joinCondition) {
        this.joinCondition = joinCondition;
    }

    /**
     * Boxed Long, so a record not yet tied to an owner reads null, and unboxing it then throws
     * NullPointerException.
     */
    private Long entityId;

    private Long creator;

    private Date createTime;

    private Date updateTime;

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
}
