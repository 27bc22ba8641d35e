/*
 * Keeps a held Redis or database lock alive with one scheduled renewal task per key, whose Future
 * is stored in the caller's dataCache so a key already present gets no second task. Each tick
 * checks that the lock is still this holder's; if not, or after three renewals,
 * releaseDispatchTask cancels the Future and removes the entry.
 */
package com.zalmevel.common.distribution.lock.util;

import com.zalmevel.common.distribution.lock.constant.Constants;
import com.zalmevel.common.distribution.lock.database.DbLock;
import com.zalmevel.common.distribution.lock.database.entity.LockEntity;

import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.redisson.api.RedissonClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DistributionLockExtendUtil {

    private static final Logger logger = LoggerFactory.getLogger(DistributionLockExtendUtil.class);

    public static void resetLockRedis(ConcurrentHashMap<String, Object> dataCache, ScheduledExecutorService schedule, RedissonClient redissonClient, String key, int count) {
        AtomicInteger atomicInteger = new AtomicInteger();
        if (dataCache.containsKey(key)) return;
        String lockKey = Constants.KEY_PREFIX + ":" + key;
        // First run comes 58 seconds after scheduling, then every 10 seconds; that delay leaves
        // time for the put below to store the Future before releaseDispatchTask looks it up.
        Future future = schedule.scheduleAtFixedRate(() -> {
            //监测该锁标识是否是自己的
            if (key.equals(redissonClient.getBucket(lockKey).get())) {
                int heartbeatCount = atomicInteger.incrementAndGet();
                // Renewals happen on ticks 1 to 3, at 58, 68 and 78 seconds, and the last one
                // keeps the key until about 88 seconds; tick 4 cancels the task.
                if (heartbeatCount > 3) {
                    //如果超过3次则释放掉，不让他一直占据服务器开销
                    releaseDispatchTask(dataCache, key);
                } else {
                    redissonClient.getBucket(lockKey).expire(10, TimeUnit.SECONDS);
                }
            } else {
                // Reached when the bucket holds anything but the key itself, including null once
                // it has expired.
                releaseDispatchTask(dataCache, key);
            }
        }, 58, 10, TimeUnit.SECONDS);
        dataCache.put(key, future);
    }

    public static void resetLockDb(ConcurrentHashMap<String, Object> dataCache, ScheduledExecutorService schedule, DbLock dbLock, String lockKey, int count, String reentrantTag) {
        AtomicInteger atomicInteger = new AtomicInteger();
        if (dataCache.containsKey(lockKey)) return;
        Future future = schedule.scheduleAtFixedRate(() -> {
            //监测该锁标识是否是自己的
            LockEntity lockInfo = null;
            try {
                lockInfo = dbLock.getLockEntityByTag(lockKey, LockEntity.class);
            } catch (Exception e) {
                logger.error("tryLock() failed to read the lock row", e);
                // A failed read skips this tick without counting it, so the task keeps running.
                return;
            }
            if (lockInfo != null && lockInfo.getReentrantTag().equals(reentrantTag)) {
                int heartbeatCount = atomicInteger.incrementAndGet();
                if (heartbeatCount > 3) {
                    //如果超过3次则释放掉，不让他一直占据服务器开销
                    releaseDispatchTask(dataCache, lockKey);
                } else {
                    try {
                        // Renewal moves the expiry of the row held under the same reentrant tag
                        // to 60 seconds from now.
                        dbLock.renewLock(lockKey, reentrantTag, dbLock.addSeconds(new Date(), 60));
                    } catch (Exception e) {
                        // A failed renewal is only logged, and the tick still counts toward the
                        // limit of three.
                        logger.error("tryLock()数据库更新数据失败", e);
                    }
                }
            } else {
                releaseDispatchTask(dataCache, lockKey);
            }
        }, 58, 10, TimeUnit.SECONDS);
        dataCache.put(lockKey, future);
    }

    private static void releaseDispatchTask(ConcurrentHashMap<String, Object> dataCache, String key) {
        // cancel(true) is retried until it reports true, and the entry is then removed so a later
        // call for the same key can schedule a fresh task.
        boolean cancel = ((Future) dataCache.get(key)).cancel(true);
        if (!cancel) {
            while (!cancel) {
                cancel = ((Future) dataCache.get(key)).cancel(true);
            }
        }
        dataCache.remove(key);
    }


}
