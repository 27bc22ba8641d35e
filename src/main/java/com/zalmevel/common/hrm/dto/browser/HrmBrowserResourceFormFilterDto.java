/*
 * Holds a form filter for an employee browser: whether to filter, and two id lists for employees
 * and outer employees. Each setter returns this object for chaining.
 */
package com.zalmevel.common.hrm.dto.browser;

import java.util.List;

public class HrmBrowserResourceFormFilterDto {

    /**
     * A primitive, so a new filter starts with doFilter false and the lists beside it stay null
     * until set.
     */
    private boolean doFilter;
    private List<Long> empIdList;
    private List<Long> outerEmpIdList;

    /**
     * Uses the get prefix although the field is a primitive boolean, so bean tools that look only
     * for isDoFilter will not find it.
     */
    public boolean getDoFilter() {
        return doFilter;
    }

    public HrmBrowserResourceFormFilterDto setDoFilter(boolean doFilter) {
        this.doFilter = doFilter;
        return this;
    }

    public List<Long> getEmpIdList() {
        return empIdList;
    }

    public HrmBrowserResourceFormFilterDto setEmpIdList(List<Long> empIdList) {
        this.empIdList = empIdList;
        return this;
    }

    public List<Long> getOuterEmpIdList() {
        return outerEmpIdList;
    }

    public HrmBrowserResourceFormFilterDto setOuterEmpIdList(List<Long> outerEmpIdList) {
        this.outerEmpIdList = outerEmpIdList;
        return this;
    }
}
