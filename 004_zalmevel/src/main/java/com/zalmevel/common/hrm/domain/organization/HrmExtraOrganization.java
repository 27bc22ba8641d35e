package com.zalmevel.common.hrm.domain.organization;

public class HrmExtraOrganization {

    private Long departmentId;
    private Long employeeId;
    private Long id;
    private Long positionId;
    private Long superiorId;

    public Long getDepartmentId() {
        return departmentId;
    }

    public HrmExtraOrganization setDepartmentId(Long departmentId) {
        this.departmentId = departmentId;
        return this;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public HrmExtraOrganization setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
        return this;
    }

    public Long getId() {
        return id;
    }

    public HrmExtraOrganization setId(Long id) {
        this.id = id;
        return this;
    }

    public Long getPositionId() {
        return positionId;
    }

    public HrmExtraOrganization setPositionId(Long positionId) {
        this.positionId = positionId;
        return this;
    }

    public Long getSuperiorId() {
        return superiorId;
    }

    public HrmExtraOrganization setSuperiorId(Long superiorId) {
        this.superiorId = superiorId;
        return this;
    }
}
