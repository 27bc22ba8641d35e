/*
 * Names three kinds of employee account change; the constants hold no data.
 */
package com.zalmevel.common.hrm.dto.syncdata;

public enum HrmSyncEmployeeChangeType {

    changeToSecondaryAccount,

    changeToPrimaryAccount,

    changeUserId;
}
