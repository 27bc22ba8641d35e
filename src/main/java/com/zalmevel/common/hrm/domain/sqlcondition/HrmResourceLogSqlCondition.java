/*
 * Holds the filter values for a resource log query: a creation-time range, a tenant key and a list
 * of source type strings. Setters assign one field each and return this for chaining, and nothing
 * is copied or checked. equals, hashCode and toString cover all three fields. The range is
 * compared, hashed and printed through HrmCommonRange's own methods, so whether two conditions are
 * equal depends on how that type defines equality.
 */
package com.zalmevel.common.hrm.domain.sqlcondition;

import com.zalmevel.common.hrm.domain.organization.HrmCommonRange;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 人员操作日志 SQL 条件实体。
 */
public class HrmResourceLogSqlCondition implements Serializable {
    /**
     * Range over Date values. The setter keeps the given range object itself rather than a copy.
     */
    private HrmCommonRange<Date> createTime;
    private String tenantKey;
    private List<String> sourceTypeList;

    public HrmCommonRange<Date> getCreateTime() {
        return this.createTime;
    }

    public String getTenantKey() {
        return this.tenantKey;
    }

    public List<String> getSourceTypeList() {
        return this.sourceTypeList;
    }

    public HrmResourceLogSqlCondition setCreateTime(final HrmCommonRange<Date> createTime) {
        this.createTime = createTime;
        return this;
    }

    public HrmResourceLogSqlCondition setTenantKey(final String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }

    /**
     * Keeps the caller's list reference; a null list and an empty list remain distinct for equals
     * and hashCode.
     */
    public HrmResourceLogSqlCondition setSourceTypeList(final List<String> sourceTypeList) {
        this.sourceTypeList = sourceTypeList;
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof HrmResourceLogSqlCondition)) return false;
        final HrmResourceLogSqlCondition other = (HrmResourceLogSqlCondition) o;
        if (!other.canEqual((Object) this)) return false;
        // createTime is checked first. A null range matches only another null range; otherwise
        // HrmCommonRange.equals decides.
        final Object this$createTime = this.getCreateTime();
        final Object other$createTime = other.getCreateTime();
        if (this$createTime == null ? other$createTime != null : !this$createTime.equals(other$createTime))
            return false;
        final Object this$tenantKey = this.getTenantKey();
        final Object other$tenantKey = other.getTenantKey();
        if (this$tenantKey == null ? other$tenantKey != null : !this$tenantKey.equals(other$tenantKey)) return false;
        final Object this$sourceTypeList = this.getSourceTypeList();
        final Object other$sourceTypeList = other.getSourceTypeList();
        // List.equals makes order and duplicates significant, so two lists holding the same source
        // types in different order do not match.
        if (this$sourceTypeList == null ? other$sourceTypeList != null : !this$sourceTypeList.equals(other$sourceTypeList))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof HrmResourceLogSqlCondition;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // Uses multiplier 59 and 43 for each null field. An empty condition hashes as 1*59+43=102,
        // then 102*59+43=6061, then 6061*59+43=357642.
        final Object $createTime = this.getCreateTime();
        result = result * PRIME + ($createTime == null ? 43 : $createTime.hashCode());
        final Object $tenantKey = this.getTenantKey();
        result = result * PRIME + ($tenantKey == null ? 43 : $tenantKey.hashCode());
        final Object $sourceTypeList = this.getSourceTypeList();
        result = result * PRIME + ($sourceTypeList == null ? 43 : $sourceTypeList.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // createTime is rendered by its own toString and sourceTypeList by the list's toString;
        // null fields print as null.
        return "HrmResourceLogSqlCondition(createTime=" + this.getCreateTime() + ", tenantKey=" + this.getTenantKey() + ", sourceTypeList=" + this.getSourceTypeList() + ")";
    }
}
