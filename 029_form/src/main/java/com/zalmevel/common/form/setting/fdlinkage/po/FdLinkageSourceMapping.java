package com.zalmevel.common.form.setting.fdlinkage.po;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;

/**
 * Mapping of a field linkage source field to a form field.
 */
public class FdLinkageSourceMapping extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private String sourceField;
    private String sourceTable;
    private String targetField;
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
}
