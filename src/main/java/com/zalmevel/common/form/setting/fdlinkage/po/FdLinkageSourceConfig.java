/*
 * Holds, as a BaseEntity, two condition strings together with nested lists of
 * FdLinkageSourceConfigColumn and FdLinkageSourceConfigTable entries, plus an owner id, creator
 * and timestamps. Building one means filling the parent and both child lists. The child classes
 * carry their own entityId, and nothing here ties theirs to this record's.
 */
package com.zalmevel.common.form.setting.fdlinkage.po;

import java.util.Date;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import java.util.List;

/**
 * Template source of a field linkage: tables, columns and conditions.
 */
public class FdLinkageSourceConfig extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /**
     * These strings are kept as plain text; this class neither parses nor checks them.
     */
    private String orderCondition;
    private String whereCondition;
    /**
     * Both lists are stored by reference, so later edits to a passed list show through, and a null
     * list differs from an empty one.
     */
    private List<FdLinkageSourceConfigColumn> columns;
    private List<FdLinkageSourceConfigTable> tables;

    public String getOrderCondition() {
        return orderCondition;
    }

    public void setOrderCondition(String orderCondition) {
        this.orderCondition = orderCondition;
    }

    public String getWhereCondition() {
        return whereCondition;
    }

    public void setWhereCondition(String whereCondition) {
        this.whereCondition = whereCondition;
    }

    public List<FdLinkageSourceConfigColumn> getColumns() {
        return columns;
    }

    public void setColumns(List<FdLinkageSourceConfigColumn> columns) {
        this.columns = columns;
    }

    public List<FdLinkageSourceConfigTable> getTables() {
        return tables;
    }

    public void setTables(List<FdLinkageSourceConfigTable> tables) {
        this.tables = tables;
    }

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
