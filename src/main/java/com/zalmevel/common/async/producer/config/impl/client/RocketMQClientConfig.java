/*
 * Registers a RocketMQClient as the AsyncClient when RocketMQ is the chosen channel.
 */
package com.zalmevel.common.async.producer.config.impl.client;

import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.async.producer.client.impl.RocketMQClient;
import com.zalmevel.common.async.producer.config.AsyncClientConfig;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * <B>描述：<B/>
 *      说明：rocketmq消息类配置类
 *
 */
@Configuration
public class RocketMQClientConfig implements AsyncClientConfig {

    @Override
    @Bean
    @ConditionalOnMissingBean(AsyncClient.class)
    @ConditionalOnProperty(name = "weaver.async.channel", havingValue = "rocketmq")
    public AsyncClient asyncClient() {
        return new RocketMQClient();
    }


}
