package com.zalmevel.common.form.fieldpermission.async;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.bean.send.AsyncSendResultBean;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.form.param.field.permission.FieldPermissionBatchMessage;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class FieldPermissionBatchAsyncClientImpl implements FieldPermissionBatchAsyncClient {

	protected static final Logger logger = LoggerFactory.getLogger(FieldPermissionBatchAsyncClientImpl.class);

	@Value("${spring.application.name}")
	private String applicationName;
	
	/**
	 * The group defaults to "0" when the property is absent. It ends the queue name, so the
	 * listener must resolve it the same way.
	 */
	@Value("${weaver.publishkit.group:0}")
	private String group;
	
	@Resource
	private AsyncClient asyncClient;
	
	@Override
	public void sendMsg(FieldPermissionBatchMessage message) {
		AsyncBean<FieldPermissionBatchMessage> asyncBean = new AsyncBean<FieldPermissionBatchMessage>();
		// Must match the queue in FieldPermissionBatchListener. With application name "form" and
		// the default group, this gives "FORMformFIELD_PERMISSION_BATCH_COPY0".
		String queues = "FORM" + applicationName + "FIELD_PERMISSION_BATCH_COPY" + group;
		asyncBean.setQueue(queues);
		asyncBean.setMessage(message);
		try {
			AsyncSendResultBean asyncSendResultBean = this.asyncClient.send(asyncBean);
			// A null send result counts as success; a false status logs the message as JSON
			// at info level and fails the send.
			if (asyncSendResultBean != null && asyncSendResultBean.isStatus() == false) {
				if (logger.isInfoEnabled()) {
					logger.info("异步字段权限数据批量处理异常信息：{}", JSON.toJSONString(message));
				}
				throw new IllegalStateException("Field permission batch message was not queued");
			}
		} catch (Exception e) {
			// Send failures are logged and rethrown, so the caller can tell the message was
			// not queued.
			logger.error("异步字段权限数据批量处理异常：{}", e.getMessage(), e);
			throw new IllegalStateException("Field permission batch message was not queued", e);
		}
	}
}
