/*
 * Serializable carrier of four independent values: a module code, a detachable flag kept as a
 * String, a department id and a tenant key. Nothing is validated or defaulted, so each field stays
 * null until its setter runs.
 */
package com.zalmevel.common.authority.entity;

import java.io.Serializable;

public class DetachMessage implements Serializable {

    /**
     * Fixed so that serialized instances still deserialize after a recompile, as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 7367246901893421848L;

    private String moduleCode;
    private String detachable;
    private Long departmentId;
    private String tenantKey;

    public String getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    public String getDetachable() {
        return detachable;
    }

    public void setDetachable(String detachable) {
        this.detachable = detachable;
    }

    public Long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(Long departmentId) {
        this.departmentId = departmentId;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }
}
