/*
 * A single hook that takes a class name, an object, a MyBatis BoundSql, string settings and
 * target-ID rows, and returns an Object array.
 */
package com.zalmevel.common.mybatis.permission;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.mapping.BoundSql;

public interface CustomDataPermission {
    Object[] register(String className, Object obj, BoundSql boundSql, Map<String, String> settings, List<Map<String, Object>> targetIDList);
}
