/*
 * Holds the filters for an employee selection search as pairs of strings, each value (name,
 * status, sub-company id, department id) paired with its own condition string, plus the tenant.
 * Every value is stored and returned unchanged except the tenant, which comes from the current
 * context.
 */
package com.zalmevel.common.hrm.entity;

import com.zalmevel.common.hrm.util.HrmContextUtil;

/**
 * 功能描述:条件
 *
 */
public class HrmEmployeeBrowserCondition {
    private String userName;
    private String userNameCondition;
    private String status;
    private String statusCondition;
    private String subcompanyId;
    private String subcompnayCondition;
    private String departmentId;
    private String departmentCondition;
    private String tenantKey;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserNameCondition() {
        return userNameCondition;
    }

    public void setUserNameCondition(String userNameCondition) {
        this.userNameCondition = userNameCondition;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusCondition() {
        return statusCondition;
    }

    public void setStatusCondition(String statusCondition) {
        this.statusCondition = statusCondition;
    }

    public String getSubcompanyId() {
        return subcompanyId;
    }

    public void setSubcompanyId(String subcompanyId) {
        this.subcompanyId = subcompanyId;
    }

    public String getSubcompnayCondition() {
        return subcompnayCondition;
    }

    public void setSubcompnayCondition(String subcompnayCondition) {
        this.subcompnayCondition = subcompnayCondition;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartmentCondition() {
        return departmentCondition;
    }

    public void setDepartmentCondition(String departmentCondition) {
        this.departmentCondition = departmentCondition;
    }

    /**
     * Returns the tenant from HrmContextUtil at the time of the call rather than from the
     * tenantKey field. Two calls made under different tenant contexts can therefore return
     * different keys, and no setter can override the result.
     */
    public String getTenantKey() {
        return HrmContextUtil.getCurrentTenantKey();
    }
}
