/*
 * Bounded array queue whose offer blocks until space frees up instead of failing when the queue is
 * full. Callers of offer therefore wait for room rather than getting false at once.
 */
package com.zalmevel.common.threadPool.queue;

import java.util.Collection;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * 改写 ArrayBlockingQueue 的 offer，队列满时阻塞等待直到放入
 * 
 */
public class WeaArrayBlockingQueue<E> extends ArrayBlockingQueue<E>{

	public WeaArrayBlockingQueue(int capacity) {
		super(capacity);
	}

	public WeaArrayBlockingQueue(int capacity, boolean fair) {
		super(capacity, fair);
	}

	public WeaArrayBlockingQueue(int capacity, boolean fair, Collection<? extends E> c) {
		super(capacity, fair, c);
	}

	public boolean offer(E e) {
        if (e == null) throw new NullPointerException();
        try {
            // put blocks while the queue is full, so true below means the element is stored.
            super.put(e);
        } catch (InterruptedException ex) {
            // Restores the interrupt flag that the interrupted wait cleared, then reports the
            // element as not added.
            Thread.currentThread().interrupt();
            return false;
        }
        return true;
    }
}
