/*
 * Unchecked exception whose message is HTML-encoded by SecurityUtil before it is stored.
 */
package com.zalmevel.common.security.exception;

import com.zalmevel.common.security.util.SecurityUtil;

public class SecurtyCheckException extends RuntimeException{
	
	public SecurtyCheckException(String errorMsg) {
		super(SecurityUtil.encodeForHtml(errorMsg,true));
	}

}
