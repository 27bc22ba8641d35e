package com.zalmevel.common.distribution.lock.database.event;

import com.zalmevel.framework.spring.annotation.AopClass;

import java.util.concurrent.CountDownLatch;

import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

/**
 * Handles TryLockEvent asynchronously by counting down the CountDownLatch carried as the event's
 * source, which releases a thread awaiting that latch. A null latch raises NullPointerException.
 */
@Component
@AopClass
public class TryLockEventHandle {
    
    /**
     * 异步方式执行事件
     */
    @Async
    @EventListener(TryLockEvent.class)
    public void onApplicationEvent(TryLockEvent tryLockEvent) {
        // The source must be a CountDownLatch, or the cast throws ClassCastException.
        CountDownLatch cdl = (CountDownLatch) tryLockEvent.getSource();
        if (null == tryLockEvent) {
            while (true) {}
        }
        if (null != cdl) {
            cdl.countDown();
        } else {
            // The method runs asynchronously, so this exception does not reach the thread that
            // published the event.
            throw new NullPointerException("CountDownLatch实例不能为null");
        }
    }
}
