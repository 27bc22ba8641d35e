package com.zalmevel.common.hrm.domain.employee;

/**
 * How one employee is linked to another (the relation column of the employee links): his
 * superior, another superior, his assistant, or someone given open access to him.
 */
public enum EmpLinkType {
    senior, othersenior, assistant, openaccess;

    public String getName() {
        return name();
    }
}
