/*
 * Publishes async events to ActiveMQ through Spring's JmsMessagingTemplate, sending to a named
 * queue for point-to-point delivery or to a virtual topic for broadcast. Each send first skips the
 * message when the thread's flow mark is "4", then sets message context on the entity, then
 * serializes the whole entity to a string and sends it. The list methods loop over the
 * single-message methods, so each element gets its own flow-mark check and context.
 */
package com.zalmevel.common.async.producer.client.impl;

import com.zalmevel.common.async.entity.AsyncEventEntity;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.async.util.CommonUtils;
import com.zalmevel.common.async.util.SerializationUtil;
import com.zalmevel.common.base.errorcode.builder.ErrorCodeBuilder;
import com.zalmevel.framework.util.TransmittableThreadLocalUtil;

import java.util.List;

import org.apache.activemq.command.ActiveMQTopic;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jms.core.JmsMessagingTemplate;

public class ActiveMQClient extends AsyncClient {

    @Autowired
    private JmsMessagingTemplate jmsMessagingTemplate;

    @Override
    public void convertAndSend(AsyncEventEntity asyncEventEntity) {
        if (StringUtils.equals(TransmittableThreadLocalUtil.getFlowMark(), "4")) {
            return;
        }
        // A failure while setting the context is passed to ErrorCodeBuilder and not rethrown here,
        // so the message is still sent without that context.
        try {
            CommonUtils.setMessageContext(asyncEventEntity);
        } catch (Throwable e) {
            ErrorCodeBuilder.buildDefaultOutErrorCode(e);
        }
        jmsMessagingTemplate.convertAndSend(asyncEventEntity.getAsyncBean().getQueue(), SerializationUtil.serializeString(asyncEventEntity));
    }

    @Override
    public void convertAndSendList(List<AsyncEventEntity> asyncEventEntityList) {
        // A null list is treated as empty and sends nothing.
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
        //消息队列中间件的设置上下文
        try {
            CommonUtils.setMessageContext(asyncEventEntity);
        } catch (Throwable e) {
            ErrorCodeBuilder.buildDefaultOutErrorCode(e);
        }
        // ActiveMQTopic
        ActiveMQTopic destination = new ActiveMQTopic("VirtualTopic.weaver_topic_perfix_" + asyncEventEntity.getAsyncBean().getTopic());
        jmsMessagingTemplate.convertAndSend(destination, SerializationUtil.serializeString(asyncEventEntity));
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
