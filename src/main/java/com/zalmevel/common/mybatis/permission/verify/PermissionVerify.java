package com.zalmevel.common.mybatis.permission.verify;

import java.util.Map;

/**
 * Implementations decide access using only the given parameter map.
 */
public interface PermissionVerify {
    /**
     * 权限校验
     * @param parameters 参数集
     * @return true or false
     */
    boolean hasPermission(Map<String, Object> parameters);
}
