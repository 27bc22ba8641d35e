package com.zalmevel.common.cache.laycache.config;

import org.springframework.data.redis.connection.Message;
import org.springframework.data.redis.listener.KeyspaceEventMessageListener;
import org.springframework.data.redis.listener.PatternTopic;
import org.springframework.data.redis.listener.RedisMessageListenerContainer;
import org.springframework.data.redis.listener.Topic;

/**
 * Listens to the keys that Redis evicts for memory (keyspace events "__keyevent@*__:evicted"); the
 * message body is the evicted key. Subclasses say what to do with it.
 */
public class KeyEvictedEventMessageListener extends KeyspaceEventMessageListener {

    private static final Topic KEYEVENT_EVICTED_TOPIC = new PatternTopic("__keyevent@*__:evicted");

    public KeyEvictedEventMessageListener(RedisMessageListenerContainer listenerContainer) {
        super(listenerContainer);
    }

    @Override
    protected void doRegister(RedisMessageListenerContainer listenerContainer) {
        listenerContainer.addMessageListener(this, KEYEVENT_EVICTED_TOPIC);
    }

    @Override
    protected void doHandleMessage(Message message) {
    }
}
