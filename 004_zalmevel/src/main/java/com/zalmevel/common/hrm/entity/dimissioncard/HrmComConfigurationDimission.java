package com.zalmevel.common.hrm.entity.dimissioncard;

public class HrmComConfigurationDimission {


}
