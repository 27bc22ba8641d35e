/*
 * Base class that takes each message received from a queue or topic and hands it to the registered
 * listener methods. consumeQueue looks up the one listener for the queue, and consumeTopic the set
 * of listeners for the topic, both from AsyncContainer. Each executor deserializes the message
 * into an AsyncEventEntity and stamps it with this application's name. It swaps in a consumer-side
 * entity when needed, then creates an AsyncThread for each listener with the shared callback and
 * acknowledgement type, and calls consumerQueue on it. Spring injects the fields.
 */
package com.zalmevel.common.async.consumer.handler;

import com.zalmevel.common.async.builder.AsyncEventEntityBuilder;
import com.zalmevel.common.async.consumer.bean.listener.AsyncListenerBean;
import com.zalmevel.common.async.consumer.callback.AsyncThreadCallback;
import com.zalmevel.common.async.consumer.container.AsyncContainer;
import com.zalmevel.common.async.consumer.thread.listener.AsyncThread;
import com.zalmevel.common.async.dao.AsyncEventEntityDao;
import com.zalmevel.common.async.entity.AsyncEventEntity;
import com.zalmevel.common.async.enums.MqConsumerTypeEnum;
import com.zalmevel.common.async.handler.AsyncSendBufferHandler;
import com.zalmevel.common.async.impl.MessageCutService;
import com.zalmevel.common.async.prop.AsyncProperties;
import com.zalmevel.common.async.util.SerializationUtil;

import java.util.HashSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * 统一处理消费到的消息,分发到业务处理线程处理
 */
public abstract class AsyncHandler {

    /**
     * Written onto every deserialized event as its consumer application name.
     */
    @Value(value = "${spring.application.name}")
    private String applicationName;

    @Autowired
    AsyncSendBufferHandler asyncSendBufferHandler;

    @Autowired
    AsyncThreadCallback asyncThreadCallback;

    @Autowired
    AsyncProperties asyncProperties;

    @Autowired
    AsyncEventEntityDao asyncEventEntityDao;

    /**
     * Optional bean; when it is absent, message recording in consumeTopic is skipped.
     */
    @Autowired(required = false)
    private MessageCutService messageCutService;

    private static final Logger logger = LoggerFactory.getLogger(AsyncHandler.class);

    /**
     * 消费队列消息
     *
     * @param queue   队列
     * @param message 消息
     */
    public void consumeQueue(String queue, String message, MqConsumerTypeEnum typeEnum) {
        logger.info("consumeQueue===>{}===>{}", queue, message);
        // Null when the queue has no listener; the message is still deserialized, but nothing is
        // dispatched.
        AsyncListenerBean asyncListenerBean = AsyncContainer.getAsyncListenerBeanMap(queue);
        executor(asyncListenerBean, message, typeEnum);
    }

    /**
     * 消费主题消息
     *
     * @param topic   主题
     * @param message 消息
     */
    public void consumeTopic(String topic, String message, MqConsumerTypeEnum typeEnum) {
        HashSet<AsyncListenerBean> hashSet = AsyncContainer.getAsyncTopicListenerBeanMap(topic);
        // Logs a listener count of 0 when no set is registered for the topic.
        logger.info("consumeTopic===>{}===>{}===>{}", topic, message, null == hashSet ? 0 : hashSet.size());
        //记录日志
        if (null != messageCutService && topic.equalsIgnoreCase("weaver_esb_inner_mq_listener_topic")) {
            try {
                messageCutService.executeRecord(message);
            } catch (Exception e) {
            }
        }
        executor(hashSet, message, typeEnum);
    }

    /**
     * 将主题消息分发给所有收听该主题的方法
     *
     * @param hashSet  方法监听对象集合
     * @param message  消息体
     * @param typeEnum 手动确认类型
     */
    public void executor(HashSet<AsyncListenerBean> hashSet, String message, MqConsumerTypeEnum typeEnum) {
        // Deserialized once, so every listener in the set receives the same entity object.
        AsyncEventEntity asyncEventProducerEntity = SerializationUtil.deserializeObject(message, AsyncEventEntity.class);
        asyncEventProducerEntity.setConsumerApplicationName(applicationName);
        AsyncEventEntity asyncEventConsumerEntity = asyncEventProducerEntity;
        // When the event's identification is 0, a consumer entity is built from the producer
        // entity; for any other value, the deserialized entity is passed on as it is.
        if (0 == asyncEventProducerEntity.getEventIdentification()) {
            asyncEventConsumerEntity = AsyncEventEntityBuilder.builder().buildConsumer(asyncEventProducerEntity);
        }
        // A null or empty set means nothing is dispatched, although the message was already
        // deserialized.
        if (null != hashSet && hashSet.size() > 0) {
            for (AsyncListenerBean asyncListenerBean : hashSet) {
                if (null != asyncListenerBean) {
                    logger.info("executor consumer topic===>{}===>{}", message, asyncListenerBean.getClassName() + "#" + asyncListenerBean.getMethodName());
                    // One AsyncThread is created per listener, each with the same callback and
                    // acknowledgement type.
                    AsyncThread asyncThread = new AsyncThread(asyncListenerBean, asyncEventConsumerEntity, asyncThreadCallback, typeEnum);
                    asyncThread.consumerQueue();
                }
            }
        }
    }

    /**
     * 处理方法
     *
     * @param asyncListenerBean 方法监听对象
     * @param message           消息体
     * @param typeEnum          手动确认类型
     * @see MqConsumerTypeEnum
     */
    public void executor(AsyncListenerBean asyncListenerBean, String message, MqConsumerTypeEnum typeEnum) {
        AsyncEventEntity asyncEventProducerEntity = SerializationUtil.deserializeObject(message, AsyncEventEntity.class);
        asyncEventProducerEntity.setConsumerApplicationName(applicationName);
        AsyncEventEntity asyncEventConsumerEntity = asyncEventProducerEntity;
        // Same rule as the topic path: identification 0 builds a consumer entity, and any other
        // value reuses the producer entity.
        if (0 == asyncEventProducerEntity.getEventIdentification()) {
            //构造消费端事件实体
            asyncEventConsumerEntity = AsyncEventEntityBuilder.builder().buildConsumer(asyncEventProducerEntity);
        }
        // A missing listener ends the call after deserialization, without dispatching.
        if (null != asyncListenerBean) {
            logger.info("executor consumer queue===>{}===>{}", message, asyncListenerBean.getClassName() + "#" + asyncListenerBean.getMethodName());
            AsyncThread asyncThread = new AsyncThread(asyncListenerBean, asyncEventConsumerEntity, asyncThreadCallback, typeEnum);
            asyncThread.consumerQueue();
        }
    }

}
