/*
 * Holds the filter values for a group-link query: a tenant key, lists of group ids and member ids,
 * a select string, and two flags, includeSub and containDisable. Each fluent setter stores its
 * argument and returns this, so a condition is built by chaining calls. The object stays mutable
 * afterwards. equals, hashCode and toString all read all six fields through the getters, so two
 * conditions built from the same values compare equal and hash alike.
 */
package com.zalmevel.common.hrm.domain.sqlcondition;

import java.io.Serializable;
import java.util.List;

/**
 * 用户分组SQL条件
 */
public class HrmOrgGroupLinkSqlCondition implements Serializable {
    private String tenantKey;
    private List<Long> groupIds;
    /**
     * Setters assign the caller's list reference as is. Later edits to that list show through
     * here. A null list and an empty list are distinct values for equals and hashCode.
     */
    private List<Long> groupMemberList;
    private String select;
    private boolean includeSub;
    private boolean containDisable;

    public String getTenantKey() {
        return this.tenantKey;
    }

    public List<Long> getGroupIds() {
        return this.groupIds;
    }

    public List<Long> getGroupMemberList() {
        return this.groupMemberList;
    }

    public String getSelect() {
        return this.select;
    }

    public boolean isIncludeSub() {
        return this.includeSub;
    }

    public boolean isContainDisable() {
        return this.containDisable;
    }

    public HrmOrgGroupLinkSqlCondition setTenantKey(final String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }

    public HrmOrgGroupLinkSqlCondition setGroupIds(final List<Long> groupIds) {
        this.groupIds = groupIds;
        return this;
    }

    public HrmOrgGroupLinkSqlCondition setGroupMemberList(final List<Long> groupMemberList) {
        this.groupMemberList = groupMemberList;
        return this;
    }

    public HrmOrgGroupLinkSqlCondition setSelect(final String select) {
        this.select = select;
        return this;
    }

    public HrmOrgGroupLinkSqlCondition setIncludeSub(final boolean includeSub) {
        this.includeSub = includeSub;
        return this;
    }

    public HrmOrgGroupLinkSqlCondition setContainDisable(final boolean containDisable) {
        this.containDisable = containDisable;
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        // The identity check short-cuts first. The instanceof test then rejects null and unrelated
        // types.
        if (o == this) return true;
        if (!(o instanceof HrmOrgGroupLinkSqlCondition)) return false;
        final HrmOrgGroupLinkSqlCondition other = (HrmOrgGroupLinkSqlCondition) o;
        if (!other.canEqual((Object) this)) return false;
        // The primitive flags are compared first. The object fields follow with a null-safe test,
        // where two nulls match and a single null mismatches. Lists use List.equals, so order and
        // repeats count: [1,2] differs from [2,1].
        if (this.isIncludeSub() != other.isIncludeSub()) return false;
        if (this.isContainDisable() != other.isContainDisable()) return false;
        final Object this$tenantKey = this.getTenantKey();
        final Object other$tenantKey = other.getTenantKey();
        if (this$tenantKey == null ? other$tenantKey != null : !this$tenantKey.equals(other$tenantKey)) return false;
        final Object this$groupIds = this.getGroupIds();
        final Object other$groupIds = other.getGroupIds();
        if (this$groupIds == null ? other$groupIds != null : !this$groupIds.equals(other$groupIds)) return false;
        final Object this$groupMemberList = this.getGroupMemberList();
        final Object other$groupMemberList = other.getGroupMemberList();
        if (this$groupMemberList == null ? other$groupMemberList != null : !this$groupMemberList.equals(other$groupMemberList))
            return false;
        final Object this$select = this.getSelect();
        final Object other$select = other.getSelect();
        if (this$select == null ? other$select != null : !this$select.equals(other$select)) return false;
        return true;
    }

    /**
     * The other side's canEqual is consulted from equals. A subclass that narrows this to its own
     * type therefore cannot equal a plain instance in either direction.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof HrmOrgGroupLinkSqlCondition;
    }

    @Override
    public int hashCode() {
        // Fields are folded in a fixed order with multiplier 59: true adds 79, false adds 97 and
        // null adds 43. For example, includeSub true and containDisable false give 1*59+79=138,
        // then 138*59+97=8239, before the four object fields. Arithmetic wraps silently on int
        // overflow. Changing any field after using the object as a hash key changes its hash.
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + (this.isIncludeSub() ? 79 : 97);
        result = result * PRIME + (this.isContainDisable() ? 79 : 97);
        final Object $tenantKey = this.getTenantKey();
        result = result * PRIME + ($tenantKey == null ? 43 : $tenantKey.hashCode());
        final Object $groupIds = this.getGroupIds();
        result = result * PRIME + ($groupIds == null ? 43 : $groupIds.hashCode());
        final Object $groupMemberList = this.getGroupMemberList();
        result = result * PRIME + ($groupMemberList == null ? 43 : $groupMemberList.hashCode());
        final Object $select = this.getSelect();
        result = result * PRIME + ($select == null ? 43 : $select.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Prints every field; null fields appear as the text null, and lists use their own
        // toString.
        return "HrmOrgGroupLinkSqlCondition(tenantKey=" + this.getTenantKey() + ", groupIds=" + this.getGroupIds() + ", groupMemberList=" + this.getGroupMemberList() + ", select=" + this.getSelect() + ", includeSub=" + this.isIncludeSub() + ", containDisable=" + this.isContainDisable() + ")";
    }
}
