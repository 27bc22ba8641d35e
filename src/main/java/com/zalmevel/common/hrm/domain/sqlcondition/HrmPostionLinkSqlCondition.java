/*
 * Holds a tenant key and a pid list as a chainable, mutable filter object, where each setter
 * assigns its field and returns this. equals and hashCode cover both fields null-safely, and
 * toString prints them.
 */
package com.zalmevel.common.hrm.domain.sqlcondition;

import java.io.Serializable;
import java.util.List;

/**
 * 岗位联动 条件属性实体。
 */
public class HrmPostionLinkSqlCondition implements Serializable {
    private String tenantKey;
    private List<Long> pidList;

    public String getTenantKey() {
        return this.tenantKey;
    }

    public List<Long> getPidList() {
        return this.pidList;
    }

    public HrmPostionLinkSqlCondition setTenantKey(final String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }

    /**
     * Stores the list reference itself, so changes the caller makes to it later alter this
     * condition's equality and hash.
     */
    public HrmPostionLinkSqlCondition setPidList(final List<Long> pidList) {
        this.pidList = pidList;
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof HrmPostionLinkSqlCondition)) return false;
        final HrmPostionLinkSqlCondition other = (HrmPostionLinkSqlCondition) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$tenantKey = this.getTenantKey();
        final Object other$tenantKey = other.getTenantKey();
        if (this$tenantKey == null ? other$tenantKey != null : !this$tenantKey.equals(other$tenantKey)) return false;
        final Object this$pidList = this.getPidList();
        final Object other$pidList = other.getPidList();
        // pidList equality uses List.equals, so [3,4] and [4,3] differ, and null differs from an
        // empty list.
        if (this$pidList == null ? other$pidList != null : !this$pidList.equals(other$pidList)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof HrmPostionLinkSqlCondition;
    }

    @Override
    public int hashCode() {
        // With both fields null, the hash is 1*59+43=102, then 102*59+43=6061. A non-null field
        // substitutes its own hashCode for 43 at its step.
        final int PRIME = 59;
        int result = 1;
        final Object $tenantKey = this.getTenantKey();
        result = result * PRIME + ($tenantKey == null ? 43 : $tenantKey.hashCode());
        final Object $pidList = this.getPidList();
        result = result * PRIME + ($pidList == null ? 43 : $pidList.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "HrmPostionLinkSqlCondition(tenantKey=" + this.getTenantKey() + ", pidList=" + this.getPidList() + ")";
    }
}
