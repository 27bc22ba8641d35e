/*
 * Passes a caller-built SQL string, named sql, to the mapped statement and returns Long ids.
 */
package com.zalmevel.common.authority.mapper;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface AuthorityDetachMapper {

    /**
     * 根据sql语句 查询出该分级权限标签对应的分级权限项
     *
     * @param sql
     * @return
     */
    List<Long> getDetachId4Browser(@Param("sql") String sql);
}
