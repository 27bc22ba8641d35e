/*
 * Registers the batch-setting queue name with AsyncContainer for the async consumer side, building
 * it exactly as FormLayoutBSAsyncClientImpl does.
 */
package com.zalmevel.common.form.formmanage.async;

import com.zalmevel.common.async.consumer.container.AsyncContainer;
import com.zalmevel.common.async.consumer.dynamic.queue.AsyncDynamicQueue;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class FormLayoutBSMqQueueConfig implements AsyncDynamicQueue {

    /**
     * 应用代码
     */
    @Value("${spring.application.name}")
    private String applicationName;

    @Value("${weaver.publishkit.group:0}")
    private String group;

    @Override
    public String initAsyncDynamicQueue() {
        String queues = "FORM" + applicationName + "FORM_LAYOUT_BATCH_SETTING" + group;
        AsyncContainer.setAsyncDynamicQueue(queues);
        // The name reaches the container only through setAsyncDynamicQueue; the return value is
        // null.
        return null;
    }
}
