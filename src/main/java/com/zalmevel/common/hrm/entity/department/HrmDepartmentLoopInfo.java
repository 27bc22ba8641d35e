/*
 * Bundles a name, two flags for the first and the end step, a current parent id and a current
 * department, and is passed as the second argument to the loopAfterQuery callback held by
 * HrmDepartmentNameList. Every setter returns this, so one instance can be filled in a single
 * chain, and first and end start as false.
 */
package com.zalmevel.common.hrm.entity.department;

public class HrmDepartmentLoopInfo {

    private String name;
    private boolean first;
    private boolean end;
    private Long currentParent;
    private HrmDepartment currentDepartment;

    public String getName() {
        return name;
    }

    public HrmDepartmentLoopInfo setName(String name) {
        this.name = name;
        return this;
    }

    public boolean isFirst() {
        return first;
    }

    public HrmDepartmentLoopInfo setFirst(boolean first) {
        this.first = first;
        return this;
    }

    public boolean isEnd() {
        return end;
    }

    public HrmDepartmentLoopInfo setEnd(boolean end) {
        this.end = end;
        return this;
    }

    public Long getCurrentParent() {
        return currentParent;
    }

    public HrmDepartmentLoopInfo setCurrentParent(Long currentParent) {
        this.currentParent = currentParent;
        return this;
    }

    public HrmDepartment getCurrentDepartment() {
        return currentDepartment;
    }

    public HrmDepartmentLoopInfo setCurrentDepartment(HrmDepartment currentDepartment) {
        this.currentDepartment = currentDepartment;
        return this;
    }
}
