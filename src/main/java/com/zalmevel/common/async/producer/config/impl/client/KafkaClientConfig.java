/*
 * Registers a KafkaClient as the AsyncClient when weaver.async.channel selects Kafka; the class is
 * also an ApplicationRunner whose startup hook does nothing.
 */
package com.zalmevel.common.async.producer.config.impl.client;

import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.async.producer.client.impl.KafkaClient;
import com.zalmevel.common.async.producer.config.AsyncClientConfig;

import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * <B>描述：<B/>
 *      说明：kafka消息类配置类
 *
 */
@Configuration
public class KafkaClientConfig implements AsyncClientConfig, ApplicationRunner {

    /**
     * Registered under the name "AsyncClient" rather than the method name. It is present only for
     * the value "kafka" and only when no other AsyncClient bean exists.
     */
    @Override
    @Bean("AsyncClient")
    @ConditionalOnMissingBean(AsyncClient.class)
    @ConditionalOnProperty(name = "weaver.async.channel", havingValue = "kafka")
    public AsyncClient asyncClient() {
        return new KafkaClient();
    }

    /**
     * Runs once after application startup; it is empty, so it adds no behavior.
     */
    @Override
    public void run(ApplicationArguments args) throws Exception {
    }

}
