/*
 * Registers the init-style queue name with AsyncContainer when the bean is created, and then has
 * FormLayoutBSMqQueueConfig register its own queue as well.
 */
package com.zalmevel.common.form.layout.template.async;

import com.zalmevel.common.async.consumer.container.AsyncContainer;
import com.zalmevel.common.async.consumer.dynamic.queue.AsyncDynamicQueue;
import com.zalmevel.common.form.formmanage.async.FormLayoutBSMqQueueConfig;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * @ClassName：InitFormLayoutISMqQueueConfig
 * @Description：异步同步模板到布局
 */

@Component
public class InitFormLayoutISMqQueueConfig implements AsyncDynamicQueue {

	@Value("${spring.application.name}")
	private String applicationName;

	@Value("${weaver.publishkit.group:0}")
	private String group;

	@Resource
	private FormLayoutBSMqQueueConfig formLayoutBSMqQueueConfig;

	/**
	 * 设置队列
	 *
	 * @return
	 */
	@Override
	@PostConstruct
	public String initAsyncDynamicQueue() {
		// This must match the name that FormLayoutISAsyncClientImpl and the listener's queues
		// expression build from the same two properties.
		String queues = "FORM" + applicationName + "FORM_LAYOUT_INIT_STYLE" + group;
		AsyncContainer.setAsyncDynamicQueue(queues);
		// The second queue config is invoked here, so its registration happens whenever this bean
		// initializes.
		formLayoutBSMqQueueConfig.initAsyncDynamicQueue();
		return null;
	}
}
