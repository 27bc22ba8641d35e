/*
 * MyBatis mapper for setting up elog tables: it reads and records per-table versions, creates main
 * and detail tables, and inspects table structure, indexes and existing tables. Table and column
 * names arrive as plain parameters bound by their @Param names.
 */
package com.zalmevel.common.elog.dao;

import com.zalmevel.common.elog.dto.TableColumnBean;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ElogTableCheckerMapper{

    /**
     * Returns null when no version is recorded, and ELogTableChecker reads that as meaning the
     * tables still need creating.
     */
    Long getVersion(@Param("mainTable") String mainTable);

    void recordVersion(@Param("id") long id, @Param("mainTable") String mainTable, @Param("version") long version);

    /**
     * 创建相关主表
     */
    void createMainTable(@Param("mainTable") String mainTable);

    /**
     * 创建数据日志关联表
     */
    void createDetailTable(@Param("detailTable") String detailTable);

    List<TableColumnBean> getTableStructure(@Param("tableName") String tableName);

    void createElogTable(@Param("createElogSql") String createElogSql);

    Map getTableIndex(@Param("tableName") String tableName, @Param("columnName") String columnName);

    Map getDataBase();

    void createTableIndex(@Param("tableName") String tableName, @Param("columnName") String columnName, @Param("id") long id);

    List<String> getAllExistTables(@Param("tableNames") Set<String> tableNames);
}
