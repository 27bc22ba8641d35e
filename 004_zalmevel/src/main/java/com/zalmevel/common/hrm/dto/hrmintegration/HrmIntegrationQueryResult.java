package com.zalmevel.common.hrm.dto.hrmintegration;

import java.util.List;
import java.util.Map;

public class HrmIntegrationQueryResult {

    private String code;
    private List<Map<String,Object>> data;
    private String msg;
    private Long total;

    public String getCode() {
        return code;
    }

    public HrmIntegrationQueryResult setCode(String code) {
        this.code = code;
        return this;
    }

    public List<Map<String,Object>> getData() {
        return data;
    }

    public HrmIntegrationQueryResult setData(List<Map<String,Object>> data) {
        this.data = data;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public HrmIntegrationQueryResult setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public Long getTotal() {
        return total;
    }

    public HrmIntegrationQueryResult setTotal(Long total) {
        this.total = total;
        return this;
    }

    private Object current;
    private Object taskId;
    private String tenantKey;

    public Object getCurrent() {
        return current;
    }

    public HrmIntegrationQueryResult setCurrent(Object current) {
        this.current = current;
        return this;
    }

    public Object getTaskId() {
        return taskId;
    }

    public HrmIntegrationQueryResult setTaskId(Object taskId) {
        this.taskId = taskId;
        return this;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public HrmIntegrationQueryResult setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }
}
