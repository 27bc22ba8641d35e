/*
 * Feeds ActiveMQ deliveries into the shared consumption path when weaver.async.channel is
 * activemq. Each message is read as text and handed to the inherited consumeQueue with the name of
 * the queue it arrived on, tagged as an ActiveMQ queue.
 */
package com.zalmevel.common.async.consumer.handler.impl.queue;

import com.zalmevel.common.async.consumer.handler.AsyncHandler;
import com.zalmevel.common.async.enums.MqConsumerTypeEnum;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;

import org.apache.activemq.command.ActiveMQQueue;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

@Component
@ConditionalOnProperty(name = "weaver.async.channel", havingValue = "activemq")
public class ActiveMQHandler extends AsyncHandler implements MessageListener {

    private static final Log logger = LogFactory.getLog(ActiveMQHandler.class);

    @Override
    public void onMessage(Message message) {
        // This cast is outside the try, and the queue cast below does not throw JMSException. A
        // message that is not text, or a destination that is not a queue, therefore throws out of
        // onMessage uncaught.
        TextMessage textMessage = (TextMessage) message;
        try {
            String queue = ((ActiveMQQueue) message.getJMSDestination()).getQueueName();
            super.consumeQueue(queue, textMessage.getText(), MqConsumerTypeEnum.ACTIVE_MQ_QUEUE);
        } catch (JMSException e) {
            logger.error("ActiveMQHandler onMessage error===>" + e.getMessage());
        }
    }

}
