/*
 * Request body for a paged channel query keyed by employee and tenant, with plain getters and
 * setters and a Swagger description on each field.
 */
package com.zalmevel.common.hrm.dto.channel;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

public class HrmChannelQueryDto implements Serializable {
    private static final long serialVersionUID = -3782932342023156287L;


    @ApiModelProperty(value = "用户id")
    @NotNull(message = "employeeId不能为空")
    private Long employeeId;

    @ApiModelProperty(value = "租户key")
    @NotNull(message = "tenantKey不能为空")
    private String tenantKey;

    /**
     * Boxed Long, so an unset page size or page number stays null rather than 0, and unboxing it
     * without a null check throws NullPointerException.
     */
    @ApiModelProperty(value = "分页大小")
    private Long pageSize;

    @ApiModelProperty(value = "当前页")
    private Long pageNo;

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public Long getPageSize() {
        return pageSize;
    }

    public void setPageSize(Long pageSize) {
        this.pageSize = pageSize;
    }

    public Long getPageNo() {
        return pageNo;
    }

    public void setPageNo(Long pageNo) {
        this.pageNo = pageNo;
    }

    @Override
    public String toString() {
        // tenantKey is wrapped in single quotes, while null fields print as the bare word null.
        return "HrmChannelQueryDto{" +
                "employeeId=" + employeeId +
                ", tenantKey='" + tenantKey + '\'' +
                ", pageSize=" + pageSize +
                ", pageNo=" + pageNo +
                '}';
    }
}
