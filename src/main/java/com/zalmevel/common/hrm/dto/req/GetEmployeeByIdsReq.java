/*
 * Holds two id lists, userIdList and externalIdList, both Long, and two String lists, extendList
 * and formList. Every setter stores the list it is given and returns this for chaining.
 */
package com.zalmevel.common.hrm.dto.req;

import java.util.List;

public class GetEmployeeByIdsReq {

    /**
     * Strings, unlike the two id lists; this class does not say what names they may hold.
     */
    private List<String> extendList;
    /**
     * Kept apart from userIdList; nothing here checks for overlap between the two.
     */
    private List<Long> externalIdList;
    private List<String> formList;
    private List<Long> userIdList;

    public List<String> getExtendList() {
        return extendList;
    }

    public GetEmployeeByIdsReq setExtendList(List<String> extendList) {
        this.extendList = extendList;
        return this;
    }

    public List<Long> getExternalIdList() {
        return externalIdList;
    }

    public GetEmployeeByIdsReq setExternalIdList(List<Long> externalIdList) {
        this.externalIdList = externalIdList;
        return this;
    }

    public List<String> getFormList() {
        return formList;
    }

    public GetEmployeeByIdsReq setFormList(List<String> formList) {
        this.formList = formList;
        return this;
    }

    public List<Long> getUserIdList() {
        return userIdList;
    }

    public GetEmployeeByIdsReq setUserIdList(List<Long> userIdList) {
        this.userIdList = userIdList;
        return this;
    }
}
