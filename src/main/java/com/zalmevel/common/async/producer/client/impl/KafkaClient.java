/*
 * Publishes async events to Kafka through Spring's KafkaTemplate, using the bean's queue name as
 * the Kafka topic for point-to-point sends and its topic name for broadcasts. Both paths skip the
 * message when the thread's flow mark is "4", set message context on the entity, and send the
 * serialized entity as the record value. The list methods loop over the single-message methods.
 */
package com.zalmevel.common.async.producer.client.impl;

import com.zalmevel.common.async.entity.AsyncEventEntity;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.async.util.CommonUtils;
import com.zalmevel.common.async.util.SerializationUtil;
import com.zalmevel.common.base.errorcode.builder.ErrorCodeBuilder;
import com.zalmevel.framework.util.TransmittableThreadLocalUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.kafka.core.KafkaTemplate;

public class KafkaClient extends AsyncClient {

    @Autowired
    private KafkaTemplate<Object, Object> kafkaTemplate;

    @Override
    public void convertAndSend(AsyncEventEntity asyncEventEntity) {
        if (StringUtils.equals(TransmittableThreadLocalUtil.getFlowMark(), "4")) {
            return;
        }
        // Context errors go to ErrorCodeBuilder and are not rethrown here, so the send still
        // happens.
        try {
            CommonUtils.setMessageContext(asyncEventEntity);
        } catch (Throwable e) {
            ErrorCodeBuilder.buildDefaultOutErrorCode(e);
        }
        // The queue name doubles as the record key, so every message for one queue carries the
        // same key and, with Kafka's default key-hash partitioning, lands on one partition in send
        // order; the returned future is not awaited here.
        kafkaTemplate.send(asyncEventEntity.getAsyncBean().getQueue(), asyncEventEntity.getAsyncBean().getQueue(), SerializationUtil.serializeString(asyncEventEntity));
    }

    @Override
    public void convertAndSendList(List<AsyncEventEntity> asyncEventEntityList) {
        if (asyncEventEntityList != null) {
            for (AsyncEventEntity asyncEventEntity : asyncEventEntityList) {
                convertAndSend(asyncEventEntity);
            }
        }
    }

    @Override
    public void broadCastAndSend(AsyncEventEntity asyncEventEntity) {
        if (StringUtils.equals(TransmittableThreadLocalUtil.getFlowMark(), "4")) {
            return;
        }
        try {
            CommonUtils.setMessageContext(asyncEventEntity);
        } catch (Throwable e) {
            ErrorCodeBuilder.buildDefaultOutErrorCode(e);
        }
        // Broadcasts use the topic name both as the Kafka topic and as the record key, in the same
        // way as queue sends.
        kafkaTemplate.send(asyncEventEntity.getAsyncBean().getTopic(), asyncEventEntity.getAsyncBean().getTopic(), SerializationUtil.serializeString(asyncEventEntity));
    }

    @Override
    public void broadCastAndSendList(List<AsyncEventEntity> asyncEventEntityList) {
        if (asyncEventEntityList != null) {
            for (AsyncEventEntity asyncEventEntity : asyncEventEntityList) {
                broadCastAndSend(asyncEventEntity);
            }
        }
    }

}
