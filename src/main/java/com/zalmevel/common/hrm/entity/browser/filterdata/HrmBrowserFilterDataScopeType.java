/*
 * Named choices for HrmBrowserFilterDataConfig.scopeType, carrying only name and ordinal.
 */
package com.zalmevel.common.hrm.entity.browser.filterdata;

public enum HrmBrowserFilterDataScopeType {

    subCompany,
    department,
    targetDepartment,
    targetSubcompany,
    creator,
    operator,
    andSqlwhere,
    inSelectSqlwhere,

}
