/*
 * Registers seven local log queue names with AsyncContainer once the bean is initialized, so the
 * listeners in LoggerMessageListener, whose queue placeholders resolve from the same properties,
 * have matching queues. Each name joins the elog module name or the application name with
 * "LocalQueue" or "RollBackQueue" and the optional publishkit group suffix.
 */
package com.zalmevel.common.elog.async;

import com.zalmevel.common.async.consumer.container.AsyncContainer;
import com.zalmevel.common.async.consumer.dynamic.queue.AsyncDynamicQueue;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * @Description 动态队列
 */
@Component
public class ElogDynamicQueueImpl implements AsyncDynamicQueue {
    @Value("${weaver.elog.module:demo}")
    protected String moduleName;
    @Value("${spring.application.name}")
    protected String applicationModuleName;
    @Value("${weaver.publishkit.groupModule:}")
    protected String publishkitGroup;
    @PostConstruct
    public String initAsyncDynamicQueue(){
        //  不带 publishkit 分组的队列
        AsyncContainer.setAsyncDynamicQueue(moduleName + "LocalQueue");
        AsyncContainer.setAsyncDynamicQueue(applicationModuleName + "LocalQueue");
        AsyncContainer.setAsyncDynamicQueue("Elog" + applicationModuleName + "LocalQueue");

        //  带 publishkit 分组的队列
        AsyncContainer.setAsyncDynamicQueue(moduleName + "LocalQueue" + publishkitGroup);
        AsyncContainer.setAsyncDynamicQueue(applicationModuleName + "LocalQueue" + publishkitGroup);
        AsyncContainer.setAsyncDynamicQueue("Elog" + applicationModuleName + "LocalQueue" + publishkitGroup);
        //  回滚日志队列处理
        AsyncContainer.setAsyncDynamicQueue("Elog" + applicationModuleName + "RollBackQueue" + publishkitGroup);
        return null;
    }
}
