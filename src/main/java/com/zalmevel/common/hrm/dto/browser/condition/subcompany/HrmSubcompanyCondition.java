/*
 * Holds the filters for a subcompany lookup: the same fields as HrmOrganizationCondition plus
 * containSelectClosed. Most setters return this for chaining. setContainSelectClosed and
 * setVirtualId return void, so they must be called as separate statements, not inside a chain.
 */
package com.zalmevel.common.hrm.dto.browser.condition.subcompany;

import javax.validation.constraints.NotBlank;

import org.springframework.validation.annotation.Validated;

@Validated
public class HrmSubcompanyCondition {
    private Long id;
    private boolean containStop;
    /**
     * This is the only field with an explicit initial value, and it matches the boolean default of
     * false.
     */
    private boolean containSelectClosed = false;
    @NotBlank
    private String tenantKey;
    private boolean allLevel;
    private Long virtualId;
    /**
     * Stored as given. This class does not inspect or change it.
     */
    private String sqlwhere;
    private Integer datarank;

    public boolean isContainSelectClosed() {
        return containSelectClosed;
    }

    public void setContainSelectClosed(boolean containSelectClosed) {
        this.containSelectClosed = containSelectClosed;
    }

    public Long getId() {
        return id;
    }

    public HrmSubcompanyCondition setId(Long id) {
        this.id = id;
        return this;
    }

    public boolean isContainStop() {
        return containStop;
    }

    public HrmSubcompanyCondition setContainStop(boolean containStop) {
        this.containStop = containStop;
        return this;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public HrmSubcompanyCondition setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }

    public boolean isAllLevel() {
        return allLevel;
    }

    public HrmSubcompanyCondition setAllLevel(boolean allLevel) {
        this.allLevel = allLevel;
        return this;
    }

    public Long getVirtualId() {
        return virtualId;
    }

    /**
     * Returns void, unlike most setters here, so it ends any fluent chain.
     */
    public void setVirtualId(Long virtualId) {
        this.virtualId = virtualId;
    }

    public String getSqlwhere() {
        return sqlwhere;
    }

    public HrmSubcompanyCondition setSqlwhere(String sqlwhere) {
        this.sqlwhere = sqlwhere;
        return this;
    }

    public Integer getDatarank() {
        return datarank;
    }

    public HrmSubcompanyCondition setDatarank(Integer datarank) {
        this.datarank = datarank;
        return this;
    }
}
