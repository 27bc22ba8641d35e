package com.zalmevel.common.distribution.lock.self;

import com.zalmevel.common.distribution.lock.constant.Constants;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * A reentrant Redis lock over jedis. The hash at lockKey maps its holder (client id + ":" + thread
 * id) to its hold count and expires when the lease runs out. A refused caller subscribes to the
 * lock channel and tries again when an unlock is published, at the latest every POLL_MILLIS, until
 * its wait is over.
 */
public class Lock extends WeaBaseLock implements WeaLock {

    /** Returns nil when taken (or taken again by its holder), else the holder's remaining lease in ms. */
    private static final String LOCK_SCRIPT =
            "if (redis.call('exists', KEYS[1]) == 0) or (redis.call('hexists', KEYS[1], ARGV[2]) == 1) then "
            + "redis.call('hincrby', KEYS[1], ARGV[2], 1); redis.call('pexpire', KEYS[1], ARGV[1]); return nil; end; "
            + "return redis.call('pttl', KEYS[1]);";

    /** Returns nil when the caller does not hold the lock, 0 while holds remain, 1 when released. */
    private static final String UNLOCK_SCRIPT =
            "if (redis.call('hexists', KEYS[1], ARGV[1]) == 0) then return nil; end; "
            + "if (redis.call('hincrby', KEYS[1], ARGV[1], -1) > 0) then return 0; end; "
            + "redis.call('del', KEYS[1]); redis.call('publish', ARGV[2], KEYS[1]); return 1;";

    /** An unlock published before the waiter's subscription is up is missed: this bounds the delay. */
    private static final long POLL_MILLIS = 100L;

    static {
        WatchDog.startWatch();
    }

    private final String lockKey;
    private final ResourcePool pool;
    private final ResourcePool subscribePool;
    private final String id;

    public Lock(String lockKey, ResourcePool pool, ResourcePool subscribePool, String id) {
        this.lockKey = lockKey;
        this.pool = pool;
        this.subscribePool = subscribePool;
        this.id = id;
    }

    /**
     * A lease of 0 or less stands for Constants.KEY_EXPIRE seconds, so a lost holder never blocks the
     * key for good.
     */
    @Override
    public boolean tryLock(long waitTime, long leaseTime, TimeUnit unit) throws InterruptedException {
        long lease = leaseTime > 0 ? unit.toMillis(leaseTime) : TimeUnit.SECONDS.toMillis(Constants.KEY_EXPIRE);
        long deadline = System.currentTimeMillis() + unit.toMillis(waitTime);
        Long ttl = tryAcquire(lease);
        if (ttl == null) {
            return true;
        }
        long remaining = deadline - System.currentTimeMillis();
        if (remaining <= 0) {
            return false;
        }
        SubThread subThread = new SubThread(subscribePool.getResource(), channelName, remaining);
        subThread.setDaemon(true);
        subThread.start();
        Semaphore latch = subThread.getSubscriber().getLatch();
        try {
            while (true) {
                long pause = Math.min(remaining, POLL_MILLIS);
                latch.tryAcquire(ttl >= 0 ? Math.min(ttl, pause) : pause, TimeUnit.MILLISECONDS);
                ttl = tryAcquire(lease);
                if (ttl == null) {
                    return true;
                }
                remaining = deadline - System.currentTimeMillis();
                if (remaining <= 0) {
                    return false;
                }
            }
        } finally {
            try {
                subThread.getSubscriber().unsubscribe();
            } catch (Exception e) {
                // Not subscribed yet: WatchDog ends the subscription at its deadline.
            }
        }
    }

    /**
     * Releases one hold of the calling thread; the last one deletes the key and tells the waiters.
     * A thread that holds no lock on the key changes nothing.
     */
    @Override
    public void unlock() {
        Resource resource = pool.getResource();
        try {
            resource.eval(UNLOCK_SCRIPT, Collections.singletonList(lockKey), Arrays.asList(holder(), channelName));
        } finally {
            resource.close();
        }
    }

    private Long tryAcquire(long leaseMillis) {
        Resource resource = pool.getResource();
        try {
            return (Long) resource.eval(LOCK_SCRIPT, Collections.singletonList(lockKey),
                    Arrays.asList(String.valueOf(leaseMillis), holder()));
        } finally {
            resource.close();
        }
    }

    private String holder() {
        return id + ":" + Thread.currentThread().getId();
    }
}
