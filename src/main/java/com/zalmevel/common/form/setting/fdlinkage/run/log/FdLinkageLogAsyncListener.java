/*
 * Writes linkage run logs in the background. sendLogContext stamps each log context with the
 * employee's id and tenant key, then offers it to a static bounded queue. writeQueueTask runs on a
 * fixed schedule, drains that queue and hands each context to a thread pool that saves it through
 * FdLinkageLogContextService. A configuration switch turns queueing off, and a full queue drops
 * the entry after logging it.
 */
package com.zalmevel.common.form.setting.fdlinkage.run.log;

import com.zalmevel.common.form.config.FormBaseConfig;
import com.zalmevel.common.form.setting.fdlinkage.context.FdLinkageLogContext;
import com.zalmevel.common.form.util.FormThreadPoolUtils;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Date;
import java.util.Objects;
import java.util.Optional;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class FdLinkageLogAsyncListener {

    protected static final Logger logger = LoggerFactory.getLogger(FdLinkageLogAsyncListener.class);
    /**
     * The queue is static, so every instance shares it. It holds at most 128 contexts, and offer
     * returns false instead of blocking when it is full.
     */
    private static final Queue<FdLinkageLogContext> FD_LINKAGE_LOG_QUEUE = new LinkedBlockingQueue<>(128);

    @Resource
    private FormBaseConfig formBaseConfig;

    @Resource
    private FdLinkageLogContextService fdLinkageLogContextService;

    /**
     * 将日志上下文放入队列，由定时任务异步写入
     *
     * @param logContext
     */
    public void sendLogContext(FdLinkageLogContext logContext, SimpleEmployee employee) {
        try {
            // When run logging is closed, nothing is queued, so later drains have nothing from
            // this call.
            if (formBaseConfig.isLinkageRunLogClose()) {
                logger.info("FORM_LINKAGE_RUN_LOG LOG_QUEUE close");
                return;
            }
            if (Objects.nonNull(logContext)) {
                // The context is changed before queueing. A null employee throws here, and the
                // catch below logs the error.
                logContext.setCreator(employee.getId());
                logContext.setTenantKey(employee.getTenantKey());
                logger.info("FORM_LINKAGE_RUN_LOG LOG_QUEUE task:" + String.format("form: %s, creator: %s", logContext.getFormId(), employee.getId()));
                boolean offer = FD_LINKAGE_LOG_QUEUE.offer(logContext);
                if (!offer) {
                    logger.info("FD_LINKAGE_LOG_QUEUE full, logContext: " + String.format("form: %s, creator: %s, createTime: %s", logContext.getFormId(), logContext.getCreator(), Optional.ofNullable(logContext.getCreateTime()).map(Date::getTime).orElse(null)));
                }
            } else {
                // This exception is caught at once by the enclosing catch, so a caller never sees
                // an exception from this method.
                throw new RuntimeException("logContext is null");
            }
        } catch (Exception e) {
            logger.error("sendLogContext error:" + e.getMessage(), e);
        }
    }


    /**
     * In Spring's six-field cron the first field is seconds, so this runs every five seconds.
     */
    @Scheduled(cron = "*/5 * * * * ?")
    public void writeQueueTask() {
        // Contexts added while the loop drains are also taken in the same run, until the queue is
        // seen empty.
        while (!FD_LINKAGE_LOG_QUEUE.isEmpty()) {
            try {
                logger.info("FD_LINKAGE_LOG_QUEUE THREAD:{} SIZE:{}", Thread.currentThread().getName(), FD_LINKAGE_LOG_QUEUE.size());
                FdLinkageLogContext entity = FD_LINKAGE_LOG_QUEUE.poll();
                // poll returns null if another thread emptied the queue after the isEmpty check.
                if (Objects.nonNull(entity)) {
                    // Saving happens on a pool thread, so this loop can finish before the writes
                    // do. Save errors are logged on that thread only.
                    FormThreadPoolUtils.executorAsynchronousTask(entity, context -> {
                        try {
                            fdLinkageLogContextService.saveLogContext((FdLinkageLogContext) context);
                        } catch (Exception e) {
                            logger.error("FD_LINKAGE_LOG_QUEUE THREAD:{}, ERROR:{}", Thread.currentThread().getName(), e.getMessage(), e);
                        }
                    });
                }
            } catch (Exception e) {
                logger.error("FD_LINKAGE_LOG_QUEUE ERROR:{}", e.getMessage(), e);
            }
        }
    }


}
