/*
 * Pairs the search keyword with its EMUser matches, which are held in two lists, userList and
 * externalList, so each result carries the keyword it answers. All three fields stay null until
 * their setters run.
 */
package com.zalmevel.common.hrm.dto.result;

import com.zalmevel.common.hrm.entity.EMUser;

import java.util.List;

public class GetEmployeeByKeywordsResult {

    private String keyword;

    private List<EMUser> userList;

    private List<EMUser> externalList;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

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
