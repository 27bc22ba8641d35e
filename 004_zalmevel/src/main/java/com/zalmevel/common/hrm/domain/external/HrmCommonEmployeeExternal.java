package com.zalmevel.common.hrm.domain.external;

public class HrmCommonEmployeeExternal {


}
