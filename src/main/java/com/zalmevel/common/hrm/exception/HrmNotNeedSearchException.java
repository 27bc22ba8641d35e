/*
 * A checked exception that signals a search need not run. Each constructor only passes its
 * arguments on to the matching Exception constructor, so callers must declare or catch it.
 */
package com.zalmevel.common.hrm.exception;

/**
 * 查询时不需要执行的异常
 *
 */
public class HrmNotNeedSearchException extends Exception{

	public HrmNotNeedSearchException() {
		super();
	}

	public HrmNotNeedSearchException(String message) {
		super(message);
	}

	public HrmNotNeedSearchException(String message, Throwable cause) {
		super(message, cause);
	}

	public HrmNotNeedSearchException(Throwable cause) {
		super(cause);
	}

	/**
	 * This constructor is protected, so only subclasses can turn off suppression or stack-trace
	 * capture.
	 */
	protected HrmNotNeedSearchException(String message, Throwable cause, boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}
	
	

}
