/*
 * Registers a queue name for form data log messages with the async consumer container once, after
 * Spring injects the two properties.
 */
package com.zalmevel.common.form.data.log;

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

    @Override
    @PostConstruct
    public String initAsyncDynamicQueue() {
        // Plain concatenation: an application named "forms" with the default group "0" yields
        // "formsformData_log0".
        String queues = applicationName + "formData_log" + group;
        AsyncContainer.setAsyncDynamicQueue(queues);
        return null;
    }
}
