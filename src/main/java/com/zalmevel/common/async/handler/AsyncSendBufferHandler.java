package com.zalmevel.common.async.handler;

import com.zalmevel.common.async.entity.AsyncEventEntity;

import java.util.List;

/**
 * 异步事件缓冲区接口
 */
public interface AsyncSendBufferHandler {
    /**
     * 发送缓冲区（发mq用）
     *
     * @param asyncEventEntity 异步化实体
     */
    void sendBuffer(AsyncEventEntity asyncEventEntity);

    /**
     * 拿数据接口
     */
    List<AsyncEventEntity> getBuffer();
}
