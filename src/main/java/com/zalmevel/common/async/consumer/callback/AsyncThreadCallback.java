/*
 * Takes a listener's result together with the consumer-side event and records the status on that
 * event. Only when persistence is on does it also send a separate update entity, carrying the
 * status and both application names, to the send buffer.
 */
package com.zalmevel.common.async.consumer.callback;

import com.zalmevel.common.async.builder.AsyncEventEntityBuilder;
import com.zalmevel.common.async.consumer.bean.listener.AsyncListenerResultBean;
import com.zalmevel.common.async.entity.AsyncEventEntity;
import com.zalmevel.common.async.handler.AsyncSendBufferHandler;
import com.zalmevel.common.async.prop.AsyncProperties;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Called by the consumers with a listener's answer: marks the consumed event 1 (consumed) or 2
 * (the listener failed) and, with persistence on, buffers the status update for the event table.
 */
@Component
public class AsyncThreadCallback {

    public static final int CONSUMED = 1;

    public static final int FAILED = 2;

    @Autowired
    private AsyncProperties asyncProperties;

    @Autowired
    private AsyncSendBufferHandler asyncSendBufferHandler;

    public void callback(AsyncListenerResultBean asyncListenerResultBean, AsyncEventEntity asyncEventConsumerEntity) {
        // If either argument is null, nothing is recorded and the event keeps its earlier
        // consumerStatus.
        if (asyncListenerResultBean == null || asyncEventConsumerEntity == null) {
            return;
        }
        // Anything other than true counts as a failure, so a fresh AsyncListenerResultBean, whose
        // status starts false, gives 2.
        int consumerStatus = asyncListenerResultBean.isStatus() ? CONSUMED : FAILED;
        asyncEventConsumerEntity.setConsumerStatus(consumerStatus);
        if (asyncProperties.isPersistence()) {
            AsyncEventEntity update = AsyncEventEntityBuilder.builder().buildUpdate(asyncEventConsumerEntity);
            // These are set explicitly after buildUpdate so that the buffered update carries them,
            // whatever that builder copies.
            update.setConsumerStatus(consumerStatus);
            update.setConsumerApplicationName(asyncEventConsumerEntity.getConsumerApplicationName());
            update.setProducerApplicationName(asyncEventConsumerEntity.getProducerApplicationName());
            asyncSendBufferHandler.sendBuffer(update);
        }
    }
}
