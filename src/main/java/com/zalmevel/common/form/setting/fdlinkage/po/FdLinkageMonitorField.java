/*
 * Stores, as a BaseEntity, one watched target field named by a string, with an owner id, creator
 * and timestamps, and a slot for the matching FormField object.
 */
package com.zalmevel.common.form.setting.fdlinkage.po;

import com.zalmevel.common.form.metadata.field.FormField;
import java.util.Date;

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

    private Long entityId;

    private Long creator;

    /**
     * Dates are stored by reference, so mutating a Date after passing it to a setter changes this
     * record too.
     */
    private Date createTime;

    private Date updateTime;

    /**
     * Holds a FormField object next to the targetField string; nothing here keeps the two in step,
     * so whoever sets one must set the other to match.
     */
    private FormField fieldObj;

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

    public FormField getFieldObj() {
        return fieldObj;
    }

    public void setFieldObj(FormField fieldObj) {
        this.fieldObj = fieldObj;
    }
}
