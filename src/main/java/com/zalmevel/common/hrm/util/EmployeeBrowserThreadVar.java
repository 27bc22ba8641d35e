/*
 * Holds a per-thread Boolean flag, detachVisableOrgs, for employee-browser code.
 */
package com.zalmevel.common.hrm.util;

public class EmployeeBrowserThreadVar {
    public static ThreadLocal<Boolean> detachVisableOrgs = new ThreadLocal();
}
