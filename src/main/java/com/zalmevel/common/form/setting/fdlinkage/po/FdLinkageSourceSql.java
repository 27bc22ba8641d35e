/*
 * Holds, as a BaseEntity, a numeric id and a script string for a SQL source, with its variables as
 * a nested list of FdLinkageSourceSqlColumn, plus an owner id, creator and timestamps.
 */
package com.zalmevel.common.form.setting.fdlinkage.po;

import java.util.Date;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import java.util.List;

/**
 * SQL source of a field linkage.
 */
public class FdLinkageSourceSql extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private Long dbSqlId;
    /**
     * The script is kept as raw text and is not parsed or checked here; dbSqlId and sqlScript can
     * both be set at once, and this class prefers neither.
     */
    private String sqlScript;
    /**
     * The variables list is held by reference, so later edits to it are visible here.
     */
    private List<FdLinkageSourceSqlColumn> variables;

    public Long getDbSqlId() {
        return dbSqlId;
    }

    public void setDbSqlId(Long dbSqlId) {
        this.dbSqlId = dbSqlId;
    }

    public String getSqlScript() {
        return sqlScript;
    }

    public void setSqlScript(String sqlScript) {
        this.sqlScript = sqlScript;
    }

    public List<FdLinkageSourceSqlColumn> getVariables() {
        return variables;
    }

    public void setVariables(List<FdLinkageSourceSqlColumn> variables) {
        this.variables = variables;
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
