/*
 * Holds the inputs of a query that relates jobset levels and positions: two id lists and the
 * tenant key, all set through chained setters that return this object.
 */
package com.zalmevel.common.hrm.domain.sqlcondition;

import java.util.List;

public class HrmPosJobsetLevelSqlCondtion {

    /**
     * Left null when never set; this class does not turn a missing list into an empty one.
     */
    private List<Long> jobsetlevelIds;
    private List<Long> positions;
    private String tenantKey;

    public List<Long> getJobsetlevelIds() {
        return jobsetlevelIds;
    }

    public HrmPosJobsetLevelSqlCondtion setJobsetlevelIds(List<Long> jobsetlevelIds) {
        this.jobsetlevelIds = jobsetlevelIds;
        return this;
    }

    public List<Long> getPositions() {
        return positions;
    }

    public HrmPosJobsetLevelSqlCondtion setPositions(List<Long> positions) {
        this.positions = positions;
        return this;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public HrmPosJobsetLevelSqlCondtion setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }
}
