/*
 * Declares the one operation for queuing a field-permission history conversion message.
 */
package com.zalmevel.common.form.fieldpermission.convert.async;

import com.zalmevel.common.form.param.field.permission.FieldPermissionConvertMessage;

public interface FieldPermissionConvertAsyncClient {

	public void sendMsg(FieldPermissionConvertMessage message);
	
}
