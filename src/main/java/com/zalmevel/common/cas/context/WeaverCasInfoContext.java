package com.zalmevel.common.cas.context;

import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.security.context.UserContext;
import com.zalmevel.teams.security.user.User;

/**
 * The sign-in (CAS) information of the current call. The sign-in stand-in hands the tenant on in
 * the request header X-Tenant-Key.
 */
public class WeaverCasInfoContext {

    private WeaverCasInfoContext() {
    }

    /** The tenant of the current request; null outside a request or without the header. */
    public static String getTenantKey() {
        return TenantRpcContext.getCurrentTenantKey();
    }

    /** The account (user name) signed in for the current request; null outside a request or without one. */
    public static String getAccount() {
        User user = UserContext.getCurrentUser();
        return user == null ? null : user.getUsername();
    }
}
