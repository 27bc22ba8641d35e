/*
 * Declares the one operation for queuing a batch field-permission copy message.
 */
package com.zalmevel.common.form.fieldpermission.async;

import com.zalmevel.common.form.param.field.permission.FieldPermissionBatchMessage;

public interface FieldPermissionBatchAsyncClient {

	void sendMsg(FieldPermissionBatchMessage message);
	
}
