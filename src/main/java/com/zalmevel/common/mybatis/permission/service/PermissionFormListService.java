package com.zalmevel.common.mybatis.permission.service;

/**
 * 表单权限服务
 */
public interface PermissionFormListService {
}
