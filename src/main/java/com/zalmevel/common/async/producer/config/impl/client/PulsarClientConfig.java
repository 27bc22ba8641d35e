/*
 * Registers a PulsarSendClient as the AsyncClient when Pulsar is the chosen channel.
 */
package com.zalmevel.common.async.producer.config.impl.client;

import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.async.producer.client.impl.PulsarSendClient;
import com.zalmevel.common.async.producer.config.AsyncClientConfig;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * <B>描述：<B/>
 *      说明：pulsar消息类配置类
 *
 */
@Configuration
public class PulsarClientConfig implements AsyncClientConfig {


    /**
     * Registered under the explicit name "AsyncClient", and only for weaver.async.channel "pulsar"
     * when no AsyncClient bean exists yet, which lets an application-defined client take
     * precedence.
     */
    @Override
    @Bean("AsyncClient")
    @ConditionalOnMissingBean(AsyncClient.class)
    @ConditionalOnProperty(name = "weaver.async.channel", havingValue = "pulsar")
    public AsyncClient asyncClient() {
        return new PulsarSendClient();
    }

}
