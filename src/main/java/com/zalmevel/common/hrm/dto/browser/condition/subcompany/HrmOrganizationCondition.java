/*
 * Holds the filters for an organization lookup: an optional id and virtual id, whether stopped
 * entries and all levels are included, a raw where text, a data rank and a required tenant key.
 * Every setter returns this, so a condition can be built in one chained expression.
 */
package com.zalmevel.common.hrm.dto.browser.condition.subcompany;

import javax.validation.constraints.NotBlank;

import org.springframework.validation.annotation.Validated;

@Validated
public class HrmOrganizationCondition {

    /**
     * Stored exactly as given. This class does not inspect or change it.
     */
    private String sqlwhere;
    /**
     * A boxed Integer, so null means no rank was set.
     */
    private Integer datarank;
    private Long id;
    private boolean containStop;
    @NotBlank
    private String tenantKey;
    private boolean allLevel;
    private Long virtualId;


    public Long getId() {
        return id;
    }

    public HrmOrganizationCondition setId(Long id) {
        this.id = id;
        return this;
    }


    public boolean isContainStop() {
        return containStop;
    }

    public HrmOrganizationCondition setContainStop(boolean containStop) {
        this.containStop = containStop;
        return this;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public HrmOrganizationCondition setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }

    public boolean isAllLevel() {
        return allLevel;
    }

    public HrmOrganizationCondition setAllLevel(boolean allLevel) {
        this.allLevel = allLevel;
        return this;
    }

    public Long getVirtualId() {
        return virtualId;
    }

    public HrmOrganizationCondition setVirtualId(Long virtualId) {
        this.virtualId = virtualId;
        return this;
    }

    public String getSqlwhere() {
        return sqlwhere;
    }

    public HrmOrganizationCondition setSqlwhere(String sqlwhere) {
        this.sqlwhere = sqlwhere;
        return this;
    }

    public Integer getDatarank() {
        return datarank;
    }

    public HrmOrganizationCondition setDatarank(Integer datarank) {
        this.datarank = datarank;
        return this;
    }
}
