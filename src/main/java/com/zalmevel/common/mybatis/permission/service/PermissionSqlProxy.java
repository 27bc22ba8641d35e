/*
 * Declares one operation that takes an array of arguments to act on.
 */
package com.zalmevel.common.mybatis.permission.service;

public interface PermissionSqlProxy {


    /**
     * 代理
     */
    void doProxy(Object[] args);
}
