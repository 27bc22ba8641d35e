// Stands in for the suite's RPC tenant context (set by its sign-in): the current employee is read from a request header that the caller sets.
package com.zalmevel.framework.rpc.context.impl;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class TenantRpcContext {

    public static final String EMPLOYEE_ID_HEADER = "X-Employee-Id";

    public static final String TENANT_KEY_HEADER = "X-Tenant-Key";

    /** The X-Tenant-Key header of the current request; null outside a request or without it. */
    public static String getCurrentTenantKey() {
        return header(TENANT_KEY_HEADER);
    }

    /** Same as getCurrentTenantKey. */
    public static String getTenantKey() {
        return getCurrentTenantKey();
    }

    /** The X-Employee-Id header of the current request; null outside a request or without it. */
    public static String getCurrentEmployeeId() {
        return header(EMPLOYEE_ID_HEADER);
    }

    /** Same as getCurrentEmployeeId. */
    public static String getEmployeeId() {
        return header(EMPLOYEE_ID_HEADER);
    }

    /** The X-Employee-Id header as a number; null when it is missing or not a number. */
    public static Long getEmployeeIdLong() {
        try {
            String employeeId = header(EMPLOYEE_ID_HEADER);
            return employeeId == null ? null : Long.valueOf(employeeId.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String header(String name) {
        if (!(RequestContextHolder.getRequestAttributes() instanceof ServletRequestAttributes)) {
            return null;
        }
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
        return request.getHeader(name);
    }
}
