/*
 * Declares a MyBatis mapper interface, marked @Mapper, that defines no statements.
 */
package com.zalmevel.common.mybatis.permission.mapper;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface PermissionBaseDataMapper {
}
