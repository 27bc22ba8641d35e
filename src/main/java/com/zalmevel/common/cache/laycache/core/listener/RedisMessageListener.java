package com.zalmevel.common.cache.laycache.core.listener;

/**
 * A receiver of messages on Redis channels, for RedisClient.subscribe.
 */
public interface RedisMessageListener {

    void onMessage(String channel, String message);
}
