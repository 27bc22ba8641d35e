/*
 * Holds the filters of a query on dismission log rows: a rehire time range, a rehired flag and the
 * tenant key, each set through a setter that returns this object for chaining.
 */
package com.zalmevel.common.hrm.domain.sqlcondition;

import java.util.Date;
import com.zalmevel.common.hrm.domain.organization.HrmCommonRange;

public class HrmDimissionLogSqlCondition {

    /**
     * Either end of the range may be null, which leaves that side of the time window open.
     */
    private HrmCommonRange<Date> rehireTime;
    /**
     * Boxed, so null is a third state apart from true and false.
     */
    private Boolean rehired;
    private String tenantKey;

    public HrmCommonRange<Date> getRehireTime() {
        return rehireTime;
    }

    public HrmDimissionLogSqlCondition setRehireTime(HrmCommonRange<Date> rehireTime) {
        this.rehireTime = rehireTime;
        return this;
    }

    public Boolean getRehired() {
        return rehired;
    }

    public HrmDimissionLogSqlCondition setRehired(Boolean rehired) {
        this.rehired = rehired;
        return this;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public HrmDimissionLogSqlCondition setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }
}
