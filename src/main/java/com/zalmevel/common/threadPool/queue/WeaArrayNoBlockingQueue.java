/*
 * Bounded array queue whose offer waits at most one millisecond for room. If the queue stays full,
 * the element is dropped and an error is logged, yet offer still returns true, so callers see
 * success either way.
 */
package com.zalmevel.common.threadPool.queue;

import java.util.Collection;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 改写 ArrayBlockingQueue 的 offer，队列满时最多等待1毫秒，仍放不进则丢弃并记录日志
 * 
 */
public class WeaArrayNoBlockingQueue<E> extends ArrayBlockingQueue<E> {

	private static final Logger logger = LoggerFactory.getLogger(WeaArrayNoBlockingQueue.class);

	public WeaArrayNoBlockingQueue(int capacity) {
		super(capacity);
	}

	public WeaArrayNoBlockingQueue(int capacity, boolean fair) {
		super(capacity, fair);
	}

	public WeaArrayNoBlockingQueue(int capacity, boolean fair, Collection<? extends E> c) {
		super(capacity, fair, c);
	}

	@Override
	public boolean offer(E e) {
		try {
			// Timed wait: if the queue is full and nothing is taken within 1 ms, flag is false.
			boolean flag = super.offer(e, 1, TimeUnit.MILLISECONDS);
			if (flag) {
				return true;
			} else {
				logger.error("WeaArrayNoBlockingQueue: CurrentThread has been discard,threadName={}", Thread.currentThread().getName());
				return true;
			}
		} catch (InterruptedException e1) {
			// Restores the interrupt flag that the timed wait cleared. Only this path returns
			// false.
			Thread.currentThread().interrupt();
			logger.error("InterruptedException: threadName={}", Thread.currentThread().getName(), e1);
			return false;
		}
	}
}
