/*
 * Stores, as a BaseEntity, an action type with its list of watched-field records, plus an owning
 * entity id, creator and create and update timestamps. The watched fields are nested
 * FdLinkageMonitorField objects, each of which can also carry its resolved FormField.
 */
package com.zalmevel.common.form.setting.fdlinkage.po;

import java.util.Date;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import java.util.List;

/**
 * Action of a field linkage and the fields it watches.
 */
public class FdLinkageMonitorAction extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private String actionType;
    /**
     * The setter keeps the given list reference, so later changes to that list are seen here; null
     * means no list was set, which differs from an empty list.
     */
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
