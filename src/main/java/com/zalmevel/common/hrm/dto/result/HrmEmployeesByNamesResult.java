/*
 * Pairs one username with the list of employee ids that carry it; the setters chain by returning
 * this object, and the list stays null until setEmployeeIds is called.
 */
package com.zalmevel.common.hrm.dto.result;

import java.util.List;

public class HrmEmployeesByNamesResult {

    private List<Long> employeeIds;
    private String username;

    public List<Long> getEmployeeIds() {
        return employeeIds;
    }

    public HrmEmployeesByNamesResult setEmployeeIds(List<Long> employeeIds) {
        this.employeeIds = employeeIds;
        return this;
    }

    public String getUsername() {
        return username;
    }

    public HrmEmployeesByNamesResult setUsername(String username) {
        this.username = username;
        return this;
    }
}
