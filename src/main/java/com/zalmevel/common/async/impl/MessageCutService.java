/*
 * Interface whose single method, executeRecord, receives a message string for implementations to
 * handle.
 */
package com.zalmevel.common.async.impl;

import com.zalmevel.framework.spring.annotation.AopClass;

import org.springframework.stereotype.Component;

@AopClass
@Component
public interface MessageCutService {

    /**
     * 消息切面具体切面实现
     * @param message
     */
    public void executeRecord(String message);

}
