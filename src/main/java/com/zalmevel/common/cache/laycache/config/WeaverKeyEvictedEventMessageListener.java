/*
 * Receives Redis messages about evicted keys through the container passed to the superclass. It
 * reads each message as the key's text and passes that key to
 * RedisExpiredAndEvictedEventExecute.clearFirstCache unless the injected ComInfoCacheExtendConfig
 * rejects it.
 */
package com.zalmevel.common.cache.laycache.config;

import com.zalmevel.common.cache.tablecache.config.ComInfoCacheExtendConfig;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.connection.Message;
import org.springframework.data.redis.listener.RedisMessageListenerContainer;
import org.springframework.stereotype.Component;

@Component
public class WeaverKeyEvictedEventMessageListener extends KeyEvictedEventMessageListener {

    @Autowired
    private ComInfoCacheExtendConfig extendConfig;

    public WeaverKeyEvictedEventMessageListener(RedisMessageListenerContainer listenerContainer) {
        super(listenerContainer);
    }

    @Override
    public void onMessage(Message message, byte[] pattern) {
        String evictedKey = message.toString();
        // When no config bean has been injected the filter is skipped, so every evicted key is
        // passed on.
        if(null != extendConfig && !extendConfig.isExpiredAndEvictedNotifyKeys(evictedKey)){
            return;
        }
        RedisExpiredAndEvictedEventExecute.clearFirstCache(evictedKey);
    }
}
