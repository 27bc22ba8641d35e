/*
 * General unchecked component exception, built from a message and optionally the cause it wraps.
 */
package com.zalmevel.common.component.exception;

public class WeaException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public WeaException(String message, Throwable cause) {
		super(message, cause);
	}

	public WeaException(String message) {
		super(message);
	}

}
