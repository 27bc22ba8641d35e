/*
 * Maps one row of table fd_linkage_source, a single data source of a linkage, with linkageType
 * naming its mode. The settings for each mode (SQL, template, Excel, ESB and calculator) sit in
 * separate non-column objects, next to the value mappings and the input and output field lists.
 * The mapper therefore stores only the header columns, and other code must load or save the rest.
 * Three data-source reference columns use an update strategy that also writes null, so clearing
 * them on the object clears them in the table.
 */
package com.zalmevel.common.form.setting.fdlinkage.po;

import com.baomidou.mybatisplus.annotation.FieldStrategy;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.common.form.biz.field.BusinessFieldOption;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;
import java.util.List;

/**
 * 数据源
 **/
@TableName("fd_linkage_source")
@ApiModel(value = "数据源")
public class FdLinkageSource extends BaseEntity {

    /**
     * Fixed serialization id; changing it breaks deserialization of instances stored earlier.
     */
    private static final long serialVersionUID = -1015517919851010327L;
    /**
     * The key strategy is left to the global MyBatis-Plus setting, and the key is serialized as a
     * JSON string so large ids are not rounded by JavaScript.
     */
    @TableId(type = IdType.NONE)
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    /**
     * Not a column. It is separate from the stored sourceName, so setting it changes nothing on
     * save.
     */
    @TableField(exist = false)
    private String name;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long labelId;

    private String sourceName;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long entityId;

    /**
     * A free string like FdLinkage.linkageType. Nothing in this class ties it to which of the mode
     * objects below is non-null.
     */
    @ApiModelProperty(value = "数据联动类型")
    private String linkageType;

    /**
     * FieldStrategy.IGNORED makes an update write this column even when it is null. For example,
     * an update with dataSourceId set to null clears the stored id instead of keeping the old one,
     * which a null-skipping strategy would do.
     */
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty(value = "关联数据源")
    private Long dataSourceId;

    /**
     * Uses the same null-writing update rule as dataSourceId, so both are cleared together when
     * both are null.
     */
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    @ApiModelProperty(value = "关联数据源名称")
    private String dataSourceName;

    /**
     * Also written on update when null, which keeps it in step with the other two data-source
     * columns.
     */
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    @ApiModelProperty(value = "关联数据库类型")
    private String dataSourceDbType;

    /**
     * Separate from dataSourceDbType and not marked IGNORED, so it follows the default update
     * strategy.
     */
    @ApiModelProperty(value = "数据库类型")
    private String dataType;

    @ApiModelProperty(value = "修改时间")
    private Date updateTime;

    /**
     * Not a column; it stays null after a plain load until code assigns it.
     */
    @ApiModelProperty(value = "数据源联动设置赋值映射")
    @TableField(exist = false)
    private List<FdLinkageSourceMapping> dataMappings;

    @ApiModelProperty(value = "sql模式实体属性")
    @TableField(exist = false)
    private FdLinkageSourceSql sourceSql;

    /**
     * This field and the other mode objects below are not columns; each is null unless code sets
     * it.
     */
    @ApiModelProperty(value = "模板设置视图属性")
    @TableField(exist = false)
    private FdLinkageSourceConfig template;

    @ApiModelProperty(value = "函数模式")
    @TableField(exist = false)
    private FdLinkageSourceExcel sourceExcel;

    @ApiModelProperty(value = "ESB模式")
    @TableField(exist = false)
    private FdLinkageSourceEsb sourceEsb;

    @ApiModelProperty(value = "运算器模式")
    @TableField(exist = false)
    private FdLinkageSourceCalc sourceCalc;

    private Date createTime;

    private Long creator;

    /**
     * Starts at 0 on each new instance, so an insert that never sets it stores 0.
     */
    private Integer deleteType = 0;


    /**
     * The input and output field lists exist only in memory; a plain load leaves both null.
     */
    @TableField(exist = false)
    @ElogTransform(name = "条件字段ids", ignore = true)
    private List<BusinessFieldOption> inFields;


    @TableField(exist = false)
    @ElogTransform(name = "结果字段ids", ignore = true)
    private List<BusinessFieldOption> outFields;



    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public String getLinkageType() {
        return linkageType;
    }

    public void setLinkageType(String linkageType) {
        this.linkageType = linkageType;
    }

    public Long getDataSourceId() {
        return dataSourceId;
    }

    public void setDataSourceId(Long dataSourceId) {
        this.dataSourceId = dataSourceId;
    }

    public String getDataSourceName() {
        return dataSourceName;
    }

    public void setDataSourceName(String dataSourceName) {
        this.dataSourceName = dataSourceName;
    }

    public String getDataSourceDbType() {
        return dataSourceDbType;
    }

    public void setDataSourceDbType(String dataSourceDbType) {
        this.dataSourceDbType = dataSourceDbType;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    /**
     * tenantKey is the inherited BaseEntity field, so base-class code and these accessors share
     * one value.
     */
    @Override
    public String getTenantKey() {
        return tenantKey;
    }

    @Override
    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public List<FdLinkageSourceMapping> getDataMappings() {
        return dataMappings;
    }

    public void setDataMappings(List<FdLinkageSourceMapping> dataMappings) {
        this.dataMappings = dataMappings;
    }

    public FdLinkageSourceSql getSourceSql() {
        return sourceSql;
    }

    public void setSourceSql(FdLinkageSourceSql sourceSql) {
        this.sourceSql = sourceSql;
    }

    public FdLinkageSourceConfig getTemplate() {
        return template;
    }

    public void setTemplate(FdLinkageSourceConfig template) {
        this.template = template;
    }

    public FdLinkageSourceExcel getSourceExcel() {
        return sourceExcel;
    }

    public void setSourceExcel(FdLinkageSourceExcel sourceExcel) {
        this.sourceExcel = sourceExcel;
    }

    public FdLinkageSourceEsb getSourceEsb() {
        return sourceEsb;
    }

    public void setSourceEsb(FdLinkageSourceEsb sourceEsb) {
        this.sourceEsb = sourceEsb;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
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


    public Integer getDeleteType() {
        return this.deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public FdLinkageSourceCalc getSourceCalc() {
        return sourceCalc;
    }

    public void setSourceCalc(FdLinkageSourceCalc sourceCalc) {
        this.sourceCalc = sourceCalc;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public List<BusinessFieldOption> getInFields() {
        return inFields;
    }

    public void setInFields(List<BusinessFieldOption> inFields) {
        this.inFields = inFields;
    }

    public List<BusinessFieldOption> getOutFields() {
        return outFields;
    }

    public void setOutFields(List<BusinessFieldOption> outFields) {
        this.outFields = outFields;
    }

    public Long getLabelId() {
        return labelId;
    }

    public void setLabelId(Long labelId) {
        this.labelId = labelId;
    }

}
