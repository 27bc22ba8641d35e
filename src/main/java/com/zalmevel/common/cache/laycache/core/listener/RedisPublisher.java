/*
 * Serializes a pub/sub message to JSON with fastjson and publishes it through the given
 * RedisClient on the fixed channel "layering-cache-channel". The JSON payload is logged when debug
 * logging is enabled.
 */
package com.zalmevel.common.cache.laycache.core.listener;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.cache.laycache.core.redis.clinet.RedisClient;
import com.zalmevel.common.cache.laycache.core.util.GlobalConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 消息发布订阅
 *
 */
public class RedisPublisher {

    private static final Logger logger = LoggerFactory.getLogger(RedisPublisher.class);

    /**
     * The constructor is private because the class only offers static methods.
     */
    private RedisPublisher() {
    }

    /**
     * 发布消息
     */
    public static void publisher(RedisClient redisClient, RedisPubSubMessage message) {
        // The two-argument form delegates with GlobalConfig.NAMESPACE as the namespace.
        publisher(redisClient, message, GlobalConfig.NAMESPACE);
    }

    /**
     * 发布消息
     */
    public static void publisher(RedisClient redisClient, RedisPubSubMessage message, String nameSpace) {
        String messageJson = null;
        try {
            messageJson = JSON.toJSONString(message);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // The channel name is a literal, not built from the namespace, so subscribers must listen
        // on exactly this string.
        redisClient.publish("layering-cache-channel", messageJson);
        if (logger.isDebugEnabled()) {
            logger.debug("redis消息发布者向频道【{}】发布了【{}】消息",  "layering-cache-channel",messageJson.toString());
        }
    }
}
