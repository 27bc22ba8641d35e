/*
 * Holds, as a BaseEntity, an integer configuration type, input and output parameter data as
 * strings, an operation type, and an owner id, creator and timestamps. The parameter data stays an
 * opaque string that this class does not parse.
 */
package com.zalmevel.common.form.setting.fdlinkage.po;

import java.util.Date;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;

/**
 * ESB source of a field linkage.
 */
public class FdLinkageSourceEsb extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /**
     * An Integer, so an unset configType is null, not 0; unboxing it or comparing it to an int
     * literal while it is null throws NullPointerException.
     */
    private Integer configType;
    /**
     * Both data strings are stored exactly as set, with no length or format check, so an empty
     * string and null stay distinct.
     */
    private String inParamData;
    private String outParamData;
    private String operationType;

    public Integer getConfigType() {
        return configType;
    }

    public void setConfigType(Integer configType) {
        this.configType = configType;
    }

    public String getInParamData() {
        return inParamData;
    }

    public void setInParamData(String inParamData) {
        this.inParamData = inParamData;
    }

    public String getOutParamData() {
        return outParamData;
    }

    public void setOutParamData(String outParamData) {
        this.outParamData = outParamData;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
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
