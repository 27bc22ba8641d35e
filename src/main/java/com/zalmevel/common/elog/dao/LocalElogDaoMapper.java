package com.zalmevel.common.elog.dao;

import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.dto.ReadInfoEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Reads the operation log of a module and function (tables module_functionlogs and
 * module_functionlogs_detail). customSql is a ready-made condition text (" and ...") that the
 * query appends; columns is the column list read.
 */
@Mapper
public interface LocalElogDaoMapper {

    /** A page of main rows of the context's tenant, newest first. */
    List<Map> queryElogListPapi(@Param("page") Page page, @Param("context") LoggerContext context, @Param("targetId") String targetId,
                                @Param("tableName") String tableName, @Param("customSql") String customSql, @Param("columns") String columns);

    /** The same, of the rows whose target is a row of mainDataTable (joined on its primaryKey). */
    List<Map> queryElogListPapi(@Param("page") Page page, @Param("context") LoggerContext context, @Param("targetId") String targetId,
                                @Param("tableName") String tableName, @Param("customSql") String customSql,
                                @Param("mainDataTable") String mainDataTable, @Param("permissionId") String permissionId,
                                @Param("permissionType") String permissionType, @Param("mainDataTableAlias") String mainDataTableAlias,
                                @Param("primaryKey") String primaryKey, @Param("columns") String columns);

    /** The count of those rows, as "counts". */
    Map<String, Object> elogCountPapi(@Param("context") LoggerContext context, @Param("tableName") String tableName, @Param("customSql") String customSql);

    Map<String, Object> elogCountPapi(@Param("context") LoggerContext context, @Param("tableName") String tableName, @Param("customSql") String customSql,
                                      @Param("mainDataTable") String mainDataTable, @Param("permissionId") String permissionId,
                                      @Param("permissionType") String permissionType, @Param("mainDataTableAlias") String mainDataTableAlias,
                                      @Param("primaryKey") String primaryKey);

    /** The main row of the record whose uuid is mainid. */
    List<Map> queryAllMainData(@Param("tableName") String tableName, @Param("mainid") String mainid);

    /** The detail rows of the record, in their order. */
    List<Map> queryAllChangesData(@Param("tableName") String tableName, @Param("mainid") String mainid);

    List<Map> queryAllChangesDataPages(@Param("tableName") String tableName, @Param("mainid") String mainid, @Param("page") Page page);

    Integer queryAllChangesPageCounts(@Param("tableName") String tableName, @Param("mainid") String mainid);

    /** The operators of the target (of that operate type when one is given). */
    List<SimpleEmployee> queryOperators(@Param("tableName") String tableName, @Param("targetId") String targetId, @Param("operateType") String operateType);

    /** Who read the target (of that user when given); with fraction, per attachment too, else reads of the target itself. */
    List<ReadInfoEntity> queryReadInfoOperators(@Param("tableName") String tableName, @Param("targetId") String targetId,
                                                @Param("userId") String userId, @Param("fraction") Boolean fraction);

    List<ReadInfoEntity> queryReadInfoDateOperators(@Param("tableName") String tableName, @Param("targetId") String targetId,
                                                    @Param("userId") String userId, @Param("fraction") Boolean fraction,
                                                    @Param("startDate") String startDate, @Param("endDate") String endDate);

    List<ReadInfoEntity> queryTenantKeyOperators(@Param("tableName") String tableName, @Param("tenantKey") String tenantKey,
                                                 @Param("targetId") String targetId, @Param("userId") String userId,
                                                 @Param("fraction") Boolean fraction);
}
