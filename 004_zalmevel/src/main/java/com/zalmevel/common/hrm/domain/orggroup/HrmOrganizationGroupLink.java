package com.zalmevel.common.hrm.domain.orggroup;

public class HrmOrganizationGroupLink {


}
