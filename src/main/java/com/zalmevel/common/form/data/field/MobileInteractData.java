/*
 * Carries the ids of a field, a data record, a row and a reference, the operator with an
 * OperationType and its time, a location given as longitude, latitude and address text, and
 * status, creator and timestamp columns. Every member is reached only through plain accessors that
 * do no checks, so any value may be null and no combination of them is enforced here.
 */
package com.zalmevel.common.form.data.field;

import com.zalmevel.common.form.data.log.OperationType;
import java.util.Date;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;

/**
 * Mobile interaction data of a field.
 */
public class MobileInteractData extends BaseEntity {
    /**
     * Fixed at 1 so that serialized instances stay compatible while the field set is unchanged.
     */
    private static final long serialVersionUID = 1L;

    private Long fieldId;

    private Long dataId;

    private Long rowId;

    /**
     * These ids are boxed Longs, so an unset id stays null rather than 0, and callers must check
     * for null before unboxing.
     */
    private Long refId;

    private Long operatorId;

    /**
     * Uses the same OperationType enum that the form data log listener reads, so values compare
     * directly with log operation types.
     */
    private OperationType operateType;

    private Date operateTime;

    /**
     * Longitude and latitude are kept as text, so this class neither parses them nor checks their
     * range.
     */
    private String lng;

    private String lat;

    private String address;

    /**
     * dataStatus and deleteType are boxed Integers and no set of allowed values is defined in this
     * class.
     */
    private Integer dataStatus;

    private Long creator;

    /**
     * Each setter stores the given Date reference without copying it, so later changes to that
     * Date object show through this entity.
     */
    private Date createTime;

    private Date updateTime;

    private Integer deleteType;

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public Long getDataId() {
        return dataId;
    }

    public void setDataId(Long dataId) {
        this.dataId = dataId;
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public Long getRefId() {
        return refId;
    }

    public void setRefId(Long refId) {
        this.refId = refId;
    }

    public Long getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(Long operatorId) {
        this.operatorId = operatorId;
    }

    public OperationType getOperateType() {
        return operateType;
    }

    public void setOperateType(OperationType operateType) {
        this.operateType = operateType;
    }

    public Date getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(Date operateTime) {
        this.operateTime = operateTime;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Integer getDataStatus() {
        return dataStatus;
    }

    public void setDataStatus(Integer dataStatus) {
        this.dataStatus = dataStatus;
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
