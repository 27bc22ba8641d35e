/*
 * Carries one row of a paged, editable list for a person: the person's name, a position, a
 * department, a superior, a remark, a display order and external sync identifiers. Swagger
 * annotations describe most fields to the API documentation, and Jackson serializes the object to
 * JSON. The first five setters return nothing, while the setters for the display order and the
 * sync fields return the object itself so that they can be chained.
 */
package com.zalmevel.common.hrm.dto.result.extra;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.teams.domain.department.SimpleDepartment;
import com.zalmevel.teams.domain.position.SimplePosition;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel("分页获取用户兼职信息可编辑列表")
public class PageQueryExtraOrgInfo {

    /**
     * Jackson writes the id as a JSON string rather than a number, so 1234567890123456789 reaches
     * a client as "1234567890123456789" and a JavaScript client does not round it to a double.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty(value = "记录ID", required = true)
    private Long id;

    @ApiModelProperty(value = "人员姓名", required = true)
    private String username;

    @ApiModelProperty(value = "兼职岗位信息", required = true)
    private SimplePosition position;

    @ApiModelProperty(value = "兼职部门信息", required = true)
    private SimpleDepartment department;

    private SimpleDepartment subcompany;

    @ApiModelProperty(value = "上级信息", required = true)
    private SimpleEmployee superior;

    @ApiModelProperty("备注")
    private String remark;

    /**
     * The boxed Double can be null, meaning no order is set, while dsporderShow is a primitive
     * that is false until it is set.
     */
    private Double dsporder;

    private boolean dsporderShow;

    private String externalSyncType;

    private String externalSyncId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public SimplePosition getPosition() {
        return position;
    }

    public void setPosition(SimplePosition position) {
        this.position = position;
    }

    public SimpleDepartment getDepartment() {
        return department;
    }

    public void setDepartment(SimpleDepartment department) {
        this.department = department;
    }

    public SimpleEmployee getSuperior() {
        return superior;
    }

    public void setSuperior(SimpleEmployee superior) {
        this.superior = superior;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Double getDsporder() {
        return dsporder;
    }

    /**
     * This setter and the three after it return this, so calls can be chained, as in
     * row.setDsporder(2.0).setDsporderShow(true); setId through setRemark cannot be chained this
     * way.
     */
    public PageQueryExtraOrgInfo setDsporder(Double dsporder) {
        this.dsporder = dsporder;
        return this;
    }

    public boolean isDsporderShow() {
        return dsporderShow;
    }

    public PageQueryExtraOrgInfo setDsporderShow(boolean dsporderShow) {
        this.dsporderShow = dsporderShow;
        return this;
    }

    public String getExternalSyncType() {
        return externalSyncType;
    }

    public PageQueryExtraOrgInfo setExternalSyncType(String externalSyncType) {
        this.externalSyncType = externalSyncType;
        return this;
    }

    public String getExternalSyncId() {
        return externalSyncId;
    }

    public PageQueryExtraOrgInfo setExternalSyncId(String externalSyncId) {
        this.externalSyncId = externalSyncId;
        return this;
    }
}
