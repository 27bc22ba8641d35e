package com.zalmevel.common.form.setting.fdlinkage.po;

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
}
