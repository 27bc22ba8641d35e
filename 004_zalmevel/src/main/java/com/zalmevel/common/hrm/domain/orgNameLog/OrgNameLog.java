package com.zalmevel.common.hrm.domain.orgNameLog;

public class OrgNameLog {

    private Object createTime;
    private Long id;
    private String orgName;

    public Object getCreateTime() {
        return createTime;
    }

    public OrgNameLog setCreateTime(Object createTime) {
        this.createTime = createTime;
        return this;
    }

    public Long getId() {
        return id;
    }

    public OrgNameLog setId(Long id) {
        this.id = id;
        return this;
    }

    public String getOrgName() {
        return orgName;
    }

    public OrgNameLog setOrgName(String orgName) {
        this.orgName = orgName;
        return this;
    }
}
