/*
 * Carries the inputs of an organization relation query: the organization ids, the query type, and
 * a tenant key. It also holds flags for including the queried organizations, disabled ones and the
 * virtual id, plus optional SQL where text for the parent and child sides. Every setter returns
 * this, so a condition can be built in one chained expression. The fields are plain state with no
 * checks between them.
 */
package com.zalmevel.common.hrm.domain.orgrelation;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import org.springframework.validation.annotation.Validated;

/**
 * 跟组织关系查询相关的查询参数
 */
@Validated
public class HrmOrgRelationCodition implements Serializable {

    /**
     * 查询的组织id集合
     */
    private List<Long> ids = Collections.EMPTY_LIST;
    /**
     * 结果集合是否包含查询的组织
     */
    private boolean containCurrent;

    private String pidSqlwhere;

    private String cidSqlwhere;

    private HrmOrgRelationQueryType queryType;

    private String tenantKey;

    private boolean constainDisableOrg;

    /**
     * Defaults to 1 until setVirtualId replaces it; the separate noVirtual flag does not change
     * this value.
     */
    private Long virtualId =1L;

    private boolean noVirtual;

    private boolean sqlwhereQuery;

    public List<Long> getIds() {
        return ids;
    }

    /**
     * Stores the given list as is, without copying. Until this is called, getIds returns the
     * shared immutable Collections.EMPTY_LIST, so adding to that result throws
     * UnsupportedOperationException.
     */
    public HrmOrgRelationCodition setIds(List<Long> ids) {
        this.ids = ids;
        return this;
    }

    public HrmOrgRelationQueryType getQueryType() {
        return queryType;
    }

    public HrmOrgRelationCodition setQueryType(HrmOrgRelationQueryType queryType) {
        this.queryType = queryType;
        return this;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public HrmOrgRelationCodition setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }

    public boolean isContainCurrent() {
        return containCurrent;
    }

    public HrmOrgRelationCodition setContainCurrent(boolean containCurrent) {
        this.containCurrent = containCurrent;
        return this;
    }

    public boolean isConstainDisableOrg() {
        return constainDisableOrg;
    }

    public HrmOrgRelationCodition setConstainDisableOrg(boolean constainDisableOrg) {
        this.constainDisableOrg = constainDisableOrg;
        return this;
    }

    public Long getVirtualId() {
        return virtualId;
    }

    /**
     * Accepts null, which replaces the default of 1.
     */
    public HrmOrgRelationCodition setVirtualId(Long virtualId) {
        this.virtualId = virtualId;
        return this;
    }

    public String getPidSqlwhere() {
        return pidSqlwhere;
    }

    public HrmOrgRelationCodition setPidSqlwhere(String pidSqlwhere) {
        this.pidSqlwhere = pidSqlwhere;
        return this;
    }

    public boolean isNoVirtual() {
        return noVirtual;
    }

    public HrmOrgRelationCodition setNoVirtual(boolean noVirtual) {
        this.noVirtual = noVirtual;
        return this;
    }

    public String getCidSqlwhere() {
        return cidSqlwhere;
    }

    public HrmOrgRelationCodition setCidSqlwhere(String cidSqlwhere) {
        this.cidSqlwhere = cidSqlwhere;
        return this;
    }

    public boolean isSqlwhereQuery() {
        return sqlwhereQuery;
    }

    /**
     * Only stores the flag; nothing here ties it to whether pidSqlwhere or cidSqlwhere is set.
     */
    public HrmOrgRelationCodition setSqlwhereQuery(boolean sqlwhereQuery) {
        this.sqlwhereQuery = sqlwhereQuery;
        return this;
    }

}
