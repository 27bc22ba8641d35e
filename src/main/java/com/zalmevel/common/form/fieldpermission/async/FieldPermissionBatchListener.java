/*
 * Consumes batch field-permission copy messages from the queue and runs the copy through
 * FieldPermissionDetailService.batchCopy. The form ids, permission ids, field id map and target
 * permission id map are copied from the message body into a new FieldPermissionCopyEntity. The
 * employee from the body is passed along with it.
 */
package com.zalmevel.common.form.fieldpermission.async;

import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.consumer.anno.method.AsyncListener;
import com.zalmevel.common.async.consumer.bean.listener.AsyncListenerResultBean;
import com.zalmevel.common.form.fieldpermission.FieldPermissionCopyEntity;
import com.zalmevel.common.form.fieldpermission.FieldPermissionDetailService;
import com.zalmevel.common.form.param.field.permission.FieldPermissionBatchMessage;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class FieldPermissionBatchListener {
	
	protected static final Logger logger = LoggerFactory.getLogger(FieldPermissionBatchListener.class);
	@Resource
	private FieldPermissionDetailService fieldPermissionDetailService;
	
	/**
	 * The queue name must match the one the sender builds: "FORM", the application name,
	 * "FIELD_PERMISSION_BATCH_COPY", then the group, which defaults to "0".
	 */
	@AsyncListener(queues = "FORM" + "${spring.application.name}" + "FIELD_PERMISSION_BATCH_COPY" + "${weaver.publishkit.group:0}")
	public AsyncListenerResultBean receive(AsyncBean<FieldPermissionBatchMessage> message) {
		AsyncListenerResultBean result = new AsyncListenerResultBean();
		// A null message or a null body returns a result with no status set, and nothing is
		// copied.
		if (message == null) {
			return result;
		}
		FieldPermissionBatchMessage body = message.getMessage();
		if (body == null) {
			return result;
		}
		SimpleEmployee employee = body.getEmployee();
		
		try {
			FieldPermissionCopyEntity copyEntity = new FieldPermissionCopyEntity();
			copyEntity.setFormIds(body.getFormIds()); 
			copyEntity.setPermissionIds(body.getPermissionIds());
			copyEntity.setFieldIdMap(body.getFieldIdMap());
			copyEntity.setTargerPermissionIdMap(body.getTargetPermissionIdMap());
			fieldPermissionDetailService.batchCopy(copyEntity, employee);
		} catch (Exception e) {
			// Exceptions from building the entity or copying are logged, not rethrown, and
			// reported through a FALSE status.
			logger.error("异步字段权限数据批量处理异常：{}", e.getMessage(), e);
			result.setStatus(Boolean.FALSE);
			return result;
		}

		// Status is TRUE only when batchCopy completed; a failure reports FALSE.
		result.setStatus(Boolean.TRUE);
		return result;
	}
	
}
