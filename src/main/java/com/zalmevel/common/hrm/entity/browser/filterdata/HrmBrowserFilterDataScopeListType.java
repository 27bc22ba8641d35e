/*
 * Named choices for HrmBrowserFilterDataConfig.scopeListType, mixing camel-case and upper-case
 * constant names; the enum has no fields or methods, so each constant carries only its name and
 * ordinal, and renaming one changes what valueOf accepts.
 */
package com.zalmevel.common.hrm.entity.browser.filterdata;

public enum HrmBrowserFilterDataScopeListType {
    ownDepartment,
    ownOrSubDepartment,
    ownOrSupDepartment,
    ownSubcompany,
    ownOrSubcompany,
    ownOrSupcompany,
    subcompanyAsCreator,
    departmentAsCreator,
    supDepartmentAsCreator,
    extraDepartment,
    ownOrExtraDepartment,
    extraSubcompany,
    ownOrExtraSubcompany,
    subcompanyAsOperator,
    departmentAsOperator,
    supDepartmentAsOperator,
    OPERATOR_ALL_SUP_DEPARTMENT,
    OPERATOR_SUB_DEPARTMENT,
    OPERATOR_ALL_SUB_DEPARTMENT,
    OPERATOR_SUP_SUBCOMPANY,
    OPERATOR_ALL_SUP_SUBCOMPANY,
    OPERATOR_SUB_SUBCOMPANY,
    OPERATOR_ALL_SUB_SUBCOMPANY,
    NONE,
    searchCondition,
    external
}
