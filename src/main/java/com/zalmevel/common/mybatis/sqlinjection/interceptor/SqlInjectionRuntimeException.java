/*
 * Unchecked exception that carries only a message and no cause.
 */
package com.zalmevel.common.mybatis.sqlinjection.interceptor;

public class SqlInjectionRuntimeException extends RuntimeException {

	/**
	 * @param message
	 */
	public SqlInjectionRuntimeException(String message) {
		super(message);
	}

}
