package com.zalmevel.common.logger.threadpool.controller;

/**
 * <p>
 * 日志线程池controller
 * </p>
 */
public class ThreadPoolLoggerController {
}
