/*
 * Pairs one name with the list of department ids that match it; the chainable setters store the
 * given list itself, so later changes to that list show through the getter.
 */
package com.zalmevel.common.hrm.dto.result;

import java.util.List;

public class HrmDepartmentsByNameResult {

    private List<Long> departmentIds;
    private String name;

    public List<Long> getDepartmentIds() {
        return departmentIds;
    }

    public HrmDepartmentsByNameResult setDepartmentIds(List<Long> departmentIds) {
        this.departmentIds = departmentIds;
        return this;
    }

    public String getName() {
        return name;
    }

    public HrmDepartmentsByNameResult setName(String name) {
        this.name = name;
        return this;
    }
}
