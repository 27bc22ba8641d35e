/*
 * Maps one row of the hrm_company_virtual table, whose name MyBatis-Plus @TableName prefixes with
 * {$publicdb}, and describes the row to Swagger through @ApiModel and @ApiModelProperty. Getters
 * read the fields directly, and every setter assigns its field and returns the same object, so
 * several values can be set in one chained expression. No equals or hashCode is declared, so two
 * instances compare by identity even when every field matches.
 */
package com.zalmevel.common.hrm.entity.company;

import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

/**
 * 虚拟组织实体类
 */

@ApiModel("多维信息")
@TableName("{$publicdb}.hrm_company_virtual")
public class HrmCompanyVirtual implements Serializable {

    @ApiModelProperty("ID")
    private Long id;

    @ApiModelProperty("创建时间")
    private Date createTime;

    @ApiModelProperty("修改时间")
    private Date updateTime;

    @ApiModelProperty("创建人id")
    private Long creator;

    /**
     * A primitive int, so a new instance starts at 0 and this field can never be null, unlike the
     * boxed dataStatus and dataSys.
     */
    @ApiModelProperty("是否删除")
    private int deleteType;

    @ApiModelProperty("租户KEY")
    private String tenantKey;

    @ApiModelProperty("名称")
    private String name;

    @ApiModelProperty("描述")
    private String description;

    @ApiModelProperty("数据类型")
    private String dataType;

    /**
     * Also a primitive int that defaults to 0; its accessors keep the field name as written,
     * getDsporder and setDsporder.
     */
    @ApiModelProperty("排序")
    private int dsporder;

    private String shortname;
    private Integer dataStatus;
    private Integer dataSys;



    public Long getId() {
        return id;
    }

    /**
     * Returns this rather than void so calls chain, for example new
     * HrmCompanyVirtual().setId(1L).setName(name).
     */
    public HrmCompanyVirtual setId(Long id) {
        this.id = id;
        return this;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public HrmCompanyVirtual setCreateTime(Date createTime) {
        this.createTime = createTime;
        return this;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public HrmCompanyVirtual setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    public Long getCreator() {
        return creator;
    }

    public HrmCompanyVirtual setCreator(Long creator) {
        this.creator = creator;
        return this;
    }

    /**
     * Returns the primitive value, which is 0 when setDeleteType was never called.
     */
    public int getDeleteType() {
        return deleteType;
    }

    public HrmCompanyVirtual setDeleteType(int deleteType) {
        this.deleteType = deleteType;
        return this;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public HrmCompanyVirtual setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }

    public String getName() {
        return name;
    }

    public HrmCompanyVirtual setName(String name) {
        this.name = name;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public HrmCompanyVirtual setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getDataType() {
        return dataType;
    }

    public HrmCompanyVirtual setDataType(String dataType) {
        this.dataType = dataType;
        return this;
    }

    public int getDsporder() {
        return dsporder;
    }

    public HrmCompanyVirtual setDsporder(int dsporder) {
        this.dsporder = dsporder;
        return this;
    }

    public String getShortname() {
        return shortname;
    }

    public HrmCompanyVirtual setShortname(String shortname) {
        this.shortname = shortname;
        return this;
    }

    public Integer getDataStatus() {
        return dataStatus;
    }

    public HrmCompanyVirtual setDataStatus(Integer dataStatus) {
        this.dataStatus = dataStatus;
        return this;
    }

    public Integer getDataSys() {
        return dataSys;
    }

    /**
     * Like the other setters, stores the given reference as is, null included, and returns this.
     */
    public HrmCompanyVirtual setDataSys(Integer dataSys) {
        this.dataSys = dataSys;
        return this;
    }
}
