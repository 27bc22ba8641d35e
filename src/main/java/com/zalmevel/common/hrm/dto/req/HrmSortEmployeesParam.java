/*
 * Holds only a list of Long employee ids, with a setter that returns this for chaining.
 */
package com.zalmevel.common.hrm.dto.req;

import java.util.List;

public class HrmSortEmployeesParam {

    /**
     * A List, so order and duplicates are kept as the caller gives them.
     */
    private List<Long> employees;

    public List<Long> getEmployees() {
        return employees;
    }

    public HrmSortEmployeesParam setEmployees(List<Long> employees) {
        this.employees = employees;
        return this;
    }
}
