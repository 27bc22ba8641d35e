/*
 * Describes one department row of a multi-dimensional structure, mapped through @TableName to the
 * department_virtual table and documented for Swagger through @ApiModel and @ApiModelProperty. Its
 * fields mirror many of HrmDepartment's, but several are primitives here, so deleteType, disporder
 * and rank start at 0 and status starts at false. No field is marked @TableField(exist = false),
 * so MyBatis-Plus treats each one as a column. Every setter returns this, and the class does not
 * implement Serializable.
 */
package com.zalmevel.common.hrm.entity.department;

import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

/**
 * 多维-组织
 */
@ApiModel("多维-组织")
@TableName(value = "{$publicdb}.department_virtual")
public class HrmdepartmentVirtual {

    /**
     * Boxed Long, null until set.
     */
    @ApiModelProperty("ID")
    private Long id;

    @ApiModelProperty("创建时间")
    private Date createTime;

    @ApiModelProperty("修改时间")
    private Date updateTime;

    @ApiModelProperty("创建人id")
    private Long creator;

    /**
     * Primitive int, 0 on a new instance; unlike the nullable Integer deleteType in HrmDepartment,
     * it can never be null.
     */
    @ApiModelProperty("是否删除")
    private int deleteType;

    @ApiModelProperty("租户KEY")
    private String tenantKey;

    @ApiModelProperty("部门编码")
    private String code;

    @ApiModelProperty("描述")
    private String description;

    /**
     * Primitive int, so an unset order reads as 0 rather than null.
     */
    @ApiModelProperty("排序")
    private int disporder;

    @ApiModelProperty("名称")
    private String name;

    /**
     * Holds only the parent id; there is no parent-object field like parentInfo in HrmDepartment.
     */
    @ApiModelProperty("上级")
    private Long parent;

    /**
     * Primitive int, 0 until setRank is called.
     */
    @ApiModelProperty("层级")
    private int rank;

    /**
     * Defaults to false, whereas status in HrmDepartment defaults to true, so fresh instances of
     * the two classes report opposite statuses.
     */
    @ApiModelProperty("状态")
    private boolean status;

    @ApiModelProperty("类型")
    private String type;


    @ApiModelProperty("outkey")
    private String outkey;

    @ApiModelProperty("adoutkey")
    private String adoutkey;

    @ApiModelProperty("formdata")
    private Long formdata;

    /**
     * Boxed and spelled virtualId; unlike virtualid in HrmDepartment, which starts at 1, it is
     * null until set.
     */
    @ApiModelProperty("多维id")
    private Long virtualId;

    public Long getId() {
        return id;
    }

    /**
     * Returns this, e.g. new HrmdepartmentVirtual().setId(5L).setName("x").setRank(2) fills three
     * fields in one expression.
     */
    public HrmdepartmentVirtual setId(Long id) {
        this.id = id;
        return this;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public HrmdepartmentVirtual setCreateTime(Date createTime) {
        this.createTime = createTime;
        return this;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public HrmdepartmentVirtual setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    public Long getCreator() {
        return creator;
    }

    public HrmdepartmentVirtual setCreator(Long creator) {
        this.creator = creator;
        return this;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public HrmdepartmentVirtual setDeleteType(int deleteType) {
        this.deleteType = deleteType;
        return this;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public HrmdepartmentVirtual setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }

    public String getCode() {
        return code;
    }

    public HrmdepartmentVirtual setCode(String code) {
        this.code = code;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public HrmdepartmentVirtual setDescription(String description) {
        this.description = description;
        return this;
    }

    public int getDisporder() {
        return disporder;
    }

    public HrmdepartmentVirtual setDisporder(int disporder) {
        this.disporder = disporder;
        return this;
    }

    public String getName() {
        return name;
    }

    public HrmdepartmentVirtual setName(String name) {
        this.name = name;
        return this;
    }

    public Long getParent() {
        return parent;
    }

    public HrmdepartmentVirtual setParent(Long parent) {
        this.parent = parent;
        return this;
    }

    public int getRank() {
        return rank;
    }

    public HrmdepartmentVirtual setRank(int rank) {
        this.rank = rank;
        return this;
    }

    public boolean isStatus() {
        return status;
    }

    public HrmdepartmentVirtual setStatus(boolean status) {
        this.status = status;
        return this;
    }

    public String getType() {
        return type;
    }

    public HrmdepartmentVirtual setType(String type) {
        this.type = type;
        return this;
    }

    public String getOutkey() {
        return outkey;
    }

    public HrmdepartmentVirtual setOutkey(String outkey) {
        this.outkey = outkey;
        return this;
    }

    public String getAdoutkey() {
        return adoutkey;
    }

    public HrmdepartmentVirtual setAdoutkey(String adoutkey) {
        this.adoutkey = adoutkey;
        return this;
    }

    public Long getFormdata() {
        return formdata;
    }

    public HrmdepartmentVirtual setFormdata(Long formdata) {
        this.formdata = formdata;
        return this;
    }

    public Long getVirtualId() {
        return virtualId;
    }

    public HrmdepartmentVirtual setVirtualId(Long virtualId) {
        this.virtualId = virtualId;
        return this;
    }
}
