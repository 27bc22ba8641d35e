/*
 * For a standalone Redis, provides a Spring RedisMessageListenerContainer that listens on the
 * expired-key event channel of the configured database. It connects through the RedisTemplate's
 * connection factory. Each expired key name containing "::" is added to the EXPIREKEYSET set
 * through RedisClient, the same as in the cluster subscriber. At startup the ApplicationRunner
 * hook logs that standalone listening has begun.
 */
package com.zalmevel.common.cache.laycache.core.listener.expireListener;

import com.zalmevel.common.cache.laycache.core.listener.contant.CacheConstant;
import com.zalmevel.common.cache.laycache.core.redis.clinet.RedisClient;
import com.zalmevel.common.cache.laycache.properties.LayeringCacheRedisProperties;

import io.lettuce.core.api.StatefulRedisConnection;
import io.lettuce.core.pubsub.StatefulRedisPubSubConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.context.annotation.Bean;
import org.springframework.data.redis.connection.Message;
import org.springframework.data.redis.connection.MessageListener;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.listener.ChannelTopic;
import org.springframework.data.redis.listener.RedisMessageListenerContainer;
import org.springframework.data.redis.serializer.StringRedisSerializer;

/**
 * redis事件监听发布订阅消息
 */

public class SingleSubscriber implements ApplicationRunner {

    /**
     * 日志记录
     */
    private static Logger logger = LoggerFactory.getLogger(SingleSubscriber.class);

    @Autowired
    private LayeringCacheRedisProperties cacheRedisProperties;

    @Autowired
    private RedisClient redisClient;

    @Autowired
    private RedisTemplate redisTemplate;

    /**
     * The container is exposed as a bean, so Spring's lifecycle starts and stops it and the
     * subscription becomes active when the context refreshes.
     */
    @Bean
    public RedisMessageListenerContainer redisMessageListenerContainer() {
        int dataBase = this.cacheRedisProperties.getDatabase();
        // Database 0 gives "__keyevent@0__:expired"; the server must have keyspace notifications
        // enabled to publish here.
        String channel = CacheConstant.EXPIRED_CHANNEL.replace("DB", dataBase + "");
        // Reusing the template's factory means the listener connects to the same server the cache
        // itself uses.
        RedisConnectionFactory redisConnectionFactory = this.redisTemplate.getConnectionFactory();
        RedisMessageListenerContainer redisMessageListenerContainer = new RedisMessageListenerContainer();
        redisMessageListenerContainer.setConnectionFactory(redisConnectionFactory);
        redisMessageListenerContainer.addMessageListener(new MessageListener() {
            @Override
            public void onMessage(Message message, byte[] pattern) {
                // For keyevent notifications the message body is the expired key's name, so msg
                // holds a name such as "users::42".
                String msg = message.toString();
                // Names without "::" are skipped and never enter the expired-key set.
                if (msg.contains("::")) {
                    redisClient.sadd(CacheConstant.EXPIREKEYSET, msg);
                }
                
            }
        },new ChannelTopic(channel));
        
        return redisMessageListenerContainer;
    }

    private StringRedisSerializer keySerializer = new StringRedisSerializer();


    /**
     * This runs after the context has started; the listener container above is already registered
     * by then.
     */
    @Override
    public void run(ApplicationArguments args) throws Exception {
        logger.info("Redis-standalone,过期事件，启动监听......");
        startListener();
    }

    private io.lettuce.core.RedisClient client;
    private StatefulRedisConnection<byte[], byte[]> connection;
    private StatefulRedisPubSubConnection<String, String> pubSubConnection;

    private void startListener() {
    }


}
