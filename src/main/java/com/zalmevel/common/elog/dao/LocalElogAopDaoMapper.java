/*
 * MyBatis mapper that writes log entries into main and detail tables whose names are passed in on
 * each call. Detail rows carry a mainid string alongside their own data. Custom columns travel as
 * prepared column and value text, next to a list of values to bind.
 */
package com.zalmevel.common.elog.dao;

import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.dto.LoggerDetailContext;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface LocalElogAopDaoMapper {

    /**
     * cusColumns and cusValus are passed as ready-made column and value lists, and must match in
     * count and order; cusValus binds its values from cusValueList (#{cusValueList[i]}).
     */
    public int insertElogContext(@Param("logContent") LoggerContext logContent,
                                 @Param("cusColumns") String cusColumns, @Param("cusValus") String cusValus,
                                 @Param("cusValueList") List<String> cusValueList, @Param("tableName") String tableName);

    /**
     * 记录数据
     * @param detailContext
     * @param mainid
     * @param cusColumns
     * @param cusValus
     * @return
     */
    public int insertElogDetail(@Param("detailContext") LoggerDetailContext detailContext, @Param("mainid") String mainid,
                                @Param("cusColumns") String cusColumns, @Param("cusValus") String cusValus,
                                @Param("cusValueList") List<String> cusValueList, @Param("detailTableName") String detailTableName);

    /**
     * Boxed Integer, so an id with no matching row can come back null instead of a number.
     */
    public Integer queryElogContextById(@Param("id") Long idl, @Param("tableName") String tableName);

    /**
     * Runs a whole SQL statement handed in as text under the name sql, with no separate values to
     * bind.
     */
    public void batchInsertDetail(@Param("sql") String s);

    /**
     * 批量记录数据
     * @param list
     */
    public void insertElogDetailPrepared(@Param("tablename") String tablename,@Param("list") List<LoggerDetailContext> list, @Param("mainid") String mainid);

    /**
     * 批量记录数据
     * @param list
     */
    public void insertElogDetailPreparedHasCustonInfo(@Param("tablename") String tablename,@Param("list") List<LoggerDetailContext> list,
                                                      @Param("mainid") String mainid, @Param("cusColumns") String cusColumns,
                                                      @Param("cusValueList") List<String> cusValueList);

    /**
     * Main rows are addressed by a numeric id, while rollBackDetailElogByUUID addresses detail
     * rows by the mainid string, so the two calls take different keys.
     */
    void rollBackElogById(@Param("id") Long idl, @Param("tableName") String tableName);

    void rollBackDetailElogByUUID(@Param("mainid") String mainid, @Param("tableName") String tableName);

}
