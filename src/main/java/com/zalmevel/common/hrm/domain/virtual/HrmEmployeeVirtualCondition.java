/*
 * Holds the filter values for a virtual-organization employee lookup as a mutable, serializable
 * bean. Each setter stores its argument as given, with no copy, null check or validation, and
 * returns the same instance so calls can be chained, e.g. new
 * HrmEmployeeVirtualCondition().setTenantKey(k).setEmployeeIdList(ids). Getters hand back the
 * stored references, so a list the caller changes after setting it is seen through the getter. Any
 * field never set stays null.
 */
package com.zalmevel.common.hrm.domain.virtual;

import java.io.Serializable;
import java.util.List;

/**
 * 虚拟组织关联查询条件
 */
public class HrmEmployeeVirtualCondition implements Serializable {

    /**
     * 虚拟组织人员对应的id 列表
     */
    private List<Long> virtualIdList;

    /**
     * 虚拟组织人员id
     */
    private List<Long> employeeIdList;

    /**
     * 租户key
     */
    private String tenantKey;

    /**
     * 保存虚拟组织对应 上级id
     */
    private List<Long> superiorList;

    /**
     * 部门id 列表
     */
    private List<Long> departmentList;

    /**
     * 分部id 列表
     */
    private List<Long> subcompanyList;

    /**
     * 搜索关键字
     */
    private String username;


    /**
     * Raw string, stored and returned unchanged; nothing in this class checks or builds it.
     */
    private String sqlwhere;

    /**
     * Held by reference like the other lists and null until set.
     */
    private List<String> selectList;


    public List<Long> getVirtualIdList() {
        return virtualIdList;
    }

    /**
     * Returns this instead of void so setters can be chained; every setter below follows the same
     * pattern.
     */
    public HrmEmployeeVirtualCondition setVirtualIdList(List<Long> virtualIdList) {
        this.virtualIdList = virtualIdList;
        return this;
    }

    public List<Long> getEmployeeIdList() {
        return employeeIdList;
    }

    public HrmEmployeeVirtualCondition setEmployeeIdList(List<Long> employeeIdList) {
        this.employeeIdList = employeeIdList;
        return this;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public HrmEmployeeVirtualCondition setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }

    public List<Long> getSuperiorList() {
        return superiorList;
    }

    public HrmEmployeeVirtualCondition setSuperiorList(List<Long> superiorList) {
        this.superiorList = superiorList;
        return this;
    }

    public List<Long> getDepartmentList() {
        return departmentList;
    }

    public HrmEmployeeVirtualCondition setDepartmentList(List<Long> departmentList) {
        this.departmentList = departmentList;
        return this;
    }

    public List<Long> getSubcompanyList() {
        return subcompanyList;
    }

    public HrmEmployeeVirtualCondition setSubcompanyList(List<Long> subcompanyList) {
        this.subcompanyList = subcompanyList;
        return this;
    }

    public String getUsername() {
        return username;
    }

    public HrmEmployeeVirtualCondition setUsername(String username) {
        this.username = username;
        return this;
    }

    public String getSqlwhere() {
        return sqlwhere;
    }

    public HrmEmployeeVirtualCondition setSqlwhere(String sqlwhere) {
        this.sqlwhere = sqlwhere;
        return this;
    }

    public List<String> getSelectList() {
        return selectList;
    }

    public HrmEmployeeVirtualCondition setSelectList(List<String> selectList) {
        this.selectList = selectList;
        return this;
    }
}
