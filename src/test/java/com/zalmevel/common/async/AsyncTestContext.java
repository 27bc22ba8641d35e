package com.zalmevel.common.async;

import com.zalmevel.common.async.consumer.container.AsyncContainer;
import com.zalmevel.framework.spring.context.CustomizeSpringContextHolder;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.StaticApplicationContext;

/**
 * Gives the static context holder an empty context for plain tests (AsyncBean reads it), and puts
 * it back with the dynamic queue list (registering a listener adds to it) afterwards.
 */
final class AsyncTestContext {

    private static ApplicationContext saved;

    private static String dynamicQueue;

    private AsyncTestContext() {
    }

    static void useEmpty() {
        saved = CustomizeSpringContextHolder.getApplicationContext();
        dynamicQueue = AsyncContainer.getAsyncDynamicQueue();
        StaticApplicationContext empty = new StaticApplicationContext();
        empty.refresh();
        new CustomizeSpringContextHolder().setApplicationContext(empty);
    }

    static void restore() {
        new CustomizeSpringContextHolder().setApplicationContext(saved);
        AsyncContainer.cleanAsyncDynamicQueue();
        AsyncContainer.setAsyncDynamicQueue(dynamicQueue);
    }
}
