// Stands in for the tenant service's module payment states (outside code of the suite).
package com.zalmevel.teams.api.tenant;

public enum ModulePayStatus {
    /** on trial */
    probation,
    /** paid in advance */
    prepaid,
    /** paid */
    normal,
    /** users out of payment for less than a week */
    outPayUserInweek,
    /** users out of payment for more than a week */
    outPayUserOutweek,
    /** the tenant has no such module */
    inexistent,
    /** switched off */
    disabled
}
