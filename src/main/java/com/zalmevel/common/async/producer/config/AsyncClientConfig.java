/*
 * Contract for configuration classes that each supply the AsyncClient bean for one messaging
 * channel.
 */
package com.zalmevel.common.async.producer.config;

import com.zalmevel.common.async.producer.client.AsyncClient;

/**
 * <B>描述：<B/>
 *      说明：消息类客户端配置接口，
 *          各消息类配置类实现这个接口
 *
 */
public interface AsyncClientConfig {
    AsyncClient asyncClient();

}
