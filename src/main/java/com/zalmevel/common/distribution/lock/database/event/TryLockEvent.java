package com.zalmevel.common.distribution.lock.database.event;

import java.util.concurrent.CountDownLatch;

import org.springframework.context.ApplicationEvent;

/**
 * Published to release a thread waiting for a database lock: its source is the CountDownLatch that
 * TryLockEventHandle counts down.
 */
public class TryLockEvent extends ApplicationEvent {

    public TryLockEvent(CountDownLatch source) {
        super(source);
    }
}
