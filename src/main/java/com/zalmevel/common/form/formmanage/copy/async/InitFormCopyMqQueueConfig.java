/*
 * Registers the dynamic queue names this application consumes with the async container, once, when
 * the bean is constructed. It registers the form-copy queue, two field-permission queues and a
 * form-data language deletion queue. The form-copy name must match the one FormCopyAsyncClientImpl
 * sends to and FormCopyListener listens on.
 */
package com.zalmevel.common.form.formmanage.copy.async;

import com.zalmevel.common.async.consumer.container.AsyncContainer;
import com.zalmevel.common.async.consumer.dynamic.queue.AsyncDynamicQueue;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 复制表单mq
 *
 */
@Component
public class InitFormCopyMqQueueConfig implements AsyncDynamicQueue {

    @Value("${spring.application.name}")
    private String applicationName;

    @Value("${weaver.publishkit.group:0}")
    private String group;

    @Override
    @PostConstruct
    public String initAsyncDynamicQueue() {
        String queues = "FORM" + applicationName + "FORM_COPY" + group;
        AsyncContainer.setAsyncDynamicQueue(queues);
        String fieldPermissionQueues = "FORM" + applicationName + "FIELD_PERMISSION_CONVERT" + group;
        AsyncContainer.setAsyncDynamicQueue(fieldPermissionQueues);
        String fieldPermissionBatchCopyQueues = "FORM" + applicationName + "FIELD_PERMISSION_BATCH_COPY" + group;
        AsyncContainer.setAsyncDynamicQueue(fieldPermissionBatchCopyQueues);

        // Unlike the three names above, this one has no "FORM" prefix and no group suffix; with
        // application name "form" it is "formdeleteFormDataMultiLangQueue".
        String deleteFormDataLangQueues = applicationName + "deleteFormDataMultiLangQueue";
        AsyncContainer.setAsyncDynamicQueue(deleteFormDataLangQueues);
        return null;
    }
}
