/*
 * Sends conversion messages to the queue that FieldPermissionConvertListener consumes. The queue
 * name is built from the application name and a configurable group. Every failure is only logged,
 * so no exception reaches the caller.
 */
package com.zalmevel.common.form.fieldpermission.convert.async;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.bean.send.AsyncSendResultBean;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.form.param.field.permission.FieldPermissionConvertMessage;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class FieldPermissionConvertAsyncClientImpl implements FieldPermissionConvertAsyncClient {

	protected static final Logger logger = LoggerFactory.getLogger(FieldPermissionConvertAsyncClientImpl.class);

	@Value("${spring.application.name}")
	private String applicationName;
	
	@Value("${weaver.publishkit.group:0}")
	private String group;
	
	@Resource
	private AsyncClient asyncClient;
	
	@Override
	public void sendMsg(FieldPermissionConvertMessage message) {
		AsyncBean<FieldPermissionConvertMessage> asyncBean = new AsyncBean<FieldPermissionConvertMessage>();
		// For example, application name "form" with the default group gives
		// "FORMformFIELD_PERMISSION_CONVERT0".
		String queues = "FORM" + applicationName + "FIELD_PERMISSION_CONVERT" + group;
		asyncBean.setQueue(queues);
		asyncBean.setMessage(message);
		try {
			// The message's employee is read here, inside the try block. A null employee throws
			// before the send, so the error is logged and nothing is queued.
			logger.info("异步刷新字段权限历史数据：asyncClient.send，租户key：{}", message.getEmployee().getTenantKey());
			AsyncSendResultBean asyncSendResultBean = this.asyncClient.send(asyncBean);
			// A null send result counts as success. A false status logs the whole message as JSON
			// at info level and does not throw.
			if (asyncSendResultBean != null && asyncSendResultBean.isStatus() == false) {
				if (logger.isInfoEnabled()) {
					logger.info("异步刷新字段权限历史数据异常信息：{}", JSON.toJSONString(message));
				}
			}
		} catch (Exception e) {
			logger.error("异步刷新字段权限历史数据异常：{}", e.getMessage(), e);
		}
	}
}
