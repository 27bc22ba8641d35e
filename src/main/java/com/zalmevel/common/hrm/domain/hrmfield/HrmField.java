/*
 * Maps one row of the hrm_field table to a serializable bean describing a configurable field: its
 * scope, name, type, default on add, value range, check rule, grouping, order and flags. Every
 * member is a plain getter or setter except three: the label id is stored as a long with a
 * deprecated int getter and setter beside it, and getFullFieldName joins scope and field name into
 * one qualified name.
 */
package com.zalmevel.common.hrm.domain.hrmfield;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

/**
 * The schema part of the table name is the placeholder {$publicdb} as written; only
 * nameLabelidLong names its column explicitly, and the other properties use the framework's
 * default mapping.
 */
@TableName(value = "{$publicdb}.hrm_field")
public class HrmField implements Serializable {
    /**
     * Numeric and boolean properties are primitives, so an unloaded value reads as 0 or false
     * rather than null.
     */
    @ApiModelProperty(value = "ID")
    private long id;
    @ApiModelProperty(value = "创建时间")
    private Date createTime;
    @ApiModelProperty(value = "修改时间")
    private Date updateTime;
    @ApiModelProperty(value = "创建人id")
    private long creator;
    @ApiModelProperty(value = "是否删除")
    private boolean deleteType;
    @ApiModelProperty(value = "租户KEY")
    private String tenantKey;
    @ApiModelProperty(value = "字段名")
    private String fieldname;
    /**
     * getFullFieldName uses this text as the prefix of the qualified name.
     */
    @ApiModelProperty(value = "数据类型")
    private String dataScope;
    @ApiModelProperty(value = "字段类型")
    private String fieldType;
    @ApiModelProperty(value = "新增必填")
    private boolean addRequire;
    @ApiModelProperty(value = "新增默认值")
    private String addDefault;
    @ApiModelProperty(value = "有效值范围")
    private String valueRange;
    @ApiModelProperty(value = "校验规则")
    private String dataRule;
    @ApiModelProperty(value = "描述")
    private String name;
    @ApiModelProperty(value = "是否可以作为唯一值")
    private boolean canPrimaryKey;
    @ApiModelProperty(value = "分组")
    private String dataGroup;
    /**
     * The only boxed number here, so unlike id or creator it can be null.
     */
    @ApiModelProperty(value = "关联id")
    private Long relationId;
    @ApiModelProperty(value = "浏览按钮隐藏标志")
    private boolean browserHide;
    @ApiModelProperty(value = "排序")
    private int dsporder;
    /**
     * Kept as an int, so it can carry values other than 0 and 1.
     */
    @ApiModelProperty(value = "启用")
    private int dataUsed;
    @ApiModelProperty(value = "分组")
    private String groupDetail;
    /**
     * Backs both getNameLabelidLong and the deprecated int getter; the column is named
     * name_labelid while the property carries a Long suffix.
     */
    @TableField(value = "name_labelid")
    private long nameLabelidLong;
    
    public long getId() {
        return id;
    }
    
    public void setId(final long id) {
        this.id = id;
    }
    
    public Date getCreateTime() {
        return createTime;
    }
    
    public void setCreateTime(final Date createTime) {
        this.createTime = createTime;
    }
    
    public Date getUpdateTime() {
        return updateTime;
    }
    
    public void setUpdateTime(final Date updateTime) {
        this.updateTime = updateTime;
    }
    
    public long getCreator() {
        return creator;
    }
    
    public void setCreator(final long creator) {
        this.creator = creator;
    }
    
    public boolean isDeleteType() {
        return deleteType;
    }
    
    public void setDeleteType(final boolean deleteType) {
        this.deleteType = deleteType;
    }
    
    public String getTenantKey() {
        return tenantKey;
    }
    
    public void setTenantKey(final String tenantKey) {
        this.tenantKey = tenantKey;
    }
    
    public String getFieldname() {
        return fieldname;
    }
    
    public void setFieldname(final String fieldname) {
        this.fieldname = fieldname;
    }
    
    public String getDataScope() {
        return dataScope;
    }
    
    public void setDataScope(final String dataScope) {
        this.dataScope = dataScope;
    }
    
    public String getFieldType() {
        return fieldType;
    }
    
    public void setFieldType(final String fieldType) {
        this.fieldType = fieldType;
    }
    
    public boolean isAddRequire() {
        return addRequire;
    }
    
    public void setAddRequire(final boolean addRequire) {
        this.addRequire = addRequire;
    }
    
    public String getAddDefault() {
        return addDefault;
    }
    
    public void setAddDefault(final String addDefault) {
        this.addDefault = addDefault;
    }
    
    public String getValueRange() {
        return valueRange;
    }
    
    public void setValueRange(final String valueRange) {
        this.valueRange = valueRange;
    }
    
    public String getDataRule() {
        return dataRule;
    }
    
    public void setDataRule(final String dataRule) {
        this.dataRule = dataRule;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(final String name) {
        this.name = name;
    }
    
    public boolean isCanPrimaryKey() {
        return canPrimaryKey;
    }
    
    public void setCanPrimaryKey(final boolean canPrimaryKey) {
        this.canPrimaryKey = canPrimaryKey;
    }
    
    public String getDataGroup() {
        return dataGroup;
    }
    
    public void setDataGroup(final String dataGroup) {
        this.dataGroup = dataGroup;
    }
    
    public Long getRelationId() {
        return relationId;
    }
    
    public void setRelationId(final Long relationId) {
        this.relationId = relationId;
    }
    
    public boolean isBrowserHide() {
        return browserHide;
    }
    
    public void setBrowserHide(final boolean browserHide) {
        this.browserHide = browserHide;
    }
    
    public int getDsporder() {
        return dsporder;
    }
    
    public void setDsporder(final int dsporder) {
        this.dsporder = dsporder;
    }
    
    public int getDataUsed() {
        return dataUsed;
    }
    
    public void setDataUsed(final int dataUsed) {
        this.dataUsed = dataUsed;
    }
    
    public String getGroupDetail() {
        return groupDetail;
    }
    
    public void setGroupDetail(final String groupDetail) {
        this.groupDetail = groupDetail;
    }
    
    /**
     * Label ids beyond the int range are reported as -1.
     */
    @Deprecated
    public int getNameLabelid() {
        // Values above Integer.MAX_VALUE, for example 2147483648, come back as -1; values in range
        // are returned as they are, so 115834 gives 115834.
        if (nameLabelidLong > Integer.MAX_VALUE) {
            return -1;
        }
        return Long.valueOf(nameLabelidLong).intValue();
    }
    
    /**
     * The argument is discarded and nameLabelidLong stays as it was; setNameLabelidLong is the
     * setter that changes the stored id.
     */
    @Deprecated
    public void setNameLabelid(final int nameLabelid) {
    }
    
    public long getNameLabelidLong() {
        return nameLabelidLong;
    }
    
    public void setNameLabelidLong(final long nameLabelidLong) {
        this.nameLabelidLong = nameLabelidLong;
    }
    
    /**
     * Joins the scope and the field name with a dot, so scope employee and field name mobile give
     * employee.mobile; a null part prints as the text null.
     */
    public String getFullFieldName() {
        return dataScope + "." + getFieldname();
    }
}
