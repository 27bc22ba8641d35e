/*
 * Turns each message on the subscribed channel into first-level invalidations. The UTF-8 body is
 * parsed as RedisPubSubMessage JSON, and the caches held under its cacheName are looked up in the
 * CacheManager. Each LayeringCache among them then has its first level cleared or one key evicted,
 * while the second level is left untouched.
 */
package com.zalmevel.common.cache.laycache.core.redis.clinet.JedisClient;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.cache.laycache.core.cache.Cache;
import com.zalmevel.common.cache.laycache.core.cache.LayeringCache;
import com.zalmevel.common.cache.laycache.core.listener.RedisPubSubMessage;
import com.zalmevel.common.cache.laycache.core.manager.CacheManager;

import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.connection.Message;
import org.springframework.data.redis.connection.MessageListener;

/**
 * Receives the RedisPubSubMessages of "layering-cache-channel" (subscribed through
 * RedisClient.subscribeForRedisTemplate) and drops the named key, or everything, from the
 * first-level copy of every layered cache of that name in this instance.
 */
public class WeaRedisMessageListener implements MessageListener {

    private static final Logger logger = LoggerFactory.getLogger(WeaRedisMessageListener.class);

    private final CacheManager cacheManager;

    public WeaRedisMessageListener(CacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }

    @Override
    public void onMessage(Message message, byte[] pattern) {
        try {
            RedisPubSubMessage pubSubMessage = JSON.parseObject(new String(message.getBody(), StandardCharsets.UTF_8), RedisPubSubMessage.class);
            // Bodies that parse to null or carry no cacheName are dropped, and an unknown name
            // yields an empty collection, so nothing happens for it.
            if (pubSubMessage == null || pubSubMessage.getCacheName() == null) {
                return;
            }
            for (Cache cache : cacheManager.getCache(pubSubMessage.getCacheName())) {
                if (cache instanceof LayeringCache) {
                    // Only CLEAR empties the whole first level, while EVICT and any other or
                    // missing messageType evict just the message key.
                    if (RedisPubSubMessage.CLEAR.equals(pubSubMessage.getMessageType())) {
                        ((LayeringCache) cache).getFirstCache().clear(null);
                    } else {
                        ((LayeringCache) cache).getFirstCache().evict(pubSubMessage.getKey());
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed, so a bad message never propagates out of
            // onMessage.
            logger.error("layering-cache-channel message error", e);
        }
    }
}
