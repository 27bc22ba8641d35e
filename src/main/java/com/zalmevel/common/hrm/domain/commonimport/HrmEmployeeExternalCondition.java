/*
 * Holds only a name; its setter returns this so calls can be chained.
 */
package com.zalmevel.common.hrm.domain.commonimport;

public class HrmEmployeeExternalCondition {

    private String name;

    public String getName() {
        return name;
    }

    public HrmEmployeeExternalCondition setName(String name) {
        this.name = name;
        return this;
    }
}
