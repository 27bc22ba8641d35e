package com.zalmevel.common.hrm.util;

import com.zalmevel.common.security.util.SecurityUtil;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * SQL conditions of what the current user may see in the personnel queries.
 */
@Component
public class HrmPermissionUtil {

    /**
     * The condition on the channel table (under the given alias) that keeps the channels the employee
     * may see: the public ones and those he belongs to. With no employee or tenant nothing is
     * restricted and the condition is empty.
     */
    public String getChannelPermissionSqlStr(Long employeeId, String tenantKey, String alias) {
        if (employeeId == null || StringUtils.isBlank(tenantKey)) {
            return "";
        }
        SecurityUtil.sqlCheck(alias);
        String prefix = StringUtils.isBlank(alias) ? "" : alias + ".";
        return "(" + prefix + "ISPRIVATE = 0 OR " + prefix + "ID IN (SELECT L.CHANNEL FROM {$publicdb}.channel_user_link L WHERE L.EMPLOYEE = "
                + employeeId + " AND L.TENANT_KEY = '" + SecurityUtil.ecodeForSql(tenantKey) + "'))";
    }
}
