/*
 * Unsubscribes subscribers whose deadline has passed. startWatch schedules a WatchDogRunner on one
 * daemon thread, first after 1 second and then every 3 seconds. addWatch queues containers, and
 * each run unsubscribes and removes every container whose deadline is reached.
 */
package com.zalmevel.common.distribution.lock.self;

import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;

public class WatchDog {
    public static ScheduledExecutorService threadPool = Executors.newScheduledThreadPool(1,
            new BasicThreadFactory.Builder().namingPattern("weaver-distribution-lock-watchdog-pool-%d").daemon(true).build());


    static ConcurrentLinkedDeque<SubscriberContainer> subscribers = new ConcurrentLinkedDeque<>();
    private WatchDog(){
        // Each startWatch call schedules one more runner on the same pool.
        threadPool.scheduleAtFixedRate(new WatchDogRunner(), 1, 3, TimeUnit.SECONDS);
    }

    private static class WatchDogRunner implements Runnable{
        @Override
        public void run() {
            if (null == subscribers || subscribers.size() == 0){
                return;
            }
            for (SubscriberContainer subscriberContainer : subscribers) {
                // Deadlines are checked only when a run happens, so an unsubscribe can come up to
                // about 3 seconds late.
                if (System.currentTimeMillis() - subscriberContainer.getDeadTime() >= 0){
                    Subscriber subscriber = subscriberContainer.getSubscriber();
                    // Errors are ignored so one subscriber can't stop the sweep, and the container
                    // is removed either way; the deque's weakly consistent iterator allows removal
                    // during the loop.
                    try {
                        subscriber.unsubscribe();
                    } catch (Exception e){
                        // 此处不进行打印输出
                    }
                    subscribers.remove(subscriberContainer);
                }
            }
        }
    }

    public static void startWatch(){
        new WatchDog();
    }

    public static void addWatch(SubscriberContainer container){
        subscribers.add(container);
    }
}
