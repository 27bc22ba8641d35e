/*
 * First-level cache name under which the security module registers its keys.
 */
package com.zalmevel.common.security.cache;

/**
 * 安全模块内的缓存名称定义
 *   一级key
 *
 */
public class SecurityModuleKey {
    public static final String SECURITY_MODULE = "SECURITY_MODULE";
}
