/*
 * Runs a Redis channel subscription on its own thread. It builds a Subscriber for the channel and
 * timeout and passes it to the resource's subscribe. The resource is closed once that call returns
 * or throws, and errors are only logged. Callers reach the Subscriber through getSubscriber.
 */
package com.zalmevel.common.distribution.lock.self;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SubThread extends Thread{
    private static final Logger log = LoggerFactory.getLogger(SubThread.class);

    private Subscriber subscriber;
    private Resource jedis;
    public SubThread(Resource jedis, String channelName, long timeout){
        this.jedis = jedis;
        this.subscriber = new Subscriber(channelName, timeout);
    }
    @Override
    public void run(){
        try {
            jedis.subscribe(subscriber, subscriber.getChannelName());
        } catch (Exception e) {
            log.error("weaver-distribution-lock.subscribe error", e);
        } finally {
            if (jedis != null) {
                jedis.close();
            }
        }
    }

    public Subscriber getSubscriber() {
        return subscriber;
    }
}
