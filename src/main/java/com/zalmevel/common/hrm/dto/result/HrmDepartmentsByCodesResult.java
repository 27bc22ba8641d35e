/*
 * Pairs one code with the list of department ids found for it; setters return this object for
 * chaining, and the list is kept as the very reference passed in, not copied.
 */
package com.zalmevel.common.hrm.dto.result;

import java.util.List;

public class HrmDepartmentsByCodesResult {

    private String code;
    private List<Long> departmentIds;

    public String getCode() {
        return code;
    }

    public HrmDepartmentsByCodesResult setCode(String code) {
        this.code = code;
        return this;
    }

    public List<Long> getDepartmentIds() {
        return departmentIds;
    }

    public HrmDepartmentsByCodesResult setDepartmentIds(List<Long> departmentIds) {
        this.departmentIds = departmentIds;
        return this;
    }
}
