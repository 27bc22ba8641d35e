/*
 * Lists the parts a custom user-name display can include (name, department, position, grade, alias
 * and job number), each with a Chinese description.
 */
package com.zalmevel.common.hrm.costant.enums;

public enum UsernameCustomType {
    username("人员名称"),
    department("部门"),
    position("岗位"),
    grade("职级"),
    alias("别名"),
    jobnum("工号");

    private String description;

    UsernameCustomType(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns name(), the constant identifier itself, so jobnum yields "jobnum".
     */
    public String getName(){
        return this.name();
    }
}
