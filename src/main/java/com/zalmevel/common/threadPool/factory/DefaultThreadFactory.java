/*
 * Builds pool threads in the factory creator's thread group, numbered in order, never daemon and
 * always at normal priority.
 */
package com.zalmevel.common.threadPool.factory;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程工厂：按线程池名称给线程命名，如 "WORKFLOW-thread-1"
 */
public class DefaultThreadFactory implements ThreadFactory {

	private final ThreadGroup group;
	private final AtomicInteger threadNumber = new AtomicInteger(1);
	private final String namePrefix;

	public DefaultThreadFactory(String poolName) {
		this.group = Thread.currentThread().getThreadGroup();
		this.namePrefix = poolName + "-thread-";
	}

	@Override
	public Thread newThread(Runnable r) {
		// The atomic count gives concurrent calls distinct names: pool "X" yields X-thread-1, then
		// X-thread-2.
		Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
		// Daemon status and priority are inherited from the calling thread, so both are reset
		// here.
		if (t.isDaemon()) {
			t.setDaemon(false);
		}
		if (t.getPriority() != Thread.NORM_PRIORITY) {
			t.setPriority(Thread.NORM_PRIORITY);
		}
		return t;
	}
}
