package com.zalmevel.common.form.setting.fdlinkage.po;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import java.util.List;

/**
 * SQL source of a field linkage.
 */
public class FdLinkageSourceSql extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private Long dbSqlId;
    private String sqlScript;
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
}
