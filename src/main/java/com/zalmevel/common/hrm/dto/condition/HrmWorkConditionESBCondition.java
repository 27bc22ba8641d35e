/*
 * Filter holding employee ids, flow ids and a tenant key, with setters that return this so calls
 * chain, and field-by-field equals, hashCode and toString. The setters keep the caller's list
 * references rather than copies, so changing a list after setting it changes this condition's
 * equality and hash.
 */
package com.zalmevel.common.hrm.dto.condition;

import java.io.Serializable;
import java.util.List;

import lombok.experimental.Accessors;

@Accessors(chain = true)
public class HrmWorkConditionESBCondition implements Serializable {
    private List<Long> employeeIds;
    private List<Long> flowIds;
    private String tenantKey;

    public List<Long> getEmployeeIds() {
        return this.employeeIds;
    }

    public List<Long> getFlowIds() {
        return this.flowIds;
    }

    public String getTenantKey() {
        return this.tenantKey;
    }

    public HrmWorkConditionESBCondition setEmployeeIds(final List<Long> employeeIds) {
        this.employeeIds = employeeIds;
        return this;
    }

    public HrmWorkConditionESBCondition setFlowIds(final List<Long> flowIds) {
        this.flowIds = flowIds;
        return this;
    }

    public HrmWorkConditionESBCondition setTenantKey(final String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }

    /**
     * Equal only when the other object is this type, its canEqual accepts this one, and each field
     * matches null-safely; lists match by List.equals, so the same ids in another order make the
     * conditions differ.
     */
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof HrmWorkConditionESBCondition)) return false;
        final HrmWorkConditionESBCondition other = (HrmWorkConditionESBCondition) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$employeeIds = this.getEmployeeIds();
        final Object other$employeeIds = other.getEmployeeIds();
        if (this$employeeIds == null ? other$employeeIds != null : !this$employeeIds.equals(other$employeeIds))
            return false;
        final Object this$flowIds = this.getFlowIds();
        final Object other$flowIds = other.getFlowIds();
        if (this$flowIds == null ? other$flowIds != null : !this$flowIds.equals(other$flowIds)) return false;
        final Object this$tenantKey = this.getTenantKey();
        final Object other$tenantKey = other.getTenantKey();
        if (this$tenantKey == null ? other$tenantKey != null : !this$tenantKey.equals(other$tenantKey)) return false;
        return true;
    }

    /**
     * A subclass that overrides this to require its own type stops plain instances from equaling
     * it, which keeps equals symmetric.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof HrmWorkConditionESBCondition;
    }

    /**
     * Folds each field's hash with multiplier 59, using 43 for null; with all three null the
     * result goes 1*59+43=102, 102*59+43=6061, 6061*59+43=357642, and larger values simply wrap in
     * int arithmetic.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $employeeIds = this.getEmployeeIds();
        result = result * PRIME + ($employeeIds == null ? 43 : $employeeIds.hashCode());
        final Object $flowIds = this.getFlowIds();
        result = result * PRIME + ($flowIds == null ? 43 : $flowIds.hashCode());
        final Object $tenantKey = this.getTenantKey();
        result = result * PRIME + ($tenantKey == null ? 43 : $tenantKey.hashCode());
        return result;
    }

    public String toString() {
        return "HrmWorkConditionESBCondition(employeeIds=" + this.getEmployeeIds() + ", flowIds=" + this.getFlowIds() + ", tenantKey=" + this.getTenantKey() + ")";
    }
}
