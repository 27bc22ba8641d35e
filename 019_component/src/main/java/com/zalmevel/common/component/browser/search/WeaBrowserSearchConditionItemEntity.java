/*
 * Describes one search-condition row as a bean of string, boolean and audit fields, with no logic
 * beyond getters and setters. Jackson skips the audit properties named in the annotation, so id,
 * the item fields and the flags are what take part in JSON.
 */
package com.zalmevel.common.component.browser.search;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.sql.Timestamp;

/**
 * id is not in this list, unlike the other audit-style properties, so Jackson still reads and
 * writes it.
 */
@JsonIgnoreProperties(value = {"deleteType", "creator", "createTime", "primaryKey", "updateTime", "tenantKey"})
public class WeaBrowserSearchConditionItemEntity {
    /**
     * 主键
     */
    private String id;

    private Timestamp createTime;

    private Timestamp updateTime;

    @JsonSerialize(using= ToStringSerializer.class)
    private Long creator;

    private String tenantKey;

    // deleteType and the boolean fields are primitives that default to 0 or false and cannot hold
    // null, unlike the Long fields primaryKey and creator.
    private int deleteType;
    // primaryKey is a Long while id is a String; the two are separate fields, and setting one does
    // not touch the other.
    private Long primaryKey;
    private String controlId;
    private String businessId;
    private String itemName;
    private String operateKey;
    private String operateValue;
    private String constants;//条件值文件,所选值的名称
    private String value;//条件值,所选值的id
    private String variableValue;
    private String itemType;
    // readOnly, visible and commonLines use get-prefixed getters, which still give the bean names
    // readOnly, visible and commonLines.
    private boolean    readOnly;
    private boolean visible;
    // This flag shares the name commonLines with the list property of
    // WeaBrowserSearchConditionEntity but holds only a boolean.
    private boolean commonLines;

    // The getter getIsThirdColumn gives the property name isThirdColumn, while setThirdColumn
    // gives thirdColumn, so binding by name reads one name and writes the other.
    private boolean isThirdColumn;

    public Long getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(Long primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getControlId() {
        return controlId;
    }

    public void setControlId(String controlId) {
        this.controlId = controlId;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public void setOperateKey(String operateKey) {
        this.operateKey = operateKey;
    }

    public String getOperateValue() {
        return operateValue;
    }

    public void setOperateValue(String operateValue) {
        this.operateValue = operateValue;
    }

    public String getConstants() {
        return constants;
    }

    public void setConstants(String constants) {
        this.constants = constants;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public boolean getReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean getCommonLines() {
        return commonLines;
    }

    public void setCommonLines(boolean commonLines) {
        this.commonLines = commonLines;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }

    public Timestamp getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Timestamp updateTime) {
        this.updateTime = updateTime;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getVariableValue() {
        return variableValue;
    }

    public void setVariableValue(String variableValue) {
        this.variableValue = variableValue;
    }

    public boolean getIsThirdColumn() {
        return isThirdColumn;
    }

    public void setThirdColumn(boolean thirdColumn) {
        isThirdColumn = thirdColumn;
    }
}
