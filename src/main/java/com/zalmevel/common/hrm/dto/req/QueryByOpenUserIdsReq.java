/*
 * Carries a lookup request made of two separate ID lists, employeeIds as Long values and
 * openUserIds as strings, plus a tenantKey string. Each setter stores the list reference it is
 * given and each getter returns that same reference.
 */
package com.zalmevel.common.hrm.dto.req;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

@ApiModel("根据用户Id和企业微信")
public class QueryByOpenUserIdsReq implements Serializable {
    private static final long serialVersionUID = 8355469213373581881L;

    @ApiModelProperty(value = "用户ID")
    private List<Long> employeeIds;

    @ApiModelProperty(value = "企业微信用户ID")
    private List<String> openUserIds;

    /**
     * tenantKey has no ApiModelProperty, so the generated API docs give it no description; it is
     * null until setTenantKey runs.
     */
    private String tenantKey;

    public List<Long> getEmployeeIds() {
        return employeeIds;
    }

    public void setEmployeeIds(List<Long> employeeIds) {
        this.employeeIds = employeeIds;
    }

    public List<String> getOpenUserIds() {
        return openUserIds;
    }

    public void setOpenUserIds(List<String> openUserIds) {
        this.openUserIds = openUserIds;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }
}
