/*
 * Builds this application's private async queue names and registers them with AsyncContainer as
 * one comma-joined string.
 */
package com.zalmevel.common.form.mq;

import com.zalmevel.common.async.consumer.container.AsyncContainer;
import com.zalmevel.common.async.consumer.dynamic.queue.AsyncDynamicQueue;

import org.springframework.beans.factory.annotation.Value;

/**
 * 异步消息队列全局初始化配置
 */
public class FormQueueMqConfig implements AsyncDynamicQueue {
    @Value("${spring.application.name}")
    private String applicationName;


    @Override
    public String initAsyncDynamicQueue() {
        // The prefix joins FORM and the application name with no separator, so an application
        // named orders gets FORMordersFORM_LINKAGE_RUN_LOG.
        String activityPrefix = "FORM" + this.applicationName;
        //私有化队列
        String[] queues = {activityPrefix + "FORM_LINKAGE_RUN_LOG"};
        String tempQueues = String.join(",", queues);

        AsyncContainer.setAsyncDynamicQueue(tempQueues);
        // The queue list reaches the container only through setAsyncDynamicQueue.
        return null;
    }
}
