package com.zalmevel.common.hrm.domain.employee;

public enum EmpLinkType {
    ;
}
