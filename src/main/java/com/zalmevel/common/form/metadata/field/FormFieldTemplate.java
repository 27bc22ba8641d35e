/*
 * An entity describing a reusable field template: display title, database column name, type and
 * length, component key and type, status flags, order, and whether the field sits in the main
 * table or a detail table. Most members are plain accessors, but getComponentKey and getType each
 * fill in a missing value by converting the other through ComponentConfig, so callers can set
 * either one and read both. Neither derived value is stored. Each getter reads the other raw field
 * rather than calling the other getter, so the two lookups never call each other.
 */
package com.zalmevel.common.form.metadata.field;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

@ApiModel("字段模板")
public class FormFieldTemplate extends BaseEntity {

    private static final long serialVersionUID = 4384480345051208544L;
    @ApiModelProperty("ID")
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Long id;


    @ApiModelProperty("创建时间")
    private Date createTime;

    @ApiModelProperty("修改时间")
    private Date updateTime;

    @ApiModelProperty("创建人id")
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Long creator;

    /**
     * 租户KEY
     */
    @ApiModelProperty("租户KEY")
    private String tenantKey;

    @ApiModelProperty("字段名称")
    private String fieldTitle;

    @ApiModelProperty("数据库字段名称")
    private String colName;

    /**
     * 字段标识
     */
    @ElogTransform(name = "数据库字段名称", ignore = true)
    private String dataKey;

    @ApiModelProperty("字段类型")
    private String componentKey;

    @ApiModelProperty("数据库字段类型")
    private String colType;

    @ApiModelProperty("数据库字段长度")
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Integer colLen;

    /**
     * 是否为系统字段
     */
    @ApiModelProperty("系统字段标记")
    private Boolean sysField = false;

    /**
     * fieldStatus starts true and sysField false, and showOrder 0.0 and fieldLocation 0 below also
     * have defaults, so a new template reports those values instead of null until a setter or
     * deserializer assigns something else.
     */
    @ApiModelProperty("是否启用")
    private Boolean fieldStatus = true;

    /**
     * 其他配置，字段扩展属性
     */
    @ApiModelProperty("字段属性")
    private String otherProperties;

    /**
     * 排序
     */
    @ApiModelProperty("字段展示顺序")
    private Double showOrder = 0.0D;

    /**
     * Per the annotation, 0 marks a field of the main table and 1 a field of a detail table; like
     * colLen, it is written as a string by both JSON libraries.
     */
    @ApiModelProperty("字段位置0：主表 1：子表")
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Integer fieldLocation = 0;

    @ApiModelProperty("组件类型")
    private String type;


    /**
     * Overrides BaseEntity's id accessors to use the id field declared here, which both Jackson
     * and fastjson write as a string.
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

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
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

    public String getFieldTitle() {
        return fieldTitle;
    }

    public void setFieldTitle(String fieldTitle) {
        this.fieldTitle = fieldTitle;
    }

    public String getColName() {
        return colName;
    }

    public void setColName(String colName) {
        this.colName = colName;
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    /**
     * Only a null componentKey triggers the fallback; an empty string is returned as is. Example:
     * with componentKey null and type set to a value that ComponentConfig maps to a ComponentType
     * constant, the result is that constant's name; if the lookup returns null, null is returned.
     */
    public String getComponentKey() {
        if (this.componentKey == null && this.type != null) {
            ComponentType componentKeyObj = ComponentConfig.getComponentKey(this.type);
            return componentKeyObj != null ? componentKeyObj.name() : this.componentKey;
        }
        return componentKey;
    }

    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }

    public String getColType() {
        return colType;
    }

    public void setColType(String colType) {
        this.colType = colType;
    }

    public Integer getColLen() {
        return colLen;
    }

    public void setColLen(Integer colLen) {
        this.colLen = colLen;
    }

    public Boolean getSysField() {
        return sysField;
    }

    public void setSysField(Boolean sysField) {
        this.sysField = sysField;
    }

    public Boolean getFieldStatus() {
        return fieldStatus;
    }

    public void setFieldStatus(Boolean fieldStatus) {
        this.fieldStatus = fieldStatus;
    }

    public String getOtherProperties() {
        return otherProperties;
    }

    public void setOtherProperties(String otherProperties) {
        this.otherProperties = otherProperties;
    }

    public Double getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(Double showOrder) {
        this.showOrder = showOrder;
    }

    public Integer getFieldLocation() {
        return fieldLocation;
    }

    public void setFieldLocation(Integer fieldLocation) {
        this.fieldLocation = fieldLocation;
    }

    /**
     * Unlike getComponentKey, this treats an empty string like null. With type empty and
     * componentKey non-empty, it returns ComponentConfig's type for that key; otherwise it returns
     * the stored type, which may be null or empty.
     */
    public String getType() {
        if (StringUtils.isEmpty(type) && StringUtils.isNotEmpty(this.componentKey)) {
            return ComponentConfig.getComponentType(this.componentKey);
        }
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
