package com.zalmevel.common.form.setting.fdlinkage.po;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;

/**
 * Table of a field linkage source template.
 */
public class FdLinkageSourceConfigTable extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private String sourceField;
    private String tableNickName;
    private String tableTitle;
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
}
