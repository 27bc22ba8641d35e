/*
 * Carries the answer to an integration query: a code and message, rows of data as maps, and a
 * total. It also repeats current, taskId and tenantKey. Every setter returns this for chaining,
 * and every field starts null.
 */
package com.zalmevel.common.hrm.dto.hrmintegration;

import java.util.List;
import java.util.Map;

public class HrmIntegrationQueryResult {

    /**
     * code and msg are plain strings; this class gives no meaning to particular values, so callers
     * must agree on them.
     */
    private String code;
    private List<Map<String,Object>> data;
    private String msg;
    /**
     * total is held apart from data, so it can differ from data.size(), as with a total count over
     * one page of rows.
     */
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

    /**
     * These three share names and types with the fields of HrmIntegrationQuery, though pageSize
     * has no counterpart here; each must be set separately, as nothing copies them over.
     */
    private Integer current;
    private String taskId;
    private String tenantKey;

    public Integer getCurrent() {
        return current;
    }

    public HrmIntegrationQueryResult setCurrent(Integer current) {
        this.current = current;
        return this;
    }

    public String getTaskId() {
        return taskId;
    }

    public HrmIntegrationQueryResult setTaskId(String taskId) {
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
