/*
 * Enum constants for the two IP address versions, ipv4 and ipv6.
 */
package com.zalmevel.common.form.excel.validator;

public enum IPVersion {
    /**
     * ipv4
     */
    ipv4,
    /**
     * ipv6
     */
    ipv6
    ;
}
