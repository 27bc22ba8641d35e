package com.zalmevel.common.form.setting.fdlinkage.po;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import java.util.List;

/**
 * Template source of a field linkage: tables, columns and conditions.
 */
public class FdLinkageSourceConfig extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private String orderCondition;
    private String whereCondition;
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
}
