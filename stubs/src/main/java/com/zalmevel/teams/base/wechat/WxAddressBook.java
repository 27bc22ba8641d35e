// Stands in for the suite's WeChat Work connector: the departments and users of the address book that a search found.
package com.zalmevel.teams.base.wechat;

import java.io.Serializable;
import java.util.List;

public class WxAddressBook implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> departmentIds;
    private List<String> userIds;

    public List<String> getDepartmentIds() {
        return departmentIds;
    }

    public void setDepartmentIds(List<String> departmentIds) {
        this.departmentIds = departmentIds;
    }

    public List<String> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }
}
