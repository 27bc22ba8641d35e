/*
 * MyBatis mapper for a user's table-column configuration. The two add methods take column rows
 * directly, while every other method is scoped by the same pageUid, creator and tenantKey triple.
 * Callers must pass all three together to reach one creator's columns on one page within one
 * tenant.
 */
package com.zalmevel.common.component.dao.table;

import com.zalmevel.common.component.entity.table.CommonTable;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 表格接口
 */
@Mapper
public interface CommonTableDao {

    int addTableCol(@Param("commonTables") List<CommonTable> commonTables);

    int addEntityTableCol(@Param("item") CommonTable item);

    int deleteTableCol(@Param("pageUid") String pageUid, @Param("creator") Long creator, @Param("tenantKey") String tenantKey);

    int updateTableCol(@Param("commonTables") List<CommonTable> commonTables, @Param("pageUid") String pageUid,
                       @Param("creator") Long creator, @Param("tenantKey") String tenantKey);

    List<CommonTable> queryTableCol(@Param("pageUid") String pageUid, @Param("creator") Long creator, @Param("tenantKey") String tenantKey);

    List<String> exitsDataIndex(@Param("pageUid") String pageUid, @Param("creator") Long creator, @Param("tenantKey") String tenantKey);

    int hasConfig(@Param("pageUid") String pageUid, @Param("creator") Long creator, @Param("tenantKey") String tenantKey);

    List<CommonTable> queryColumn(@Param("pageUid") String pageUid, @Param("creator") Long creator, @Param("tenantKey") String tenantKey);
}
