/*
 * Contract for writing an elog entry to local tables, writing its detail rows into a named table
 * under a uuid, and removing a written entry again.
 */
package com.zalmevel.common.elog.service;

import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.dto.LoggerDetailContext;

public interface ILocalElogService {

    /**
     * 向本地插入数据
     */
    <T> int insertLocalElog(LoggerContext<T> loggerContext);

    /**
     * 插入elog明细
     */
    <T> int insertElogDetail(LoggerDetailContext<T> loggerDetailContext, String tableName, String uuid);

    // 回滚日志
    <T> void rollBackElog(LoggerContext<T> loggerContext);
}
