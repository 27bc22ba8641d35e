/*
 * Turns each message on one Redis channel into a semaphore permit that a waiting thread can
 * acquire. Once subscribed, it registers itself with WatchDog under a deadline, and WatchDog
 * unsubscribes it after that deadline.
 */
package com.zalmevel.common.distribution.lock.self;

import java.util.concurrent.Semaphore;

import redis.clients.jedis.JedisPubSub;

public class Subscriber extends JedisPubSub {
    /**
     * redis channel name
     */
    private String channelName;

    private Semaphore latch;

    private long timeout;

    public Subscriber(String channelName, long timeout){
        this.channelName = channelName;
        // Starts with zero permits, so an acquire blocks until a message arrives.
        latch = new Semaphore(0);
        this.timeout = timeout;
    }

    @Override
    public void onMessage(String channel, String message) {
        // 此处用于通知阻塞线程
        latch.release();
    }

    @Override
    public void onSubscribe(String channel, int subscribedChannels) {
        // timeout is added to currentTimeMillis, so it counts milliseconds: subscribing at 1000
        // with a timeout of 3000 gives a deadline of 4000.
        WatchDog.addWatch(new SubscriberContainer(this, System.currentTimeMillis() + timeout));
    }

    @Override
    public void onUnsubscribe(String channel, int subscribedChannels) {

    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public Semaphore getLatch() {
        return latch;
    }

    public void setLatch(Semaphore latch) {
        this.latch = latch;
    }
}
