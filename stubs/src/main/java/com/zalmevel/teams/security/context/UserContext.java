// Stands in for the suite's sign-in user context: the current user is read from request headers that the caller sets.
package com.zalmevel.teams.security.context;

import com.zalmevel.teams.security.user.User;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class UserContext {

    /** Header naming the signed-in employee; without it nobody is signed in. */
    public static final String EMPLOYEE_ID_HEADER = "X-Employee-Id";
    public static final String USER_NAME_HEADER = "X-User-Name";

    /** The user of the current request, or null outside a request or when no employee header is set. */
    public static User getCurrentUser() {
        if (!(RequestContextHolder.getRequestAttributes() instanceof ServletRequestAttributes)) {
            return null;
        }
        javax.servlet.http.HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
        if (request.getHeader(EMPLOYEE_ID_HEADER) == null) {
            return null;
        }
        User user = new User();
        user.setUsername(request.getHeader(USER_NAME_HEADER));
        user.setId(getCurrentEmployeeId());
        user.setTenantKey(TenantContext.getCurrentTenantKey());
        return user;
    }

    /** The X-Employee-Id header of the current request as a number; null outside a request or without it. */
    public static Long getCurrentEmployeeId() {
        if (!(RequestContextHolder.getRequestAttributes() instanceof ServletRequestAttributes)) {
            return null;
        }
        String id = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest().getHeader(EMPLOYEE_ID_HEADER);
        return id == null || id.isEmpty() ? null : Long.valueOf(id);
    }

    /** The signed-in user's id, which is the employee id of the X-Employee-Id header; null without it. */
    public static Long getCurrentUserId() {
        return getCurrentEmployeeId();
    }
}
