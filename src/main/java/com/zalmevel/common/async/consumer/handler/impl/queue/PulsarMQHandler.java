/*
 * Feeds Pulsar messages into the shared consumption path when weaver.async.channel is pulsar. Each
 * string value is logged and passed, with the consumer's topic, to the inherited consumeQueue
 * tagged as a Pulsar queue. The message is acknowledged only once that call returns.
 */
package com.zalmevel.common.async.consumer.handler.impl.queue;

import com.zalmevel.common.async.consumer.handler.AsyncHandler;
import com.zalmevel.common.async.enums.MqConsumerTypeEnum;

import org.apache.pulsar.client.api.Consumer;
import org.apache.pulsar.client.api.Message;
import org.apache.pulsar.client.api.MessageListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

@Component
@ConditionalOnProperty(name = "weaver.async.channel", havingValue = "pulsar")
public class PulsarMQHandler extends AsyncHandler implements MessageListener<String> {

    private static final Logger logger = LoggerFactory.getLogger(PulsarMQHandler.class);

    @Override
    public void received(Consumer<String> consumer, Message<String> msg) {
        try {
            String messageContent = msg.getValue();
            logger.info("PulsarMQHandler message===>{}===>{}===>{}===>{}",consumer.getTopic(),consumer.getConsumerName(),messageContent,msg);
            super.consumeQueue(consumer.getTopic(), messageContent, MqConsumerTypeEnum.PULSAR_MQ_QUEUE);
            consumer.acknowledge(msg);
        } catch (Exception e) {
            // Any exception, from consumption or from acknowledgment, negatively acknowledges the
            // message so Pulsar redelivers it. The exception itself is not logged.
            consumer.negativeAcknowledge(msg);
        }
    }

    @Override
    public void reachedEndOfTopic(Consumer<String> consumer) {
        // Defers to the interface's default behaviour and adds nothing of its own.
        MessageListener.super.reachedEndOfTopic(consumer);
    }
}
