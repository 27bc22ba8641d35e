/*
 * Single kind of external employee, with a display label read through getDescription.
 */
package com.zalmevel.common.hrm.entity;

public enum ExternalEmployeeType {
    external_contact("外部联系人");

    private String description;
    ExternalEmployeeType(String description) {
        this.description = description;
    }
    public String getDescription() {
        return this.description;
    }
}
