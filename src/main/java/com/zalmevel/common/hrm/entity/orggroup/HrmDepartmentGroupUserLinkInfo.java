/*
 * Carries one department link of a user in a group view: the department's id, code, name and full
 * name, its status, a type, and the department and its parent as loosely typed maps. Every setter
 * returns this, so an instance can be built in one chained expression. Nothing is checked or
 * derived, and the maps are stored as passed, so later changes to them show through.
 */
package com.zalmevel.common.hrm.entity.orggroup;

import java.util.Map;

public class HrmDepartmentGroupUserLinkInfo {

    private Integer depStatus;
    /**
     * The department is held as a key-value map rather than a typed object, so a reader must know
     * which keys were put in it.
     */
    private Map<String,Object> department;
    private String departmentCode;
    private String departmentFullName;
    private Long departmentId;
    private String departmentName;
    /**
     * Held in the same untyped form as department, and null when not set.
     */
    private Map<String,Object> parentDepartment;
    private String type;

    public Integer getDepStatus() {
        return depStatus;
    }

    public HrmDepartmentGroupUserLinkInfo setDepStatus(Integer depStatus) {
        this.depStatus = depStatus;
        return this;
    }

    public Map<String,Object> getDepartment() {
        return department;
    }

    public HrmDepartmentGroupUserLinkInfo setDepartment(Map<String,Object> department) {
        this.department = department;
        return this;
    }

    public String getDepartmentCode() {
        return departmentCode;
    }

    public HrmDepartmentGroupUserLinkInfo setDepartmentCode(String departmentCode) {
        this.departmentCode = departmentCode;
        return this;
    }

    public String getDepartmentFullName() {
        return departmentFullName;
    }

    public HrmDepartmentGroupUserLinkInfo setDepartmentFullName(String departmentFullName) {
        this.departmentFullName = departmentFullName;
        return this;
    }

    public Long getDepartmentId() {
        return departmentId;
    }

    public HrmDepartmentGroupUserLinkInfo setDepartmentId(Long departmentId) {
        this.departmentId = departmentId;
        return this;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public HrmDepartmentGroupUserLinkInfo setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
        return this;
    }

    public Map<String,Object> getParentDepartment() {
        return parentDepartment;
    }

    public HrmDepartmentGroupUserLinkInfo setParentDepartment(Map<String,Object> parentDepartment) {
        this.parentDepartment = parentDepartment;
        return this;
    }

    public String getType() {
        return type;
    }

    public HrmDepartmentGroupUserLinkInfo setType(String type) {
        this.type = type;
        return this;
    }
}
