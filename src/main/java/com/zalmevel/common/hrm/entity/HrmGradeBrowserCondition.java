/*
 * Holds two filters, a gradeStatus number and a name; both are null until set, and setters return
 * this object so they can be chained.
 */
package com.zalmevel.common.hrm.entity;

public class HrmGradeBrowserCondition {

    private Integer gradeStatus;
    private String name;

    public Integer getGradeStatus() {
        return gradeStatus;
    }

    public HrmGradeBrowserCondition setGradeStatus(Integer gradeStatus) {
        this.gradeStatus = gradeStatus;
        return this;
    }

    public String getName() {
        return name;
    }

    public HrmGradeBrowserCondition setName(String name) {
        this.name = name;
        return this;
    }
}
