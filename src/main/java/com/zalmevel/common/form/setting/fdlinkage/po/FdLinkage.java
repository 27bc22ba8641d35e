/*
 * Maps one row of table fd_linkage through MyBatis-Plus and also carries objects the mapper never
 * reads or writes, because they are marked exist = false: the FdLinkageExt extension, monitor
 * actions, the FdLinkageSource list, the effect scope, the permission config, log statistics and a
 * SQL compression flag. A plain select leaves those fields null, so other code must fill them and
 * save them separately. Long identifiers are written to JSON as strings so that browser clients
 * keep every digit. All state sits in plain fields behind getters and setters, so no call order is
 * required.
 */
package com.zalmevel.common.form.setting.fdlinkage.po;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.common.form.formmanage.permission.FormItemPermissionConfig;
import com.zalmevel.common.form.setting.effect.po.FdEffect;
import com.zalmevel.common.form.setting.fdlinkage.context.FdLinkageLogDataStat;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;
import java.util.List;

/**
 * 字段联动
 **/
@TableName("fd_linkage")
@ApiModel(value = "字段联动")
public class FdLinkage extends BaseEntity {

    /**
     * Fixed serialization id: changing it makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = -1015517919851010326L;

    /**
     * 联动数据来源：sql
     */
    public static final String LINKAGE_TYPE_SQL = "sql";
    /**
     * 联动数据来源：esb
     */
    public static final String LINKAGE_TYPE_ESB = "esb";
    /**
     * 联动数据来源：excel
     */
    public static final String LINKAGE_TYPE_EXCEL = "excel";

    /**
     * 联动数据来源： template
     */
    public static final String LINKAGE_TYPE_TEMPLATE = "template";
    /**
     * 联动数据来源：运算器
     */
    public static final String LINKAGE_TYPE_CALC = "calc";

    /**
     * No-argument constructor that MyBatis-Plus and Jackson use to create the object before they
     * fill its fields.
     */
    public FdLinkage() {
    }

    /**
     * Builds a partial instance with only the id, type and extension set. Every other field keeps
     * its default, so linkageState is false, deleteType is 0 and the lists are null.
     */
    public FdLinkage(Long id, String linkageType, FdLinkageExt linkageExt) {
        this.id = id;
        this.linkageType = linkageType;
        this.linkageExt = linkageExt;
    }

    /**
     * IdType.NONE leaves the key strategy to the global MyBatis-Plus setting. ToStringSerializer
     * writes the key as a JSON string, because a value such as 9007199254740993 is above 2^53 and
     * JavaScript number parsing would round it.
     */
    @TableId(type = IdType.NONE)
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    /**
     * Written as a JSON string for the same precision reason as id.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty(value = "表单id")
    private Long formId;

    @ApiModelProperty(value = "引用id")
    private String refId;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long labelId;


    /**
     * Not a column, so it holds a value only when code sets it, and it is independent of the
     * stored linkageName.
     */
    @TableField(exist = false)
    private String i18nName;

    @ApiModelProperty(value = "名称")
    private String linkageName;

    /**
     * 所属模块
     */
    @ApiModelProperty(value = "所属模块")
    private String linkageModule;

    /**
     * A primitive boolean, so it is never null and is false on every new instance. valuesKVPairs
     * pairs each string form of the value, "true" and "false", with its own label id.
     */
    @ElogTransform(name = "状态", labelId = 15749, valuesKVPairs = "{\"true\":\"28811\",\"false\":\"19876\"}")
    @ApiModelProperty(value = "状态")
    private boolean linkageState;

    /**
     * Stored as a free string. The LINKAGE_TYPE_ constants above name five source kinds (sql, esb,
     * excel, template, calc), but nothing in this class rejects other values or null.
     */
    @ApiModelProperty(value = "数据联动类型")
    private String linkageType;

    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty(value = "创建人")
    private Long creator;

    @ApiModelProperty(value = "创建时间")
    private Date createTime;

    @ApiModelProperty(value = "更新时间")
    private Date updateTime;

    @ApiModelProperty(value = "租户Key")
    private String tenantKey;

    /**
     * Not persisted: saving this entity does not save the extension, and loading it leaves this
     * field null. The extension is its own row in the table that FdLinkageExt maps.
     */
    @ApiModelProperty(value = "扩展对象信息")
    @TableField(exist = false)
    private FdLinkageExt linkageExt;

    /**
     * This list and the data source list below are not columns, so they stay null unless code
     * assigns them after a load.
     */
    @ApiModelProperty(value = "监控动作列表")
    @TableField(exist = false)
    private List<FdLinkageMonitorAction> monitorActions;

    @ApiModelProperty(value = "数据源列表")
    @TableField(exist = false)
    private List<FdLinkageSource> dataSources;

    /**
     * The effect scope as an object is never stored here; FdLinkageExt keeps a separate string
     * column for it.
     */
    @TableField(exist = false)
    @ApiModelProperty(value = "生效维度")
    private FdEffect fdEffect;

    /**
     * Starts at 0 on every instance, including those built by either constructor, so an insert
     * that never sets it stores 0.
     */
    private Integer deleteType = 0;

    @TableField(exist = false)
    @ApiModelProperty(value = "权限对象")
    @ElogTransform(name = "权限对象", ignore = true)
    private FormItemPermissionConfig perm;


    @TableField(exist = false)
    private FdLinkageLogDataStat logStat;

    /**
     * An Integer rather than a boolean, so it can also be null (unset). It is not a column.
     */
    @TableField(exist = false)
    private Integer needSqlCompress;

    /**
     * Overrides the BaseEntity accessor so that generic base-class code sees this class's id
     * field.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getLinkageName() {
        return linkageName;
    }

    public void setLinkageName(String linkageName) {
        this.linkageName = linkageName;
    }

    /**
     * Named get rather than is. Bean introspection accepts either form for a primitive boolean, so
     * the property name stays linkageState.
     */
    public boolean getLinkageState() {
        return linkageState;
    }

    public void setLinkageState(boolean linkageState) {
        this.linkageState = linkageState;
    }

    public String getLinkageType() {
        return linkageType;
    }

    public void setLinkageType(String linkageType) {
        this.linkageType = linkageType;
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

    /**
     * tenantKey is declared again in this class, which hides the field inherited from BaseEntity.
     * These overrides make reads and writes through a BaseEntity reference use this class's copy.
     */
    @Override
    public String getTenantKey() {
        return tenantKey;
    }

    @Override
    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public FdLinkageExt getLinkageExt() {
        return linkageExt;
    }

    public void setLinkageExt(FdLinkageExt linkageExt) {
        this.linkageExt = linkageExt;
    }

    public List<FdLinkageMonitorAction> getMonitorActions() {
        return monitorActions;
    }

    public void setMonitorActions(List<FdLinkageMonitorAction> monitorActions) {
        this.monitorActions = monitorActions;
    }

    public List<FdLinkageSource> getDataSources() {
        return dataSources;
    }

    public void setDataSources(List<FdLinkageSource> dataSources) {
        this.dataSources = dataSources;
    }

    public String getLinkageModule() {
        return linkageModule;
    }

    public void setLinkageModule(String linkageModule) {
        this.linkageModule = linkageModule;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public FdEffect getFdEffect() {
        return fdEffect;
    }

    public void setFdEffect(FdEffect fdEffect) {
        this.fdEffect = fdEffect;
    }


    public Integer getDeleteType() {
        return this.deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

    public FormItemPermissionConfig getPerm() {
        return perm;
    }

    public void setPerm(FormItemPermissionConfig perm) {
        this.perm = perm;
    }

    public FdLinkageLogDataStat getLogStat() {
        return logStat;
    }

    public void setLogStat(FdLinkageLogDataStat logStat) {
        this.logStat = logStat;
    }

    public Long getLabelId() {
        return labelId;
    }

    public void setLabelId(Long labelId) {
        this.labelId = labelId;
    }

    public String getI18nName() {
        return i18nName;
    }

    public void setI18nName(String i18nName) {
        this.i18nName = i18nName;
    }

    public Integer getNeedSqlCompress() {
        return needSqlCompress;
    }

    public void setNeedSqlCompress(Integer needSqlCompress) {
        this.needSqlCompress = needSqlCompress;
    }
}
