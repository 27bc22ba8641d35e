/*
 * Holds one row of the hrm_status table as a mutable bean, mapped by MyBatis-Plus through
 * @TableName with the table name written as "{$publicdb}.hrm_status", and described for Swagger
 * through @ApiModelProperty. Every setter returns the same instance, so values can be set in one
 * chained call. The object is Serializable, and nothing is checked on the way in: each setter
 * stores its argument as given.
 */
package com.zalmevel.common.hrm.domain.employee;

import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

/**
 * (hrm_status)表
 */
@TableName("{$publicdb}.hrm_status")
public class HrmStatus implements Serializable {

    /**
     * ToStringSerializer writes the long id to JSON as a string, so values above 2^53, such as
     * 9007199254740993, reach JavaScript clients without being rounded. As a primitive, it reads 0
     * until set.
     */
    @ApiModelProperty("ID")
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;

    @ApiModelProperty("创建时间")
    private Date createTime;

    @ApiModelProperty("修改时间")
    private Date updateTime;

    @ApiModelProperty("创建人id")
    private long creator;

    /**
     * Primitive flags such as this one, systype and entryDefault start as false, so a freshly
     * built object reads as not deleted and not a system entry until a setter says otherwise.
     */
    @ApiModelProperty("是否删除")
    private boolean deleteType;

    @ApiModelProperty("租户KEY")
    private String tenantKey;

    @ApiModelProperty("名称")
    private String name;

    @ApiModelProperty("编码id")
    private long codeId;

    @ApiModelProperty("是否系统")
    private boolean systype;

    /**
     * Unlike the other flags, status defaults to true, so a new object counts as enabled unless
     * setStatus(false) is called.
     */
    @ApiModelProperty("状态")
    private boolean status = true;

    @ApiModelProperty("备注")
    private String description;

    /**
     * Display order starts at 0, so records whose order was never set all share the same sort
     * value.
     */
    @ApiModelProperty("排序")
    private int dsporder = 0;

    /**
     * jobflag is a free String with no check on its values; the getter returns whatever was last
     * stored, or null.
     */
    @ApiModelProperty("在职标记")
    private String jobflag;

    @ApiModelProperty("入职默认状态")
    private boolean entryDefault;

    //标签id

    @ApiModelProperty("标签id")
    private Long nameLabelId;

    //自定义名称

    @ApiModelProperty("自定义名称")
    private String customName;

    private String shortname;


    public long getId() {
        return id;
    }

    /**
     * Returning this lets calls chain. For example, new
     * HrmStatus().setId(5L).setName("x").setStatus(false) yields one object with id 5, name x and
     * status false.
     */
    public HrmStatus setId(long id) {
        this.id = id;
        return this;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public HrmStatus setCreateTime(Date createTime) {
        this.createTime = createTime;
        return this;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public HrmStatus setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    public long getCreator() {
        return creator;
    }

    public HrmStatus setCreator(long creator) {
        this.creator = creator;
        return this;
    }

    public boolean isDeleteType() {
        return deleteType;
    }

    public HrmStatus setDeleteType(boolean deleteType) {
        this.deleteType = deleteType;
        return this;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public HrmStatus setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }

    public String getName() {
        return name;
    }

    public HrmStatus setName(String name) {
        this.name = name;
        return this;
    }

    public long getCodeId() {
        return codeId;
    }

    public HrmStatus setCodeId(long codeId) {
        this.codeId = codeId;
        return this;
    }

    public boolean isSystype() {
        return systype;
    }

    public HrmStatus setSystype(boolean systype) {
        this.systype = systype;
        return this;
    }

    public boolean isStatus() {
        return status;
    }

    public HrmStatus setStatus(boolean status) {
        this.status = status;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public HrmStatus setDescription(String description) {
        this.description = description;
        return this;
    }

    public int getDsporder() {
        return dsporder;
    }

    public HrmStatus setDsporder(int dsporder) {
        this.dsporder = dsporder;
        return this;
    }




    public String getJobflag() {
        return jobflag;
    }

    public HrmStatus setJobflag(String jobflag) {
        this.jobflag = jobflag;
        return this;
    }

    public boolean isEntryDefault() {
        return entryDefault;
    }

    public HrmStatus setEntryDefault(boolean entryDefault) {
        this.entryDefault = entryDefault;
        return this;
    }

    public Long getNameLabelId() {
        return nameLabelId;
    }

    public HrmStatus setNameLabelId(Long nameLabelId) {
        this.nameLabelId = nameLabelId;
        return this;
    }

    public String getCustomName() {
        return customName;
    }

    public HrmStatus setCustomName(String customName) {
        this.customName = customName;
        return this;
    }

    public String getShortname() {
        return shortname;
    }

    public HrmStatus setShortname(String shortname) {
        this.shortname = shortname;
        return this;
    }
}
