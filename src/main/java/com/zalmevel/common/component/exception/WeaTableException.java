/*
 * Unchecked exception for table component failures, built from a message and optionally a cause.
 */
package com.zalmevel.common.component.exception;

public class WeaTableException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public WeaTableException(String message, Throwable cause) {
		super(message, cause);
	}

	public WeaTableException(String message) {
		super(message);
	}

}
