/*
 * Default AsyncDynamicQueue bean that supplies no dynamic queue: initAsyncDynamicQueue, also
 * marked @PostConstruct, returns null.
 */
package com.zalmevel.common.async.consumer.dynamic.queue.impl;

import com.zalmevel.common.async.consumer.dynamic.queue.AsyncDynamicQueue;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 默认实现
 */
@Component
public class DefaultAsyncDynamicQueue implements AsyncDynamicQueue {

    @Value(value = "${spring.application.name}")
    private String applicationName;

    @Override
    @PostConstruct
    public String initAsyncDynamicQueue() {
        return null;
    }
}
