/*
 * Lists three detail operation kinds, quit, rehire and employee status change, each with a Chinese
 * description.
 */
package com.zalmevel.common.hrm.domain.virtual;

public enum HrmCommonDetailOptType {

    quit("离职"),



    rehire("返聘"),

    emp_status_change("人员状态变更")


    ;


    private String desc;

    HrmCommonDetailOptType(String desc) {
        this.desc = desc;
    }
}
