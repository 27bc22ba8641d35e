/*
 * Bundles a tenant key, a list of department ids, a where-clause string and a showNoAccount flag
 * into one serializable condition object. Each setter returns this for chaining, and equals,
 * hashCode and toString are written out explicitly over all four fields.
 */
package com.zalmevel.common.hrm.entity.department;

import java.io.Serializable;
import java.util.List;

public class HrmDepartCountCondition implements Serializable {

    private String tenantKey;
    private List<Long> deptIds;
    private String sqlwhere;
    private boolean showNoAccount;

    public String getTenantKey() {
        return tenantKey;
    }

    public List<Long> getDeptIds() {
        return deptIds;
    }

    public String getSqlwhere() {
        return sqlwhere;
    }

    public boolean isShowNoAccount() {
        return showNoAccount;
    }

    public HrmDepartCountCondition setTenantKey(final String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }

    public HrmDepartCountCondition setDeptIds(final List<Long> deptIds) {
        this.deptIds = deptIds;
        return this;
    }

    public HrmDepartCountCondition setSqlwhere(final String sqlwhere) {
        this.sqlwhere = sqlwhere;
        return this;
    }

    public HrmDepartCountCondition setShowNoAccount(final boolean showNoAccount) {
        this.showNoAccount = showNoAccount;
        return this;
    }

    /**
     * Equality needs the same flag and, for each reference field, both values null or equal by
     * equals; the id lists compare element by element in order under the List.equals contract.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof HrmDepartCountCondition)) return false;
        final HrmDepartCountCondition other = (HrmDepartCountCondition) o;
        // Asking the other object's canEqual lets a subclass that overrides canEqual refuse
        // equality with a plain instance, which keeps equals symmetric.
        if (!other.canEqual((Object) this)) return false;
        if (this.isShowNoAccount() != other.isShowNoAccount()) return false;
        final Object this$tenantKey = this.getTenantKey();
        final Object other$tenantKey = other.getTenantKey();
        if (this$tenantKey == null ? other$tenantKey != null : !this$tenantKey.equals(other$tenantKey)) return false;
        final Object this$deptIds = this.getDeptIds();
        final Object other$deptIds = other.getDeptIds();
        if (this$deptIds == null ? other$deptIds != null : !this$deptIds.equals(other$deptIds)) return false;
        final Object this$sqlwhere = this.getSqlwhere();
        final Object other$sqlwhere = other.getSqlwhere();
        if (this$sqlwhere == null ? other$sqlwhere != null : !this$sqlwhere.equals(other$sqlwhere)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof HrmDepartCountCondition;
    }

    @Override
    public int hashCode() {
        // Each field folds in as result*59 + part, with 79 or 97 for the flag and 43 for a null;
        // with the flag false and every other field null: 1*59+97=156, 156*59+43=9247,
        // 9247*59+43=545616, 545616*59+43=32191387. Large values wrap silently under int overflow.
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + (this.isShowNoAccount() ? 79 : 97);
        final Object $tenantKey = this.getTenantKey();
        result = result * PRIME + ($tenantKey == null ? 43 : $tenantKey.hashCode());
        final Object $deptIds = this.getDeptIds();
        result = result * PRIME + ($deptIds == null ? 43 : $deptIds.hashCode());
        final Object $sqlwhere = this.getSqlwhere();
        result = result * PRIME + ($sqlwhere == null ? 43 : $sqlwhere.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Prints the list through its own toString and the flag as true or false; null fields
        // print as null.
        return "HrmDepartCountCondition(tenantKey=" + this.getTenantKey() + ", deptIds=" + this.getDeptIds() + ", sqlwhere=" + this.getSqlwhere() + ", showNoAccount=" + this.isShowNoAccount() + ")";
    }

}
