/*
 * Collects the filter values for a position query: a tenant key, string lists notnullList and
 * codeList, id lists parentList and ids, and a nullable canceled flag. Setters assign one field
 * each and return this, so a condition is assembled by chaining, with no validation or copying.
 * Because canceled is a Boolean wrapper, it has three states, and null stays distinct from FALSE
 * in both equals and hashCode. equals, hashCode and toString each cover all six fields.
 */
package com.zalmevel.common.hrm.domain.sqlcondition;

import java.io.Serializable;
import java.util.List;

/**
 * 岗位SQL条件
 */
public class HrmPositionSqlCondition implements Serializable {
    private String tenantKey;
    private List<String> notnullList;
    private List<String> codeList;
    private List<Long> parentList;
    /**
     * Three states: null, TRUE and FALSE. The getter returns the wrapper, so auto-unboxing it into
     * a boolean throws NullPointerException when it was never set.
     */
    private Boolean canceled;
    private List<Long> ids;

    public String getTenantKey() {
        return this.tenantKey;
    }

    public List<String> getNotnullList() {
        return this.notnullList;
    }

    public List<String> getCodeList() {
        return this.codeList;
    }

    public List<Long> getParentList() {
        return this.parentList;
    }

    public Boolean getCanceled() {
        return this.canceled;
    }

    public List<Long> getIds() {
        return this.ids;
    }

    public HrmPositionSqlCondition setTenantKey(final String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }

    /**
     * Like the other list setters, this keeps the caller's reference. Edits made to the list
     * afterwards change what this condition holds and how it hashes.
     */
    public HrmPositionSqlCondition setNotnullList(final List<String> notnullList) {
        this.notnullList = notnullList;
        return this;
    }

    public HrmPositionSqlCondition setCodeList(final List<String> codeList) {
        this.codeList = codeList;
        return this;
    }

    public HrmPositionSqlCondition setParentList(final List<Long> parentList) {
        this.parentList = parentList;
        return this;
    }

    public HrmPositionSqlCondition setCanceled(final Boolean canceled) {
        this.canceled = canceled;
        return this;
    }

    public HrmPositionSqlCondition setIds(final List<Long> ids) {
        this.ids = ids;
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof HrmPositionSqlCondition)) return false;
        final HrmPositionSqlCondition other = (HrmPositionSqlCondition) o;
        if (!other.canEqual((Object) this)) return false;
        // canceled is tested first with the same null-safe pattern as the object fields, so null
        // equals only null and FALSE never equals null.
        final Object this$canceled = this.getCanceled();
        final Object other$canceled = other.getCanceled();
        if (this$canceled == null ? other$canceled != null : !this$canceled.equals(other$canceled)) return false;
        final Object this$tenantKey = this.getTenantKey();
        final Object other$tenantKey = other.getTenantKey();
        if (this$tenantKey == null ? other$tenantKey != null : !this$tenantKey.equals(other$tenantKey)) return false;
        final Object this$notnullList = this.getNotnullList();
        final Object other$notnullList = other.getNotnullList();
        if (this$notnullList == null ? other$notnullList != null : !this$notnullList.equals(other$notnullList))
            return false;
        // codeList, parentList and ids compare through List.equals. Element order and duplicates
        // matter, so [5,5] differs from [5].
        final Object this$codeList = this.getCodeList();
        final Object other$codeList = other.getCodeList();
        if (this$codeList == null ? other$codeList != null : !this$codeList.equals(other$codeList)) return false;
        final Object this$parentList = this.getParentList();
        final Object other$parentList = other.getParentList();
        if (this$parentList == null ? other$parentList != null : !this$parentList.equals(other$parentList))
            return false;
        final Object this$ids = this.getIds();
        final Object other$ids = other.getIds();
        if (this$ids == null ? other$ids != null : !this$ids.equals(other$ids)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof HrmPositionSqlCondition;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // canceled contributes Boolean.hashCode (1231 for TRUE, 1237 for FALSE), or 43 when null.
        // With only canceled set to TRUE, the first step gives 1*59+1231=1290. Each of the five
        // null fields after it multiplies by 59 and adds 43, wrapping on int overflow.
        final Object $canceled = this.getCanceled();
        result = result * PRIME + ($canceled == null ? 43 : $canceled.hashCode());
        final Object $tenantKey = this.getTenantKey();
        result = result * PRIME + ($tenantKey == null ? 43 : $tenantKey.hashCode());
        final Object $notnullList = this.getNotnullList();
        result = result * PRIME + ($notnullList == null ? 43 : $notnullList.hashCode());
        final Object $codeList = this.getCodeList();
        result = result * PRIME + ($codeList == null ? 43 : $codeList.hashCode());
        final Object $parentList = this.getParentList();
        result = result * PRIME + ($parentList == null ? 43 : $parentList.hashCode());
        final Object $ids = this.getIds();
        result = result * PRIME + ($ids == null ? 43 : $ids.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Prints in declaration order rather than in the order equals compares; null fields show
        // as null.
        return "HrmPositionSqlCondition(tenantKey=" + this.getTenantKey() + ", notnullList=" + this.getNotnullList() + ", codeList=" + this.getCodeList() + ", parentList=" + this.getParentList() + ", canceled=" + this.getCanceled() + ", ids=" + this.getIds() + ")";
    }
}
