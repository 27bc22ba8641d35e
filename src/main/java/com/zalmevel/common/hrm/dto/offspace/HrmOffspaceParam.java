/*
 * Holds an employee id, a list of ids and a tenant key, with setters that return this so a request
 * can be built in one chain.
 */
package com.zalmevel.common.hrm.dto.offspace;

import java.util.List;

public class HrmOffspaceParam {

    /**
     * A boxed Long, so it is null when the caller gives no employee.
     */
    private Long employeeId;
    private List<Long> ids;
    private String tenantKey;

    public Long getEmployeeId() {
        return employeeId;
    }

    public HrmOffspaceParam setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
        return this;
    }

    public List<Long> getIds() {
        return ids;
    }

    public HrmOffspaceParam setIds(List<Long> ids) {
        this.ids = ids;
        return this;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public HrmOffspaceParam setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }
}
