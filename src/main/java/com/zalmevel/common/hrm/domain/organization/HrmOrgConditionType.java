/*
 * Lists the two kinds a condition's conditionType field can hold.
 */
package com.zalmevel.common.hrm.domain.organization;

public enum HrmOrgConditionType {
    all_super_subcompany,
    all_super_department
}
