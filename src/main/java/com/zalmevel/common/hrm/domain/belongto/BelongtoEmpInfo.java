/*
 * Carries one employee's display data: id, userName, accounttype, belongto id and tenantKey, the
 * id and name of the department, position and subcompany, an orgFullName and an HrmAvatarInfos.
 * Each setter assigns its field and returns this, so one expression such as new
 * BelongtoEmpInfo().setId(7L).setUserName(name) fills several fields. Nothing is validated, and
 * unset fields stay null.
 */
package com.zalmevel.common.hrm.domain.belongto;

import com.zalmevel.common.hrm.entity.HrmAvatarInfos;

public class BelongtoEmpInfo {

    /**
     * Boxed Integer, so unboxing it while it is unset throws a NullPointerException.
     */
    private Integer accounttype;
    private Long belongto;
    /**
     * Ids and names are set separately, here as for position and subcompany; nothing in this class
     * keeps departmentId and departmentName in agreement.
     */
    private Long departmentId;
    private String departmentName;
    private HrmAvatarInfos hrmAvatarInfos;
    private Long id;
    private String orgFullName;
    private Long positionId;
    private String positionName;
    private Long subcompanyId;
    private String subcompanyName;
    private String tenantKey;
    private String userName;

    public Integer getAccounttype() {
        return accounttype;
    }

    public BelongtoEmpInfo setAccounttype(Integer accounttype) {
        this.accounttype = accounttype;
        return this;
    }

    public Long getBelongto() {
        return belongto;
    }

    public BelongtoEmpInfo setBelongto(Long belongto) {
        this.belongto = belongto;
        return this;
    }

    public Long getDepartmentId() {
        return departmentId;
    }

    public BelongtoEmpInfo setDepartmentId(Long departmentId) {
        this.departmentId = departmentId;
        return this;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public BelongtoEmpInfo setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
        return this;
    }

    public HrmAvatarInfos getHrmAvatarInfos() {
        return hrmAvatarInfos;
    }

    /**
     * Stores the given HrmAvatarInfos object itself, so changes later made to that object show
     * through getHrmAvatarInfos.
     */
    public BelongtoEmpInfo setHrmAvatarInfos(HrmAvatarInfos hrmAvatarInfos) {
        this.hrmAvatarInfos = hrmAvatarInfos;
        return this;
    }

    public Long getId() {
        return id;
    }

    public BelongtoEmpInfo setId(Long id) {
        this.id = id;
        return this;
    }

    public String getOrgFullName() {
        return orgFullName;
    }

    public BelongtoEmpInfo setOrgFullName(String orgFullName) {
        this.orgFullName = orgFullName;
        return this;
    }

    public Long getPositionId() {
        return positionId;
    }

    public BelongtoEmpInfo setPositionId(Long positionId) {
        this.positionId = positionId;
        return this;
    }

    public String getPositionName() {
        return positionName;
    }

    public BelongtoEmpInfo setPositionName(String positionName) {
        this.positionName = positionName;
        return this;
    }

    public Long getSubcompanyId() {
        return subcompanyId;
    }

    public BelongtoEmpInfo setSubcompanyId(Long subcompanyId) {
        this.subcompanyId = subcompanyId;
        return this;
    }

    public String getSubcompanyName() {
        return subcompanyName;
    }

    public BelongtoEmpInfo setSubcompanyName(String subcompanyName) {
        this.subcompanyName = subcompanyName;
        return this;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public BelongtoEmpInfo setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public BelongtoEmpInfo setUserName(String userName) {
        this.userName = userName;
        return this;
    }
}
