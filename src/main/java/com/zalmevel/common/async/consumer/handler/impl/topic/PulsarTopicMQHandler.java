/*
 * Receives Pulsar string messages and logs each one unconditionally. It hands the consumer's topic
 * and the payload to the inherited consumeTopic as a broadcast. The handler is registered only
 * when weaver.async.channel is pulsar.
 */
package com.zalmevel.common.async.consumer.handler.impl.topic;

import com.zalmevel.common.async.consumer.handler.AsyncHandler;
import com.zalmevel.common.async.enums.MqConsumerTypeEnum;

import org.apache.pulsar.client.api.Consumer;
import org.apache.pulsar.client.api.Message;
import org.apache.pulsar.client.api.MessageListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

/**
 * @description:Pulsar 服务端接收消息
 */

@Component
@ConditionalOnProperty(name = "weaver.async.channel", havingValue = "pulsar")
public class PulsarTopicMQHandler extends AsyncHandler implements MessageListener<String> {

    private static final Logger logger = LoggerFactory.getLogger(PulsarTopicMQHandler.class);


    @Override
    public void received(Consumer<String> consumer, Message<String> msg) {
        try {
            String value = msg.getValue();
            logger.info("PulsarTopicMQHandler message===>{}===>{}===>{}===>{}", consumer.getTopic(), consumer.getConsumerName(), value, msg);
            // 消费消息
            super.consumeTopic(consumer.getTopic(), value, MqConsumerTypeEnum.PULSAR_MQ_BOARDCAST);
            // The message is acknowledged only after consumeTopic returns without throwing.
            consumer.acknowledge(msg);
        } catch (Exception e) {
            // Any failure negatively acknowledges the message so that Pulsar redelivers it; the
            // exception itself is not logged.
            consumer.negativeAcknowledge(msg);
        }
    }

    @Override
    public void reachedEndOfTopic(Consumer<String> consumer) {
        // Delegates to the interface default and adds no behaviour of its own.
        MessageListener.super.reachedEndOfTopic(consumer);
    }
}
