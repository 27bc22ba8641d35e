/*
 * Registers with the async container, once the bean is built, two queue names scoped by the
 * application name and one shared topic name, so this module's listeners have queues to consume.
 */
package com.zalmevel.common.form.data.config;

import com.zalmevel.common.async.consumer.container.AsyncContainer;
import com.zalmevel.common.async.consumer.dynamic.queue.AsyncDynamicQueue;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * @Description: 初始化表单数据冗余异步的队列
 */
@Component
public class InitFormDataRedundancyMqQueueConfig implements AsyncDynamicQueue {

    @Value("${spring.application.name}")
    private String applicationName;

	@Override
	@PostConstruct
	public String initAsyncDynamicQueue() {
		// Joined with no separator so it equals the redundancy listener's queue expression; the
		// two strings must stay identical.
		String queues = applicationName+"formData_redundancy";
		AsyncContainer.setAsyncDynamicQueue(queues);
        AsyncContainer.setAsyncDynamicQueue(applicationName + "_" + "clean_form_data_redundancy_queue");
        AsyncContainer.setAsyncDynamicTopic("form_local_cache_clear");
		return null;
	}
}
