/*
 * Mutable holder of the listener metadata, the event entity and the broker type, with plain
 * getters and setters and none of the result or timing fields MqConsumerAfterDTO adds.
 */
package com.zalmevel.common.async.entity;

import com.zalmevel.common.async.consumer.bean.listener.AsyncListenerBean;
import com.zalmevel.common.async.enums.MqConsumerTypeEnum;

/**
 * Fields start null, and nothing here checks that they are set before use.
 */
public class MqConsumerBeforeDTO {
    private AsyncListenerBean asyncListenerBean; //监听类元数据信息
    private AsyncEventEntity asyncEventConsumerEntity; //消费者实体
    private MqConsumerTypeEnum  mqConsumerTypeEnum;//消息队列类型

    public AsyncListenerBean getAsyncListenerBean() {
        return asyncListenerBean;
    }

    public void setAsyncListenerBean(AsyncListenerBean asyncListenerBean) {
        this.asyncListenerBean = asyncListenerBean;
    }

    public AsyncEventEntity getAsyncEventConsumerEntity() {
        return asyncEventConsumerEntity;
    }

    public void setAsyncEventConsumerEntity(AsyncEventEntity asyncEventConsumerEntity) {
        this.asyncEventConsumerEntity = asyncEventConsumerEntity;
    }

    public MqConsumerTypeEnum getMqConsumerTypeEnum() {
        return mqConsumerTypeEnum;
    }

    public void setMqConsumerTypeEnum(MqConsumerTypeEnum mqConsumerTypeEnum) {
        this.mqConsumerTypeEnum = mqConsumerTypeEnum;
    }
}
