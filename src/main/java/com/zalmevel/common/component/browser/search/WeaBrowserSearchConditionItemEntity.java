/*
 * Describes one condition row of a browser's advanced-search area, tied to its page by controlId
 * and businessId: the property it filters on (itemName), the operator pair operateKey and
 * operateValue, the chosen value's id (value) and name (constants) or a variableValue, and display
 * flags. Each row also carries its own id, times, creator, tenant and delete marker.
 * JsonIgnoreProperties drops deleteType, creator, createTime, primaryKey, updateTime and tenantKey
 * from JSON in both directions, while id still passes. The commonLines flag marks a combination
 * condition rather than a filter condition, and RemoteBrowserDataDefineService.saveAllItems stores
 * a list of these rows.
 */
package com.zalmevel.common.component.browser.search;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * @Classname WeaBrowserSearchConditionItemEntity
 * @Description 浏览按钮左侧过滤区域实体类
 */
@JsonIgnoreProperties({"deleteType", "creator", "createTime", "primaryKey", "updateTime", "tenantKey"})
public class WeaBrowserSearchConditionItemEntity implements Serializable {
    /**
     * 主键
     */
    private String id;
    /**
     * 创建时间
     */
    private Timestamp createTime;

    /**
     * 更新时间
     */
    private Timestamp updateTime;

    /**
     * 创建人
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long creator;

    /**
     * 租户信息
     */
    private String tenantKey;

    /**
     * 删除标记 0：未删除 1：已删除
     */
    private int deleteType;

    /**
     * 主键id(浏览按钮项 id)
     */
    private Long primaryKey;

    /**
     * 控件id
     */
    private String controlId;

    /**
     * 表示来源模块中主键id
     */
    private String businessId;

    /**
     * 属性名称
     */
    private String itemName;

    /**
     * 查询时是否为null或不为null（app端逻辑处理）
     */
    private String operateKey;

    /**
     * 操作符
     */
    private String operateValue;

    /**
     * 常量
     */
    private String constants;//条件值文件,所选值的名称

    /**
     * value
     */
    private String value;//条件值,所选值的id

    /**
     * 变量值
     */
    private String variableValue;

    /**
     * 项类型
     */
    private String itemType;

    /**
     * 等于 单选 只读
     */
    private boolean readOnly;

    /**
     * 等于 单选 是否可见
     */
    private boolean visible;

    /**
     * 组合条件（否为组合条件,默认false）
     * 0：过滤条件（分割驼峰为filter） 1：组合条件（分割驼峰为common）
     */
    private boolean commonLines;

    /**
     * 是否为第三列数据
     */
    private boolean isThirdColumn;

    // A numeric key kept beside the string id; the class annotation leaves it out of JSON, so a
    // row built from JSON has it null until it is set.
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

    // The boolean accessors here use get rather than is; Jackson and JavaBeans introspection still
    // take the property names readOnly, visible and commonLines from them.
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

    // createTime, updateTime, creator and tenantKey stay null after a row is read from JSON, since
    // the class annotation ignores them.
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

    // A primitive int, so a row read from JSON, where this field is ignored, holds 0, the
    // not-deleted mark.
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

    // Defaults to false; the getter keeps the field's is prefix in its name, while the setter is
    // named setThirdColumn.
    public boolean getIsThirdColumn() {
        return isThirdColumn;
    }

    public void setThirdColumn(boolean thirdColumn) {
        isThirdColumn = thirdColumn;
    }
}
