package com.zalmevel.common.hrm.domain.organization;

public class HrmEmpPosnLink {


}
