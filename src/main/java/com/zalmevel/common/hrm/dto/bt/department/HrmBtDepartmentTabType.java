/*
 * Maps each department tab kind to a string id. getId returns that string rather than the ordinal,
 * so tree gives "2".
 */
package com.zalmevel.common.hrm.dto.bt.department;

public enum HrmBtDepartmentTabType {
    recently("1"),
    tree("2"),
    list("3"),
    degroup("4")
    ;


    private String id;

    HrmBtDepartmentTabType(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
