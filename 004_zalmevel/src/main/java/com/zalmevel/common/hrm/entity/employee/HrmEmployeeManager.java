package com.zalmevel.common.hrm.entity.employee;

public class HrmEmployeeManager {


}
