/*
 * Holds the inputs of a link query: the cid and pid values, each given as an id list, as a ready
 * where fragment or both, plus the selected columns and the tenant key. Each setter returns this
 * object, so a condition is built in one chain. No method here checks or combines the fields; a
 * field left unset stays null.
 */
package com.zalmevel.common.hrm.domain.sqlcondition;

import java.util.List;

public class HrmDeptLinkSqlCondition {

    private List<Long> cidList;
    /**
     * Plain SQL text kept beside cidList; this class neither checks it nor merges it with the
     * list, so a caller may set both.
     */
    private String cidSqlwhere;
    private List<Long> pidList;
    private String pidSqlwhere;
    /**
     * Holds the column part of the statement as plain text.
     */
    private String select;
    private String tenantKey;

    public List<Long> getCidList() {
        return cidList;
    }

    public HrmDeptLinkSqlCondition setCidList(List<Long> cidList) {
        this.cidList = cidList;
        return this;
    }

    public String getCidSqlwhere() {
        return cidSqlwhere;
    }

    public HrmDeptLinkSqlCondition setCidSqlwhere(String cidSqlwhere) {
        this.cidSqlwhere = cidSqlwhere;
        return this;
    }

    public List<Long> getPidList() {
        return pidList;
    }

    public HrmDeptLinkSqlCondition setPidList(List<Long> pidList) {
        this.pidList = pidList;
        return this;
    }

    public String getPidSqlwhere() {
        return pidSqlwhere;
    }

    public HrmDeptLinkSqlCondition setPidSqlwhere(String pidSqlwhere) {
        this.pidSqlwhere = pidSqlwhere;
        return this;
    }

    public String getSelect() {
        return select;
    }

    public HrmDeptLinkSqlCondition setSelect(String select) {
        this.select = select;
        return this;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public HrmDeptLinkSqlCondition setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }
}
