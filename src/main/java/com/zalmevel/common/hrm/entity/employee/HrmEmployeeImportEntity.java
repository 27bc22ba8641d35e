/*
 * Carries one employee record for an import as a plain Serializable bean with no table mapping.
 * Department and personnel status each appear twice, once as a raw value and once as a display
 * name, and the two copies are set separately. Every setter returns this, so a record can be built
 * in one chained expression.
 */
package com.zalmevel.common.hrm.entity.employee;

import java.io.Serializable;

/**
 * Has no table annotation, so nothing here ties it to a table. It implements Serializable, so any
 * value stored in its fields must be serializable as well.
 */
public class HrmEmployeeImportEntity implements Serializable {
    private Long id;
    private String username;
    private String status;
    /**
     * Stores the department only as a Long. The matching name is a separate field that nothing
     * here keeps in step with this value.
     */
    private Long department;
    private Long superior;
    private String tenantKey;
    /**
     * 人员状态
     */
    private String personnelStatus;
    /**
     * Is set on its own and is never derived from personnelStatus inside this class.
     */
    private String personnelStatusName;
    /**
     * Is independent of department, so setting one leaves the other unchanged.
     */
    private String departmentName;

    public Long getId() {
        return id;
    }

    /**
     * Returns this, for example new HrmEmployeeImportEntity().setId(1L).setUsername(u).
     */
    public HrmEmployeeImportEntity setId(Long id) {
        this.id = id;
        return this;
    }

    public String getUsername() {
        return username;
    }

    public HrmEmployeeImportEntity setUsername(String username) {
        this.username = username;
        return this;
    }

    public String getStatus() {
        return status;
    }

    public HrmEmployeeImportEntity setStatus(String status) {
        this.status = status;
        return this;
    }

    public Long getDepartment() {
        return department;
    }

    public HrmEmployeeImportEntity setDepartment(Long department) {
        this.department = department;
        return this;
    }

    public Long getSuperior() {
        return superior;
    }

    public HrmEmployeeImportEntity setSuperior(Long superior) {
        this.superior = superior;
        return this;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public HrmEmployeeImportEntity setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }

    public String getPersonnelStatus() {
        return personnelStatus;
    }

    public HrmEmployeeImportEntity setPersonnelStatus(String personnelStatus) {
        this.personnelStatus = personnelStatus;
        return this;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public HrmEmployeeImportEntity setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
        return this;
    }

    public String getPersonnelStatusName() {
        return personnelStatusName;
    }

    public HrmEmployeeImportEntity setPersonnelStatusName(String personnelStatusName) {
        this.personnelStatusName = personnelStatusName;
        return this;
    }
}
