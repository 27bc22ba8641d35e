/*
 * Carries an ID lookup result as two separate EMUser lists, userList and externalList, so callers
 * read the two groups apart. Both stay null until their setters are called.
 */
package com.zalmevel.common.hrm.dto.result;

import com.zalmevel.common.hrm.entity.EMUser;

import java.util.List;

public class GetEmployeeByIdsResult {
    private List<EMUser> userList;
    private List<EMUser> externalList;

    public List<EMUser> getUserList() {
        return userList;
    }

    public void setUserList(List<EMUser> userList) {
        this.userList = userList;
    }

    public List<EMUser> getExternalList() {
        return externalList;
    }

    public void setExternalList(List<EMUser> externalList) {
        this.externalList = externalList;
    }
}
