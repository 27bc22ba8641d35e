package com.zalmevel.common.form.setting.fdlinkage.po;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import java.util.List;

/**
 * Action of a field linkage and the fields it watches.
 */
public class FdLinkageMonitorAction extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private String actionType;
    private List<FdLinkageMonitorField> monitorFields;

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public List<FdLinkageMonitorField> getMonitorFields() {
        return monitorFields;
    }

    public void setMonitorFields(List<FdLinkageMonitorField> monitorFields) {
        this.monitorFields = monitorFields;
    }
}
