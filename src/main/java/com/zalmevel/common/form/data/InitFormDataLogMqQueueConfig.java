/*
 * Registers the form-data log queue name with the async container once, right after the bean's
 * properties are injected.
 */
package com.zalmevel.common.form.data;

import com.zalmevel.common.async.consumer.container.AsyncContainer;
import com.zalmevel.common.async.consumer.dynamic.queue.AsyncDynamicQueue;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class InitFormDataLogMqQueueConfig implements AsyncDynamicQueue {
    @Value("${spring.application.name}")
    private String applicationName;


    @Value("${weaver.publishkit.group:0}")
    private String group;

    @PostConstruct
    public String initAsyncDynamicQueue() {
        // The name is the application name, then formData_log, then the group (default 0),
        // matching the listener's queue expression.
        String queues = applicationName + "formData_log" + group;
        AsyncContainer.setAsyncDynamicQueue(queues);

        // The value returned is null.
        return null;
    }
}
