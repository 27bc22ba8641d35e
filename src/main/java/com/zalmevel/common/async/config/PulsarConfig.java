/*
 * Creates the PulsarClient bean from pulsar.service-url, only when weaver.async.channel is pulsar.
 * The topic defaults to empty and is not used to build the client; other code reads it through
 * getPulsarTopic.
 */
package com.zalmevel.common.async.config;

import org.apache.pulsar.client.api.PulsarClient;
import org.apache.pulsar.client.api.PulsarClientException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * pulsar 配置
 **/
@Configuration
@ConditionalOnProperty(name = "weaver.async.channel", havingValue = "pulsar")
public class PulsarConfig {
    @Value("${weaver.pulsar.topic:}")
    private String pulsarTopic;
    
    /**
     * This property has no default, so startup fails if pulsar.service-url is missing while this
     * configuration is active.
     */
    @Value("${pulsar.service-url}")
    private String serviceUrl;

    private static final Logger logger = LoggerFactory.getLogger(PulsarConfig.class);

    @Bean
    public PulsarClient pulsarClient() throws PulsarClientException {
        logger.info("pulsarClient===>{}===>{}", serviceUrl, pulsarTopic);
        return PulsarClient.builder().serviceUrl(serviceUrl).build();
    }

    public String getPulsarTopic() {
        return pulsarTopic;
    }
}
