package com.zalmevel.common.security.filter;

import org.apache.dubbo.rpc.Filter;

/**
 * dubbo安全过滤器基类
 *
 */
public abstract class BaseDubboSecurityFilter implements Filter {
}
