package com.zalmevel.common.hrm.dto.browser;

public class HrmBrowserResourceFormFilterDto {

    private boolean doFilter;
    private List<Long> empIdList;
    private Object outerEmpIdList;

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

    public Object getOuterEmpIdList() {
        return outerEmpIdList;
    }

    public HrmBrowserResourceFormFilterDto setOuterEmpIdList(Object outerEmpIdList) {
        this.outerEmpIdList = outerEmpIdList;
        return this;
    }
}
