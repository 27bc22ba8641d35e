/*
 * Receives ActiveMQ messages from a virtual-topic consumer queue and strips the queue-name prefix
 * to recover the topic. It then passes the topic and the text body to the inherited consumeTopic
 * as a broadcast. The handler is registered only when weaver.async.channel is activemq.
 */
package com.zalmevel.common.async.consumer.handler.impl.topic;

import com.zalmevel.common.async.consumer.handler.AsyncHandler;
import com.zalmevel.common.async.enums.MqConsumerTypeEnum;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;

import org.apache.activemq.command.ActiveMQQueue;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

/**
 * @description:activemq 服务端接收消息，在核心包不要添加重复的处理逻辑
 */

@Component
@ConditionalOnProperty(name = "weaver.async.channel", havingValue = "activemq")
public class ActiveMQTopicHandler extends AsyncHandler implements MessageListener {

    @Value("${spring.application.name}")
    String applicationName;


    private static final Log logger = LogFactory.getLog(ActiveMQTopicHandler.class);

    @Override
    public void onMessage(Message message) {

        // The cast sits outside the try, so a message that is not a TextMessage throws
        // ClassCastException out of onMessage instead of being logged.
        TextMessage textMessage = (TextMessage) message;
        try {
            /**
             * 虚拟主题的消费队列名形如 Consumer.{应用名}.VirtualTopic.weaver_topic_perfix_{topic}
             */
            ActiveMQQueue activeMQQueue = (ActiveMQQueue) message.getJMSDestination();
            // For example, with applicationName app, the queue
            // Consumer.app.VirtualTopic.weaver_topic_perfix_order becomes the topic order after
            // the replacement below.
            String destination = activeMQQueue.getQueueName();
            // 去掉队列名前缀，得到topic
            destination = destination.replaceAll("Consumer." + applicationName + "." + "VirtualTopic.weaver_topic_perfix_", "");

            // 消费消息
            super.consumeTopic(destination, textMessage.getText(), MqConsumerTypeEnum.ACTIVE_MQ_BOARDCAST);
        } catch (Exception e) {
            // Only the exception message is logged, without a stack trace, and the exception is
            // swallowed so that onMessage returns normally.
            logger.error("ActiveMQTopicHandler onMessage error===>" + e.getMessage());
        }

    }
}
