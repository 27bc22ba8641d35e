package com.zalmevel.common.async.constant;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared state of the RabbitMQ sender's throttle: the sends counted per queue or topic name since
 * the last reset (MqScheduledScan zeroes them every minute), and whether the last send was slow
 * enough to throttle the following ones.
 */
public class AsyncConstant {

    /** Null until the first send creates it. */
    public static volatile Map<String, AtomicInteger> concurrentMap;

    public static volatile boolean startLimit = false;

    private AsyncConstant() {
    }
}
