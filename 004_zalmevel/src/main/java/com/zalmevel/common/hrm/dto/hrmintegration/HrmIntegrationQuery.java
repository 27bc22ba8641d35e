package com.zalmevel.common.hrm.dto.hrmintegration;

public class HrmIntegrationQuery {

    private Object current;
    private Object pageSize;
    private Object taskId;
    private String tenantKey;

    public Object getCurrent() {
        return current;
    }

    public HrmIntegrationQuery setCurrent(Object current) {
        this.current = current;
        return this;
    }

    public Object getPageSize() {
        return pageSize;
    }

    public HrmIntegrationQuery setPageSize(Object pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public Object getTaskId() {
        return taskId;
    }

    public HrmIntegrationQuery setTaskId(Object taskId) {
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
