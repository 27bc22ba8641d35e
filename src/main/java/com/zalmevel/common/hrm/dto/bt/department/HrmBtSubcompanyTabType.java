/*
 * Here tree has id "1" and list has "2", which differs from the department tab ids.
 */
package com.zalmevel.common.hrm.dto.bt.department;

public enum HrmBtSubcompanyTabType {
    tree("1"),
    list("2");

    private String id;

    HrmBtSubcompanyTabType(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
