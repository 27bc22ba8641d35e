/*
 * Holds a position id plus lists of branch, department and virtual ids, and two flags, contain and
 * containUnavailable. Every setter returns this, so a request can be built in one chain. The two
 * flags differ in type: contain is a boxed Boolean that can be null, while containUnavailable is a
 * primitive that defaults to false.
 */
package com.zalmevel.common.hrm.dto.req;

import java.util.List;

public class QueryEmployeeByPositionLevelReq {

    /**
     * The three id lists are independent; any of them can be null or empty, and nothing here
     * requires one of them to be set.
     */
    private List<Long> branchIds;
    /**
     * Boxed, so it has three states (null, true, false); callers reading it must allow for null
     * before unboxing.
     */
    private Boolean contain;
    /**
     * Primitive, so an unset request reads false.
     */
    private boolean containUnavailable;
    private List<Long> departmentIds;
    private Long positionId;
    private List<Long> virtualIdList;

    public List<Long> getBranchIds() {
        return branchIds;
    }

    public QueryEmployeeByPositionLevelReq setBranchIds(List<Long> branchIds) {
        this.branchIds = branchIds;
        return this;
    }

    public Boolean getContain() {
        return contain;
    }

    public QueryEmployeeByPositionLevelReq setContain(Boolean contain) {
        this.contain = contain;
        return this;
    }

    /**
     * Named with "is" as JavaBeans uses for primitive booleans, whereas getContain keeps "get" for
     * its boxed Boolean.
     */
    public boolean isContainUnavailable() {
        return containUnavailable;
    }

    public QueryEmployeeByPositionLevelReq setContainUnavailable(boolean containUnavailable) {
        this.containUnavailable = containUnavailable;
        return this;
    }

    public List<Long> getDepartmentIds() {
        return departmentIds;
    }

    public QueryEmployeeByPositionLevelReq setDepartmentIds(List<Long> departmentIds) {
        this.departmentIds = departmentIds;
        return this;
    }

    public Long getPositionId() {
        return positionId;
    }

    public QueryEmployeeByPositionLevelReq setPositionId(Long positionId) {
        this.positionId = positionId;
        return this;
    }

    public List<Long> getVirtualIdList() {
        return virtualIdList;
    }

    public QueryEmployeeByPositionLevelReq setVirtualIdList(List<Long> virtualIdList) {
        this.virtualIdList = virtualIdList;
        return this;
    }
}
