/*
 * Pairs a Subscriber with the epoch-millisecond time after which WatchDog unsubscribes it.
 */
package com.zalmevel.common.distribution.lock.self;

import java.util.Objects;

public class SubscriberContainer {
    private Subscriber subscriber;
    private long deadTime;

    public SubscriberContainer(Subscriber subscriber, long deadTime){
        this.subscriber = subscriber;
        this.deadTime = deadTime;
    }

    public long getDeadTime() {
        return deadTime;
    }

    public Subscriber getSubscriber() {
        return subscriber;
    }

    /**
     * Equality needs both the same deadline and equal subscribers, and the removal from WatchDog's
     * deque matches containers by this equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SubscriberContainer that = (SubscriberContainer) o;
        return deadTime == that.deadTime &&
                Objects.equals(subscriber, that.subscriber);
    }

    @Override
    public int hashCode() {
        return Objects.hash(subscriber, deadTime);
    }
}
