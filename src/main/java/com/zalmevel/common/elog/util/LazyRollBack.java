/*
 * Removes a local elog entry and its detail rows in the background after a configurable wait, time
 * milliseconds with a default of 3000. Table names come from the context's module and function:
 * module "hr" with function "sync" gives hr_synclogs and hr_synclogs_detail. The main row is
 * looked up by context id first; if it exists, it is deleted by id, then the detail rows are
 * deleted by the context uuid.
 */
package com.zalmevel.common.elog.util;

import com.zalmevel.common.elog.dao.LocalElogAopDaoMapper;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.framework.spring.annotation.AopClass;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

/**
 * 延迟回滚实现
 */
@Component
@AopClass
public class LazyRollBack {

    @Autowired
    private LocalElogAopDaoMapper localElogAopDaoMapper;

    /**
     * 回滚等待时间:默认3000毫秒
     */
    @Value("${rollback.wait.time:3000}")
    public Long time;

    /**
     * 等待回滚时间后删除，如果主业务回滚的话，则本地日志就应该删除
     *
     * @param context
     */
    @Async
    public void delayedRollBack(LoggerContext context) {
        // Called through the Spring proxy, this runs on an executor thread, so the sleep holds
        // that thread and not the caller.
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            // Interrupted, for example when the executor shuts down: the deletion below is still
            // tried at once, and the interrupt status is kept for the pool.
            Thread.currentThread().interrupt();
        }
        // 本地日志表名
        String tableName = getElogTableName(context.getModuleName(), context.getFunctionName());
        // 查询数据是否存在
        Integer id = localElogAopDaoMapper.queryElogContextById(context.getId(), tableName);
        // When no main row is found, nothing is deleted, not even detail rows under the same uuid.
        if (id == null) {
            return;
        }

        // 删除logs_*中的单条数据
        localElogAopDaoMapper.rollBackElogById(context.getId(), tableName);

        // 删除logs_*_detail中的多条数据
        String detailTableName = context.getModuleName() + "_" + context.getFunctionName() + "logs_detail";
        // Detail rows are matched by uuid, so every detail row written under that uuid is removed
        // in one call.
        localElogAopDaoMapper.rollBackDetailElogByUUID(context.getUuid(), detailTableName);

    }


    private String getElogTableName(String moduleName, String functionName) {
        return moduleName + "_" + functionName + "logs";
    }
}
