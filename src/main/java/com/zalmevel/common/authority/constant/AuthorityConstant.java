/*
 * Defines string codes for scope target types (resource, department, subcompany, channel, job
 * title, all), plus the decimal text of Long.MAX_VALUE.
 */
package com.zalmevel.common.authority.constant;

public class AuthorityConstant {
    public static final String USER_TYPE = "RESOURCE";
    public static final String DEPT_TYPE = "DEPARTMENT";
    public static final String SUBCOMPANY_TYPE = "SUBCOMPANY";
    public static final String CHANNEL_TYPE = "CHANNEL";
    public static final String JOBTITLE_TYPE = "JOBTITLE";
    public static final String ALL_TYPE = "ALL";

    /**
     * Equals "9223372036854775807", the largest long value, written as a string.
     */
    public static final String MAX_LONG_STR  = String.valueOf(Long.MAX_VALUE);
}
