/*
 * Carries the filter values for a group query: a select string, a list of top group ids, a tenant
 * key and a containDisable flag. Each setter assigns one field and returns this for chaining, and
 * the object stays mutable. equals, hashCode and toString cover all four fields, so conditions
 * with matching values act as the same map key while they are left unchanged.
 */
package com.zalmevel.common.hrm.domain.sqlcondition;

import java.io.Serializable;
import java.util.List;

/**
 * 用户分组SQL条件
 */
public class HrmOrgGroupSqlCondition implements Serializable {
    private String select;
    private List<Long> topGroupIdList;
    private String tenantKey;
    private boolean containDisable;

    public String getSelect() {
        return this.select;
    }

    public List<Long> getTopGroupIdList() {
        return this.topGroupIdList;
    }

    public String getTenantKey() {
        return this.tenantKey;
    }

    public boolean isContainDisable() {
        return this.containDisable;
    }

    public HrmOrgGroupSqlCondition setSelect(final String select) {
        this.select = select;
        return this;
    }

    /**
     * Stores the given list reference without copying. A null list (hash contribution 43) and an
     * empty list (List.hashCode 1) are different values here.
     */
    public HrmOrgGroupSqlCondition setTopGroupIdList(final List<Long> topGroupIdList) {
        this.topGroupIdList = topGroupIdList;
        return this;
    }

    public HrmOrgGroupSqlCondition setTenantKey(final String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }

    public HrmOrgGroupSqlCondition setContainDisable(final boolean containDisable) {
        this.containDisable = containDisable;
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof HrmOrgGroupSqlCondition)) return false;
        final HrmOrgGroupSqlCondition other = (HrmOrgGroupSqlCondition) o;
        if (!other.canEqual((Object) this)) return false;
        // The flag decides first. Then select, topGroupIdList and tenantKey are matched
        // null-safely, with two nulls counting as equal and list order mattering.
        if (this.isContainDisable() != other.isContainDisable()) return false;
        final Object this$select = this.getSelect();
        final Object other$select = other.getSelect();
        if (this$select == null ? other$select != null : !this$select.equals(other$select)) return false;
        final Object this$topGroupIdList = this.getTopGroupIdList();
        final Object other$topGroupIdList = other.getTopGroupIdList();
        if (this$topGroupIdList == null ? other$topGroupIdList != null : !this$topGroupIdList.equals(other$topGroupIdList))
            return false;
        final Object this$tenantKey = this.getTenantKey();
        final Object other$tenantKey = other.getTenantKey();
        if (this$tenantKey == null ? other$tenantKey != null : !this$tenantKey.equals(other$tenantKey)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof HrmOrgGroupSqlCondition;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // Uses multiplier 59, with 79 or 97 for the flag and 43 for null. With containDisable
        // false and everything else null, the steps are 1*59+97=156, 156*59+43=9247,
        // 9247*59+43=545616 and 545616*59+43=32191387. Mutating a field later changes this value.
        result = result * PRIME + (this.isContainDisable() ? 79 : 97);
        final Object $select = this.getSelect();
        result = result * PRIME + ($select == null ? 43 : $select.hashCode());
        final Object $topGroupIdList = this.getTopGroupIdList();
        result = result * PRIME + ($topGroupIdList == null ? 43 : $topGroupIdList.hashCode());
        final Object $tenantKey = this.getTenantKey();
        result = result * PRIME + ($tenantKey == null ? 43 : $tenantKey.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Null fields print as null; the list prints through its own toString.
        return "HrmOrgGroupSqlCondition(select=" + this.getSelect() + ", topGroupIdList=" + this.getTopGroupIdList() + ", tenantKey=" + this.getTenantKey() + ", containDisable=" + this.isContainDisable() + ")";
    }
}
