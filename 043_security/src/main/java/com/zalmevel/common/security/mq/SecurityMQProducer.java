package com.zalmevel.common.security.mq;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.async.producer.bean.send.AsyncSendResultBean;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Sends security events (refused or recorded XSS, SQL and data findings) to the security service
 * as JSON messages on its message queue.
 */
@Component
public class SecurityMQProducer {

    private static final Logger logger = LoggerFactory.getLogger(SecurityMQProducer.class);

    private final ObjectProvider<RabbitTemplate> rabbitTemplate;

    @Value("${weaver.security.event-queue:SECURITY_EVENT_INFO}")
    private String queue;

    public SecurityMQProducer(ObjectProvider<RabbitTemplate> rabbitTemplate) {
        this.rabbitTemplate = rabbitTemplate;
    }

    public AsyncSendResultBean saveEventInfo(Map eventInfo) {
        RabbitTemplate template = rabbitTemplate.getIfAvailable();
        if (template == null) {
            logger.error("no message broker to send the security event to: {}", queue);
            return AsyncSendResultBean.fail(queue);
        }
        try {
            template.convertAndSend(queue, JSON.toJSONString(eventInfo));
            return AsyncSendResultBean.success();
        } catch (Exception e) {
            logger.error("security event not sent to " + queue, e);
            return AsyncSendResultBean.fail(queue);
        }
    }
}
