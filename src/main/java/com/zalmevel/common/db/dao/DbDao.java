package com.zalmevel.common.db.dao;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface DbDao {
    /**
     * 根据sql查询数据
     * @param sql
     * @return
     */
    List<Map<String,Object>> executeSelectListSql(@Param("sql") String sql);

    /**
     * 根据sql分页查询数据
     * @param sql
     * @param beginIndex
     * @param pageSize
     * @return
     */
    List<Map<String,Object>> executeSelectPageListSql(@Param("sql") String sql, @Param("beginIndex") int beginIndex, @Param("pageSize") int pageSize);

    /**
     * 根据sql查询数据总条数
     * @param sql
     * @return
     */
    Long executeSelectCountSql(@Param("sql") String sql);
}
