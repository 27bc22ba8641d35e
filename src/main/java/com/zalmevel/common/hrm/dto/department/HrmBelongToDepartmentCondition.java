/*
 * Filter pairing employee ids with department ids, plus two Boolean switches, departmetContainSub
 * and employeeInContainPartTime. Setters return this so calls chain, and they keep the given list
 * references. Equality and hashing are value based over all four fields and look at the two
 * Booleans before the lists.
 */
package com.zalmevel.common.hrm.dto.department;

import java.io.Serializable;
import java.util.List;

import lombok.experimental.Accessors;

@Accessors(chain = true)
public class HrmBelongToDepartmentCondition implements Serializable {
    private List<Long> employeeIds;
    private List<Long> departmentIds;
    /**
     * Boxed Boolean gives three states: null stays distinct from FALSE in equals, hashCode and
     * toString, so an unset switch is a different condition from an explicit false.
     */
    private Boolean departmetContainSub;
    private Boolean employeeInContainPartTime;

    public List<Long> getEmployeeIds() {
        return this.employeeIds;
    }

    public List<Long> getDepartmentIds() {
        return this.departmentIds;
    }

    public Boolean getDepartmetContainSub() {
        return this.departmetContainSub;
    }

    public Boolean getEmployeeInContainPartTime() {
        return this.employeeInContainPartTime;
    }

    /**
     * Stores the list as given, without copying; a later change to the caller's list changes this
     * object's equals and hashCode results.
     */
    public HrmBelongToDepartmentCondition setEmployeeIds(final List<Long> employeeIds) {
        this.employeeIds = employeeIds;
        return this;
    }

    public HrmBelongToDepartmentCondition setDepartmentIds(final List<Long> departmentIds) {
        this.departmentIds = departmentIds;
        return this;
    }

    public HrmBelongToDepartmentCondition setDepartmetContainSub(final Boolean departmetContainSub) {
        this.departmetContainSub = departmetContainSub;
        return this;
    }

    public HrmBelongToDepartmentCondition setEmployeeInContainPartTime(final Boolean employeeInContainPartTime) {
        this.employeeInContainPartTime = employeeInContainPartTime;
        return this;
    }

    /**
     * Compares departmetContainSub, then employeeInContainPartTime, then employeeIds, then
     * departmentIds, and returns false at the first null-safe mismatch; the other object's
     * canEqual is checked first so a stricter subclass can refuse.
     */
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof HrmBelongToDepartmentCondition)) return false;
        final HrmBelongToDepartmentCondition other = (HrmBelongToDepartmentCondition) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$departmetContainSub = this.getDepartmetContainSub();
        final Object other$departmetContainSub = other.getDepartmetContainSub();
        if (this$departmetContainSub == null ? other$departmetContainSub != null : !this$departmetContainSub.equals(other$departmetContainSub))
            return false;
        final Object this$employeeInContainPartTime = this.getEmployeeInContainPartTime();
        final Object other$employeeInContainPartTime = other.getEmployeeInContainPartTime();
        if (this$employeeInContainPartTime == null ? other$employeeInContainPartTime != null : !this$employeeInContainPartTime.equals(other$employeeInContainPartTime))
            return false;
        final Object this$employeeIds = this.getEmployeeIds();
        final Object other$employeeIds = other.getEmployeeIds();
        if (this$employeeIds == null ? other$employeeIds != null : !this$employeeIds.equals(other$employeeIds))
            return false;
        final Object this$departmentIds = this.getDepartmentIds();
        final Object other$departmentIds = other.getDepartmentIds();
        if (this$departmentIds == null ? other$departmentIds != null : !this$departmentIds.equals(other$departmentIds))
            return false;
        return true;
    }

    /**
     * Called by equals on the other object; a subclass overriding it to demand its own type keeps
     * comparison symmetric.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof HrmBelongToDepartmentCondition;
    }

    /**
     * Uses the same field order as equals, multiplier 59 and 43 for null; for example
     * departmetContainSub TRUE (hash 1231) with the rest null gives 1290, then 76153, 4493070 and
     * finally 265091173.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $departmetContainSub = this.getDepartmetContainSub();
        result = result * PRIME + ($departmetContainSub == null ? 43 : $departmetContainSub.hashCode());
        final Object $employeeInContainPartTime = this.getEmployeeInContainPartTime();
        result = result * PRIME + ($employeeInContainPartTime == null ? 43 : $employeeInContainPartTime.hashCode());
        final Object $employeeIds = this.getEmployeeIds();
        result = result * PRIME + ($employeeIds == null ? 43 : $employeeIds.hashCode());
        final Object $departmentIds = this.getDepartmentIds();
        result = result * PRIME + ($departmentIds == null ? 43 : $departmentIds.hashCode());
        return result;
    }

    /**
     * Prints every field in declaration order, showing null for unset lists and switches.
     */
    public String toString() {
        return "HrmBelongToDepartmentCondition(employeeIds=" + this.getEmployeeIds() + ", departmentIds=" + this.getDepartmentIds() + ", departmetContainSub=" + this.getDepartmetContainSub() + ", employeeInContainPartTime=" + this.getEmployeeInContainPartTime() + ")";
    }
}
