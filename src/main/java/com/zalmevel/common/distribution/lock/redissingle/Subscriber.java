/*
 * Lets a thread wait for a message on the Redis topic "notice". subcribe registers a listener that
 * counts down the given latch on each message, and unsubscribe removes that same listener. The
 * Redisson client is fetched from SpringUtilLock when the object is created.
 */
package com.zalmevel.common.distribution.lock.redissingle;

import com.zalmevel.common.distribution.lock.util.SpringUtilLock;

import java.util.concurrent.CountDownLatch;

import org.redisson.api.RTopic;
import org.redisson.api.RedissonClient;
import org.redisson.api.listener.MessageListener;

public class Subscriber {
    private RedissonClient redissonClient = SpringUtilLock.getBean(RedissonClient.class);
    private CountDownLatch cdl;
    private MessageListener<String> listener;

    public Subscriber(CountDownLatch cdl) {
        this.cdl = cdl;
    }

    public void subcribe () {
        RTopic rTopic = redissonClient.getTopic("notice");
        rTopic.addListenerAsync(String.class, listener = new MessageListener<String>() {
            @Override
            public void onMessage (CharSequence charSequence, String msg) {
                // With a null latch, messages are ignored.
                if (null != cdl) {
                    cdl.countDown();
                }
            }
        });
    }

    public void unsubscribe () {
        RTopic rTopic = redissonClient.getTopic("notice");
        if (null != listener) {
            rTopic.removeListenerAsync(listener);
        }
    }

}
