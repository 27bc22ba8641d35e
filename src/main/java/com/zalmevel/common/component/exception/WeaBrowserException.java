/*
 * Unchecked exception for browser component failures, built from a message, optionally with its
 * underlying cause.
 */
package com.zalmevel.common.component.exception;

public class WeaBrowserException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public WeaBrowserException(String message, Throwable cause) {
		super(message, cause);
	}

	public WeaBrowserException(String message) {
		super(message);
	}

}
