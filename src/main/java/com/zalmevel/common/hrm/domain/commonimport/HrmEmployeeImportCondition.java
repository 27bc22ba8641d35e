/*
 * Groups the employee values id, jobNum, username and status with organisation values: a single
 * orgId, a list orgList and a nested HrmOrgImportCondition. Every setter stores its argument and
 * returns this, so conditions chain. No field is required or checked here.
 */
package com.zalmevel.common.hrm.domain.commonimport;

import java.util.List;

public class HrmEmployeeImportCondition {

    /**
     * The nested organisation condition is held by reference and stays null until set.
     */
    private HrmOrgImportCondition hrmOrgImportCondition;
    private Long id;
    private String jobNum;
    private Long orgId;
    /**
     * Holds the caller's own list rather than a copy, so later changes the caller makes to it show
     * here.
     */
    private List<Long> orgList;
    private String status;
    private String username;

    public HrmOrgImportCondition getHrmOrgImportCondition() {
        return hrmOrgImportCondition;
    }

    public HrmEmployeeImportCondition setHrmOrgImportCondition(HrmOrgImportCondition hrmOrgImportCondition) {
        this.hrmOrgImportCondition = hrmOrgImportCondition;
        return this;
    }

    public Long getId() {
        return id;
    }

    public HrmEmployeeImportCondition setId(Long id) {
        this.id = id;
        return this;
    }

    public String getJobNum() {
        return jobNum;
    }

    public HrmEmployeeImportCondition setJobNum(String jobNum) {
        this.jobNum = jobNum;
        return this;
    }

    public Long getOrgId() {
        return orgId;
    }

    public HrmEmployeeImportCondition setOrgId(Long orgId) {
        this.orgId = orgId;
        return this;
    }

    public List<Long> getOrgList() {
        return orgList;
    }

    public HrmEmployeeImportCondition setOrgList(List<Long> orgList) {
        this.orgList = orgList;
        return this;
    }

    public String getStatus() {
        return status;
    }

    public HrmEmployeeImportCondition setStatus(String status) {
        this.status = status;
        return this;
    }

    public String getUsername() {
        return username;
    }

    public HrmEmployeeImportCondition setUsername(String username) {
        this.username = username;
        return this;
    }
}
