/*
 * Holds a query keyed by taskId and tenantKey, plus current and pageSize paging values. Every
 * setter returns this, so a query can be built in one chained expression.
 */
package com.zalmevel.common.hrm.dto.hrmintegration;

public class HrmIntegrationQuery {

    /**
     * Integer, not Long as in some other param classes here; the fields are boxed, so unset values
     * read as null.
     */
    private Integer current;
    private Integer pageSize;
    private String taskId;
    private String tenantKey;

    public Integer getCurrent() {
        return current;
    }

    public HrmIntegrationQuery setCurrent(Integer current) {
        this.current = current;
        return this;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public HrmIntegrationQuery setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public String getTaskId() {
        return taskId;
    }

    public HrmIntegrationQuery setTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public HrmIntegrationQuery setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }
}
