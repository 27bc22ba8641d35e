/*
 * Holds the inputs of a query on employees for a virtual id: a where fragment, the selected
 * columns, a list of subcompany ids, the tenant key and whether subordinates are included. Every
 * setter returns this object, so a condition is built in one chain.
 */
package com.zalmevel.common.hrm.domain.sqlcondition;

import java.util.List;

public class HrmVirtualEmpSqlCondition {

    /**
     * Plain SQL text stored as given; nothing in this class checks or escapes it.
     */
    private String andSqlwhere;
    /**
     * A primitive, so a new condition starts at false and this flag is never null.
     */
    private boolean containSubordinates;
    private String select;
    private List<Long> subcompanyIds;
    private String tenantKey;
    /**
     * Boxed, so it stays null until a setter gives it a value.
     */
    private Long virtualId;

    public String getAndSqlwhere() {
        return andSqlwhere;
    }

    public HrmVirtualEmpSqlCondition setAndSqlwhere(String andSqlwhere) {
        this.andSqlwhere = andSqlwhere;
        return this;
    }

    public boolean isContainSubordinates() {
        return containSubordinates;
    }

    public HrmVirtualEmpSqlCondition setContainSubordinates(boolean containSubordinates) {
        this.containSubordinates = containSubordinates;
        return this;
    }

    public String getSelect() {
        return select;
    }

    public HrmVirtualEmpSqlCondition setSelect(String select) {
        this.select = select;
        return this;
    }

    public List<Long> getSubcompanyIds() {
        return subcompanyIds;
    }

    public HrmVirtualEmpSqlCondition setSubcompanyIds(List<Long> subcompanyIds) {
        this.subcompanyIds = subcompanyIds;
        return this;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public HrmVirtualEmpSqlCondition setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }

    public Long getVirtualId() {
        return virtualId;
    }

    public HrmVirtualEmpSqlCondition setVirtualId(Long virtualId) {
        this.virtualId = virtualId;
        return this;
    }
}
