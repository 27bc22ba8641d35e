/*
 * Maps a row of the employee_virtual table through MyBatis-Plus. Each row links an employee id, a
 * superior id, an org id and a virtual id under a tenant key, together with the usual audit
 * columns. The Swagger annotations only label fields in the generated API model and do not affect
 * persistence. Every setter returns this. Unlike HrmEmpLink, the id is not generated here, so a
 * caller has to supply it before inserting.
 */
package com.zalmevel.common.hrm.entity.employee;

import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

/**
 * Supplies the model's caption in the Swagger docs. The table name comes from the TableName
 * annotation on the next line.
 */
@ApiModel("多维-人员信息")
@TableName("{$publicdb}.employee_virtual")
public class HrmEmployeeVirtual {
    /**
     * ID
     */
    @ApiModelProperty("ID")
    private Long id;
    /**
     * 创建时间
     */
    @ApiModelProperty("创建时间")
    private Date createTime;
    /**
     * 修改时间
     */
    @ApiModelProperty("修改时间")
    private Date updateTime;
    /**
     * 创建人ID
     */
    @ApiModelProperty("创建人id")
    private Long creator;
    /**
     * 是否删除
     */
    @ApiModelProperty("是否删除")
    private int deleteType;
    /**
     * 租户key
     */
    @ApiModelProperty("租户KEY")
    private String tenantKey;

    /**
     * The field is spelled in lowercase as employeeid, so its accessors are getEmployeeid and
     * setEmployeeid.
     */
    @ApiModelProperty("人员id")
    private Long employeeid;
    @ApiModelProperty("上级id")
    private Long superior;
    @ApiModelProperty("所属机构id")
    private Long orgid;
    /**
     * Stored together with employeeid, so the same employee can appear in several rows, one per
     * virtualId value.
     */
    @ApiModelProperty("多维id")
    private Long virtualId;

    public Long getId() {
        return id;
    }

    /**
     * Has no generated default, so id stays null until this setter is called.
     */
    public HrmEmployeeVirtual setId(Long id) {
        this.id = id;
        return this;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public HrmEmployeeVirtual setCreateTime(Date createTime) {
        this.createTime = createTime;
        return this;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public HrmEmployeeVirtual setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    public Long getCreator() {
        return creator;
    }

    public HrmEmployeeVirtual setCreator(Long creator) {
        this.creator = creator;
        return this;
    }

    public int getDeleteType() {
        return deleteType;
    }

    /**
     * The field is a primitive int, so a new object reports 0 here and can never hold null.
     * HrmEmpLink uses a nullable Integer for the same field.
     */
    public HrmEmployeeVirtual setDeleteType(int deleteType) {
        this.deleteType = deleteType;
        return this;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public HrmEmployeeVirtual setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }

    public Long getEmployeeid() {
        return employeeid;
    }

    /**
     * Returns this, for example new
     * HrmEmployeeVirtual().setEmployeeid(e).setVirtualId(v).setOrgid(o).
     */
    public HrmEmployeeVirtual setEmployeeid(Long employeeid) {
        this.employeeid = employeeid;
        return this;
    }

    public Long getSuperior() {
        return superior;
    }

    public HrmEmployeeVirtual setSuperior(Long superior) {
        this.superior = superior;
        return this;
    }

    public Long getOrgid() {
        return orgid;
    }

    public HrmEmployeeVirtual setOrgid(Long orgid) {
        this.orgid = orgid;
        return this;
    }

    public Long getVirtualId() {
        return virtualId;
    }

    public HrmEmployeeVirtual setVirtualId(Long virtualId) {
        this.virtualId = virtualId;
        return this;
    }
}
