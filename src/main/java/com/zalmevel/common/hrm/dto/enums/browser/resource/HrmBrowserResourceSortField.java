package com.zalmevel.common.hrm.dto.enums.browser.resource;

/**
 * The fields the employee browser's list can be sorted by (their names travel in the sort list).
 */
public enum HrmBrowserResourceSortField {
    EMP_ID, EMP_NAME, EMP_CREATE_TIME, EMP_DSPORDER, EMP_HIRE_DATE,
    DEPARTMENT_NAME, DEPARTMENT_DSPORDER, SUBCOMPANY_NAME, SUBCOMPANY_DSPORDER, ORG_TREE_ORDER,
    POSITION_ID, POSITION_NAME, POSITION_DISPORDER,
    CHANNEL_SORT_NUM
}
