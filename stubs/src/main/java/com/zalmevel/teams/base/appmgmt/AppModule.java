// Stands in for the app-management service's module record (outside code of the suite), as plain data: a module
// of a department, its module id and flag, and whether it is switched on.
package com.zalmevel.teams.base.appmgmt;

import com.zalmevel.basic.common.eteams.basicentity.IdEntity;

public class AppModule extends IdEntity {

    private static final long serialVersionUID = 1L;

    private Long moduleId;
    private String moduleStr;
    private Long deptId;
    private boolean status;

    public Long getModuleId() {
        return moduleId;
    }

    public void setModuleId(Long moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleStr() {
        return moduleStr;
    }

    public void setModuleStr(String moduleStr) {
        this.moduleStr = moduleStr;
    }

    public Long getDeptId() {
        return deptId;
    }

    public void setDeptId(Long deptId) {
        this.deptId = deptId;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
