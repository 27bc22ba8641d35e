/*
 * Declares a single operation that maps one SQL string to another.
 */
package com.zalmevel.common.mybatis.permission.service;

/**
 * 权限sql转换
 */
public interface PermissionSqlConversionService {
    String SqlConversion(String sql);
}
