/*
 * Fills the proxy hook with a doProxy that ignores its arguments and does nothing.
 */
package com.zalmevel.common.mybatis.permission.service.impl;

import com.zalmevel.common.mybatis.permission.service.PermissionSqlProxy;

public class PermissionSqlProxyImpl implements PermissionSqlProxy {
    @Override
    public void doProxy(Object[] args) {
    }
}
