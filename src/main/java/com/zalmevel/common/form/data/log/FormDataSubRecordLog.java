/*
 * Maps one row of formdata_sub_record_log through MyBatis-Plus. Each row holds a row id, a
 * sub-form id and a record id, the operation as a SubOperationType, and the details and newDetails
 * strings. simpleEmployee and refId are not columns and stay null after a query until set by the
 * caller. Unlike FormDataRecordLog, createTime has no insert fill and creator reaches JSON as a
 * number rather than a string.
 */
package com.zalmevel.common.form.data.log;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Date;

@TableName("formdata_sub_record_log")
public class FormDataSubRecordLog extends BaseEntity {

    private static final long serialVersionUID = -2647530255324087209L;

    /**
     * As in FormDataRecordLog, the key strategy falls to the MyBatis-Plus global configuration and
     * the id reaches JSON as a string.
     */
    @TableId(type = IdType.NONE)
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    /**
     * There is no FieldFill here, so the caller must set the creation time before insert or the
     * column is written as null.
     */
    private Date createTime;


    /**
     * Without ToStringSerializer this Long is written to JSON as a number, which JavaScript
     * clients read exactly only up to 2^53.
     */
    private Long creator;

    private String tenantKey;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long subFormId;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long recordId;

    /**
     * Typed as the SubOperationType enum, unlike the String operationType of FormDataRecordLog, so
     * only its four constants can be held.
     */
    private SubOperationType operationType;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long rowId;

    /**
     * details and newDetails are free strings; nothing in this class parses or compares them.
     */
    private String details;

    private String newDetails;

    @TableField(exist = false)
    private SimpleEmployee simpleEmployee;

    /**
     * Not a column, and a Long here, whereas FormDataRecordLog stores refId as a String column.
     */
    @TableField(exist = false)
    private Long refId;

    private Date updateTime;


    /**
     * Overrides the BaseEntity id accessors so they use this class's own id field.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    @Override
    public String getTenantKey() {
        return tenantKey;
    }

    @Override
    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public Long getSubFormId() {
        return subFormId;
    }

    public void setSubFormId(Long subFormId) {
        this.subFormId = subFormId;
    }

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public SubOperationType getOperationType() {
        return operationType;
    }

    public void setOperationType(SubOperationType operationType) {
        this.operationType = operationType;
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getNewDetails() {
        return newDetails;
    }

    public void setNewDetails(String newDetails) {
        this.newDetails = newDetails;
    }

    public SimpleEmployee getSimpleEmployee() {
        return simpleEmployee;
    }

    public void setSimpleEmployee(SimpleEmployee simpleEmployee) {
        this.simpleEmployee = simpleEmployee;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Long getRefId() {
        return refId;
    }

    public void setRefId(Long refId) {
        this.refId = refId;
    }
}
