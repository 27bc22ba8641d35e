/*
 * Serializable holder for a list of error permission ids, an employee, a module string and a map
 * from a Long id to a list of Long ids; it only stores and returns these references through
 * getters and setters, with no builder, defaults or checks.
 */
package com.zalmevel.common.form.param.field.permission;

import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class FieldPermissionConvertMessage implements Serializable {
    private static final long serialVersionUID = -2451539886601320315L;

    private List<Long> errorPermissionIds;
    private SimpleEmployee employee;
    private String module;
    /**
     * Each key maps to a list, so one id can relate to several ids; the map is null until set.
     */
    private Map<Long, List<Long>> permissionIdMap;

    public List<Long> getErrorPermissionIds() {
        return errorPermissionIds;
    }

    public void setErrorPermissionIds(List<Long> errorPermissionIds) {
        this.errorPermissionIds = errorPermissionIds;
    }

    public SimpleEmployee getEmployee() {
        return employee;
    }

    public void setEmployee(SimpleEmployee employee) {
        this.employee = employee;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public Map<Long, List<Long>> getPermissionIdMap() {
        return permissionIdMap;
    }

    public void setPermissionIdMap(Map<Long, List<Long>> permissionIdMap) {
        this.permissionIdMap = permissionIdMap;
    }
}
