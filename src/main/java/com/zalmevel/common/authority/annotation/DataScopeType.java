package com.zalmevel.common.authority.annotation;

/**
 * 权限类型
 */
public enum DataScopeType {
    /**
     * 组织权限
     */
    ORGANIZATION,
}
