// Stands in for the suite's RPC tenant context (set by its sign-in): the current employee is read from a request header that the caller sets.
package com.zalmevel.framework.rpc.context.impl;

import javax.servlet.ServletRequest;
import javax.servlet.ServletRequestWrapper;
import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class TenantRpcContext {

    public static final String EMPLOYEE_ID_HEADER = "X-Employee-Id";

    public static final String TENANT_KEY_HEADER = "X-Tenant-Key";

    /** The tenant that a message consumer set for the current thread (outside a request). */
    private static final ThreadLocal<String> TARGET_TENANT_KEY = new ThreadLocal<>();

    /** The X-Tenant-Key header of the current request; outside a request the tenant set by setTargetTenantKey, else null. */
    public static String getCurrentTenantKey() {
        String tenantKey = header(TENANT_KEY_HEADER);
        return tenantKey != null ? tenantKey : TARGET_TENANT_KEY.get();
    }

    /** Same as getCurrentTenantKey. */
    public static String getTenantKey() {
        return getCurrentTenantKey();
    }

    /** Sets the tenant of the current thread, as a message consumer does for the listener it runs. */
    public static void setTargetTenantKey(String tenantKey) {
        TARGET_TENANT_KEY.set(tenantKey);
    }

    /** Sets the tenant of the current thread (as setTargetTenantKey), for code that runs for a tenant outside its request. */
    public static void setTenantKey(String tenantKey) {
        TARGET_TENANT_KEY.set(tenantKey);
    }

    /** Clears the tenant set by setTargetTenantKey. */
    public static void removeAttachmentTenantKey() {
        TARGET_TENANT_KEY.remove();
    }

    /** Clears the tenant set by setTargetTenantKey. */
    public static void removeFrameworkTenantKey() {
        TARGET_TENANT_KEY.remove();
    }

    /** Clears the employee set by setTargetEmployeeId. */
    public static void removeFrameworkEmployeeId() {
        TARGET_EMPLOYEE_ID.remove();
    }

    /** The X-Employee-Id header of the current request; null outside a request or without it. */
    public static String getCurrentEmployeeId() {
        return header(EMPLOYEE_ID_HEADER);
    }

    /** Same as getCurrentEmployeeId. */
    public static String getEmployeeId() {
        String employeeId = header(EMPLOYEE_ID_HEADER);
        return employeeId != null ? employeeId : TARGET_EMPLOYEE_ID.get();
    }

    /** getEmployeeId as a number; null when it is missing or not a number. */
    public static Long getEmployeeIdLong() {
        try {
            String employeeId = getEmployeeId();
            return employeeId == null ? null : Long.valueOf(employeeId.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static final String TIME_ZONE_HEADER = "X-Time-Zone";

    /** The X-Time-Zone header of the current request: the user's zone as minutes behind UTC (as Date.getTimezoneOffset gives it); null outside a request or without it. */
    public static String getTimeZone() {
        return header(TIME_ZONE_HEADER);
    }

    public static final String ETEAMS_ID_HEADER = "X-Eteams-Id";

    /** The employee and account handed to a worker thread (outside a request). */
    private static final ThreadLocal<String> TARGET_EMPLOYEE_ID = new ThreadLocal<>();
    private static final ThreadLocal<String> TARGET_ETEAMS_ID = new ThreadLocal<>();

    /** The X-Eteams-Id header (the user's account) of the current request; outside a request the one set by setTargetEteamsId. */
    public static String getEteamsId() {
        String eteamsId = header(ETEAMS_ID_HEADER);
        return eteamsId != null ? eteamsId : TARGET_ETEAMS_ID.get();
    }

    /** Hands the employee of a request to a worker thread: getEmployeeId answers it there. */
    public static void setTargetEmployeeId(String employeeId) {
        TARGET_EMPLOYEE_ID.set(employeeId);
    }

    public static void setTargetEteamsId(String eteamsId) {
        TARGET_ETEAMS_ID.set(eteamsId);
    }

    public static void removeTargetEmployeeId() {
        TARGET_EMPLOYEE_ID.remove();
    }

    public static void removeTargetEteamsId() {
        TARGET_ETEAMS_ID.remove();
    }

    public static void removeTargetTenantKey() {
        TARGET_TENANT_KEY.remove();
    }

    static String header(String name) {
        if (!(RequestContextHolder.getRequestAttributes() instanceof ServletRequestAttributes)) {
            return null;
        }
        ServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
        // The sign-in headers as the caller sent them, not as a request wrapper (the security filter's) answers them.
        while (request instanceof ServletRequestWrapper) {
            request = ((ServletRequestWrapper) request).getRequest();
        }
        return request instanceof HttpServletRequest ? ((HttpServletRequest) request).getHeader(name) : null;
    }

    /** Clears the tenant set for the current thread (as removeAttachmentTenantKey). */
    public static void removeTenantKey() {
        removeAttachmentTenantKey();
    }
}
