/*
 * Registers a RabbitMQClient as the AsyncClient when RabbitMQ is the chosen channel.
 */
package com.zalmevel.common.async.producer.config.impl.client;

import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.async.producer.client.impl.RabbitMQClient;
import com.zalmevel.common.async.producer.config.AsyncClientConfig;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * <B>描述：<B/>
 *      说明：rabbitmq消息类配置类
 *
 */
@Configuration
public class RabbitMQClientConfig implements AsyncClientConfig {

    /**
     * Active only for weaver.async.channel "rabbitmq" and only if no AsyncClient bean is already
     * present. The bean takes the method name asyncClient, unlike the Kafka and Pulsar beans.
     */
    @Override
    @Bean
    @ConditionalOnMissingBean(AsyncClient.class)
    @ConditionalOnProperty(name = "weaver.async.channel", havingValue = "rabbitmq")
    public AsyncClient asyncClient() {
        return new RabbitMQClient();
    }


}
