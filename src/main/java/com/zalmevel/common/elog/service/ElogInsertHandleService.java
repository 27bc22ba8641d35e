/*
 * Hook for handling elog inserts; by default it reports no table-name replacement.
 */
package com.zalmevel.common.elog.service;

import com.zalmevel.common.elog.dto.LoggerContext;

public interface ElogInsertHandleService {
    /**
     * 日志插入处理接口
     */
    default boolean replaceTableName(LoggerContext loggerContext) {
        // Implementations override this to return true.
        return false;
    }
}
