/*
 * Holds five strings, email, jobNum, mobile, username and tenantKey, each with a setter that
 * returns this for chaining. All are optional at this level: unset fields read as null, and
 * nothing here requires any of them or checks their format.
 */
package com.zalmevel.common.hrm.dto.req;

public class QueryUsersByParamReq {

    /**
     * Stored as given; nothing here trims or lowercases it.
     */
    private String email;
    private String jobNum;
    private String mobile;
    private String tenantKey;
    private String username;

    public String getEmail() {
        return email;
    }

    public QueryUsersByParamReq setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getJobNum() {
        return jobNum;
    }

    public QueryUsersByParamReq setJobNum(String jobNum) {
        this.jobNum = jobNum;
        return this;
    }

    public String getMobile() {
        return mobile;
    }

    public QueryUsersByParamReq setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public QueryUsersByParamReq setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }

    public String getUsername() {
        return username;
    }

    public QueryUsersByParamReq setUsername(String username) {
        this.username = username;
        return this;
    }
}
