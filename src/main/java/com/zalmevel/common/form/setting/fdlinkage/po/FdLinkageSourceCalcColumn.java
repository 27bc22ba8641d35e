/*
 * Maps one calculation entry to the fd_linkage_source_calc_column table through the MyBatis-Plus
 * @TableName annotation. It stores an entry type and value, a monitor type, a start and an end
 * field name, one more string setting, an owner id, creator, timestamps and a delete marker. It
 * shares the monitorType property with FdLinkageSourceCalc, which holds these entries in a list.
 * Every accessor reads or writes its field directly.
 */
package com.zalmevel.common.form.setting.fdlinkage.po;

import com.baomidou.mybatisplus.annotation.TableName;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import java.util.Date;

/**
 * Field linkage record: a column (entry) of a source calculation.
 */
@TableName("fd_linkage_source_calc_column")
public class FdLinkageSourceCalcColumn extends BaseEntity {
    private static final long serialVersionUID = 1L;

    /**
     * entityId, creator and the two dates are boxed or reference types, so each is null until set;
     * unboxing a null Long throws NullPointerException.
     */
    private Long entityId;

    private String entryType;

    private String entryValue;

    private String monitorType;

    private String startField;

    private String endField;

    private String vacation;

    private Long creator;

    private Date createTime;

    private Date updateTime;

    /**
     * An Integer, so unset means null rather than 0; comparing it with an int literal unboxes it
     * and throws NullPointerException when it is null.
     */
    private Integer deleteType;

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public String getEntryType() {
        return entryType;
    }

    public void setEntryType(String entryType) {
        this.entryType = entryType;
    }

    public String getEntryValue() {
        return entryValue;
    }

    public void setEntryValue(String entryValue) {
        this.entryValue = entryValue;
    }

    public String getMonitorType() {
        return monitorType;
    }

    public void setMonitorType(String monitorType) {
        this.monitorType = monitorType;
    }

    public String getStartField() {
        return startField;
    }

    public void setStartField(String startField) {
        this.startField = startField;
    }

    public String getEndField() {
        return endField;
    }

    public void setEndField(String endField) {
        this.endField = endField;
    }

    public String getVacation() {
        return vacation;
    }

    public void setVacation(String vacation) {
        this.vacation = vacation;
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

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }
}
