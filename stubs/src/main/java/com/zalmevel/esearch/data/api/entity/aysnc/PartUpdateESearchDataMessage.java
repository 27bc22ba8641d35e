// Stands in for the search service's partial-update message: one scene of an indexed record (e.g. the employees given rights to a document).
package com.zalmevel.esearch.data.api.entity.aysnc;

import java.util.List;

public class PartUpdateESearchDataMessage extends ESearchDataMessage {

    private static final long serialVersionUID = 1L;

    private String sceneType;
    private List<Long> employeeIdList;

    public String getSceneType() {
        return sceneType;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }

    public List<Long> getEmployeeIdList() {
        return employeeIdList;
    }

    public void setEmployeeIdList(List<Long> employeeIdList) {
        this.employeeIdList = employeeIdList;
    }
}
