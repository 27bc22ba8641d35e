/*
 * MyBatis mapper that runs a caller-supplied SQL string and returns the result as a Map.
 */
package com.zalmevel.common.elog.dao;

import java.util.Map;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface QueryCurretValusMapper {

    Map queryValues(String sql);
}
