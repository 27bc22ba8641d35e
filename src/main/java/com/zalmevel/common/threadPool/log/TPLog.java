/*
 * Wraps a shared slf4j logger named "threadPool" so each message is prefixed with the class,
 * method and line of the code that called the logging method, found by walking the current
 * thread's stack. Each level method checks the per-instance isLog switch first, so turning it off
 * skips both the stack walk and the logger call.
 */
package com.zalmevel.common.threadPool.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 日志记录类<br>
 * 记录和输出运行时产生的日志
 * 
 * 
 */
public class TPLog {
	// slf4j日志
	private static Logger log = LoggerFactory.getLogger("threadPool");
	// 线程池日志输出控制开关
	private boolean isLog = true;

	/**
	 * 记录运行日志
	 * 
	 * @param message
	 */
	public void debug(final Object message) {// 是否启用信息
		// The switch is tested before getLogMsg runs, so a disabled instance pays no stack-walk
		// cost; the logger's own level still decides what is actually written.
		if (isLog) {
			String msg = getLogMsg();
			log.debug(msg + message);
		}
	}

	/**
	 * 记录运行日志
	 * 
	 * @param message
	 * @param exception
	 */
	public void debug(final Object message, final Throwable exception) {// 是否启用信息
		if (isLog) {
			String msg = getLogMsg();
			log.debug(msg + message, exception);
		}
	}

	/**
	 * 记录运行日志
	 * 
	 * @param message
	 */
	public void info(final Object message) {// 是否启用信息
		if (isLog) {
			String msg = getLogMsg();
			log.info(msg + message);
		}
	}

	/**
	 * 记录运行日志
	 * 
	 * @param message
	 * @param exception
	 */
	public void info(final Object message, final Throwable exception) {// 是否启用信息
		if (isLog) {
			String msg = getLogMsg();
			log.info(msg + message, exception);
		}
	}

	/**
	 * 记录警告日志
	 * 
	 * @param message
	 */
	public void warn(final Object message) {// 是否启用信息
		if (isLog) {
			String msg = getLogMsg();
			log.warn(msg + message);
		}
	}

	/**
	 * 记录警告日志
	 * 
	 * @param message
	 * @param exception
	 */
	public void warn(final Object message, final Throwable exception) {// 是否启用信息
		if (isLog) {
			String msg = getLogMsg();
			log.warn(msg + message, exception);
		}
	}

	/**
	 * 记录错误日志
	 * 
	 * @param message
	 */
	public void error(final Object message) {// 是否启用信息
		if (isLog) {
			String msg = getLogMsg();
			log.error(msg + message);
		}
	}

	/**
	 * 记录错误日志
	 * 
	 * @param message
	 * @param exception
	 */
	public void error(final Object message, final Throwable exception) {// 是否启用信息
		if (isLog) {
			String msg = getLogMsg();
			log.error(msg + message, exception);
		}
	}

	/**
	 * 获取日志输出实际信息
	 * 
	 * @return
	 */
	private String getLogMsg() {
		StackTraceElement[] arr = Thread.currentThread().getStackTrace();
		int index = arr.length - 1;
		boolean flag = false;
		// Finds the getLogMsg frame, then the first later frame whose class is not TPLog and whose
		// method is not writeLog. For a direct call the trace is getStackTrace, getLogMsg, info,
		// caller, so index ends at 3, the caller. If no such later frame exists, index keeps the
		// last value it was given.
		for (int i = 0; i < arr.length; i++) {
			StackTraceElement obj = arr[i];
			if (obj.getClassName().equals(TPLog.class.getName())
					&& obj.getMethodName().equals("getLogMsg")) {
				index = i;
				flag = true;
			} else {
				if (!obj.getClassName().equals(TPLog.class.getName())
						&& !obj.getMethodName().equals("writeLog") && flag) {
					index = i;
					break;
				}
			}
		}
		String msg = "";
		if (arr.length > index) {
			int line = Thread.currentThread().getStackTrace()[index]
					.getLineNumber();
			String method = Thread.currentThread().getStackTrace()[index]
					.getMethodName();
			String classname = Thread.currentThread().getStackTrace()[index]
					.getClassName();
			// Produces a prefix such as "a.b.Job.run() - line:42 : ", which the level methods
			// place in front of the message text.
			msg = classname + "." + method + "() - line:" + line + " : ";
		}
		return msg;
	}

	public boolean isLog() {
		return isLog;
	}

	public void setLog(boolean log) {
		this.isLog = log;
	}

}
