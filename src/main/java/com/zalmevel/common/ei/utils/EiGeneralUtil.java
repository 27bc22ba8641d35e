/*
 * Reads the current tenant key and employee id, preferring the logged-in user from UserContext and
 * falling back to TenantRpcContext when there is no user or the user lacks the value.
 */
package com.zalmevel.common.ei.utils;

import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.security.context.UserContext;
import com.zalmevel.teams.security.user.User;

import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * <p>
 * Desc 通用工具类
 * <p/>
 *
 */
@Component
public class EiGeneralUtil {
    private static final Logger logger = LoggerFactory.getLogger(EiGeneralUtil.class);

    /**
     * 获取当前用户租户key
     */
    public static String getCurrentTenantKey() {
        User currentUser = UserContext.getCurrentUser();
        String tenantKey = Optional.ofNullable(currentUser)
                .map(User::getTenantKey)
                .orElse("");
        // A missing user or a blank tenant key yields "", which is replaced only by a non-blank
        // RPC value. The result is therefore never null, but it may be "".
        if (StringUtils.isBlank(tenantKey) && StringUtils.isNotBlank(TenantRpcContext.getTenantKey())) {
            tenantKey = TenantRpcContext.getTenantKey();
        }
        return tenantKey;
    }

    /**
     * 获取当前用户id
     */
    public static Long getCurrentEmployeeId() {
        User currentUser = UserContext.getCurrentUser();
        Long employeeId = Optional.ofNullable(currentUser)
                .map(User::getEmployeeId)
                .orElse(null);
        // Unlike the tenant key, the RPC fallback is used whenever the id is null, and its value
        // is returned as is, so the result can still be null.
        if (Objects.isNull(employeeId)) {
            employeeId = TenantRpcContext.getEmployeeIdLong();
        }
        return employeeId;
    }
}
