/*
 * Publishes a form-layout init-style message to an async queue for later processing. The queue
 * name is built from the application name and the publish-kit group, and it has to equal the name
 * that the listener subscribes to and that the queue config registers at startup. A send that
 * comes back with a failed status, or that throws, surfaces to the caller as an
 * IllegalStateException.
 */
package com.zalmevel.common.form.layout.template.async;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.bean.send.AsyncSendResultBean;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.form.layout.entity.FormLayoutInitStyleMessage;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * @ClassName：FormLayoutISAsyncClientImpl
 * @Description：模板应用异步同步Client
 */

@Service
public class FormLayoutISAsyncClientImpl implements FormLayoutISAsyncClient {

	protected static final Logger logger = LoggerFactory.getLogger(FormLayoutISAsyncClientImpl.class);

	/**
	 * Injected settings that make the queue name specific to each application and each group. The
	 * group defaults to "0" when the property is unset.
	 */
	@Value("${spring.application.name}")
	private String applicationName;
	@Value("${weaver.publishkit.group:0}")
	private String group;
	@Resource
	private AsyncClient asyncClient;

	/**
	 * 异步同步模板到布局
	 *
	 * @param message
	 */
	@Override
	public void sendMsg(FormLayoutInitStyleMessage message) {

		AsyncBean<FormLayoutInitStyleMessage> asyncBean = new AsyncBean<>();
		// The queue name for application "app" with the group unset is
		// "FORMappFORM_LAYOUT_INIT_STYLE0". The listener's queues expression and
		// InitFormLayoutISMqQueueConfig must build the same string.
		String queues = "FORM" + applicationName + "FORM_LAYOUT_INIT_STYLE" + group;
		asyncBean.setQueue(queues);
		asyncBean.setMessage(message);

		try {
			AsyncSendResultBean asyncSendResultBean = asyncClient.send(asyncBean);
			// A null result counts as success. A failed status or an exception is logged and
			// raised to the caller, so the caller learns that a send failed.
			if (asyncSendResultBean != null && !asyncSendResultBean.isStatus()) {
				// The payload is serialized to JSON only when info logging is on, so that cost is
				// skipped otherwise.
				if (logger.isInfoEnabled()) {
					logger.info("异步同步模板到布局异常信息：{}", JSON.toJSONString(message));
				}
				throw new IllegalStateException("异步同步模板到布局发送失败");
			}
		} catch (Exception e) {
			// Both a thrown send error and the status-failure exception raised just above reach
			// this catch. Each one is logged with its stack trace and rethrown wrapped in a new
			// IllegalStateException.
			logger.error("异步同步模板到布局处理异常：{}", e.getMessage(), e);
			throw new IllegalStateException("异步同步模板到布局发送失败", e);
		}
	}
}
