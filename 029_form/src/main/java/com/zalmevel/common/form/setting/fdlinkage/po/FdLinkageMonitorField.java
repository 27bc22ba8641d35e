package com.zalmevel.common.form.setting.fdlinkage.po;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;

/**
 * Field a field linkage watches.
 */
public class FdLinkageMonitorField extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private String targetField;

    public String getTargetField() {
        return targetField;
    }

    public void setTargetField(String targetField) {
        this.targetField = targetField;
    }
}
