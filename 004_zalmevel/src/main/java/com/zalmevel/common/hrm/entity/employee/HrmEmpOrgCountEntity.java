package com.zalmevel.common.hrm.entity.employee;

public class HrmEmpOrgCountEntity {


}
