/*
 * Provides an in-process lock per string key. A static map, shared by all instances, maps each key
 * to a ReentrantLock together with its creation time and lease. Each acquire path ends in
 * isSuccessTryLock(key, waitTime, leaseTime, unit), which gets or replaces the map entry, waits on
 * its lock, and keeps the lock only if the entry still holds that same lock. The lease only
 * decides when getLock swaps in a fresh entry; an expiring lease does not release a held lock.
 * unLock releases the lock if the entry has not expired, then removes the entry.
 */
package com.zalmevel.common.distribution.lock.localsynclock;

import com.zalmevel.common.distribution.lock.DistributionConfig;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.common.distribution.lock.constant.Constants;
import com.zalmevel.common.distribution.lock.exception.ParameterNotFoundException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class LocalSyncLock implements DistributionLockInterface {

    /**
     * Static, so all instances in the JVM share the same keys.
     */
    private static Map<String, LocalSyncLock.Lock> lockMap = new ConcurrentHashMap<>();

    /**
     * Ignores the configuration given.
     */
    @Override
    public void setConfig(DistributionConfig config) {

    }

    @Override
    public boolean tryLock(String key) throws Exception {
        // Delegates with a lease of 60 seconds, so it also waits up to 3 seconds and throws when
        // the lock cannot be taken.
        return tryLock(key, 60);
    }

    @Override
    public boolean isSuccessTryLock(String key) {
        try {
            // Turns the exception that tryLock throws on a taken lock into false.
            return tryLock(key);
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public boolean tryLock(String key, Integer expireTime) throws Exception {
        // A null, negative or over-maximum lease falls back to Constants.KEY_EXPIRE; the wait is
        // fixed at 3 seconds.
        if (expireTime == null || expireTime < 0 || expireTime > Constants.KEY_MAX_EXPIRE) {
            expireTime = Constants.KEY_EXPIRE;
        }
        boolean isSuccess = isSuccessTryLock(key, 3L, expireTime, TimeUnit.SECONDS);
        if (isSuccess) {
            return isSuccess;
        } else {
            // Failure is reported only by this exception, never by returning false.
            throw new ParameterNotFoundException("本地同步锁--锁已存在，加锁失败--(正常信息提示)");
        }
    }

    @Override
    public boolean isSuccessTryLock(String key, Integer expireTime) {
        try {
            // The lease is passed on unchecked; a null expireTime fails when unboxed, which the
            // catch turns into false.
            return isSuccessTryLock(key, 3L, expireTime, TimeUnit.SECONDS);
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public boolean isSuccessTryLock(String key, long waitTime,
                                    long leaseTime, TimeUnit unit) {
        // A wait outside 0 to 600 units becomes 60 units of the given unit, so 700 seconds becomes
        // 60 seconds.
        if (waitTime < 0 || waitTime > 600) {
            waitTime = 60;
        }
        try {
            ReentrantLock lock = getLock(key, leaseTime, unit);
            if (lock.tryLock(waitTime, unit)) {
                // The entry may have been removed or replaced while waiting; only the current one counts.
                LocalSyncLock.Lock current = lockMap.computeIfAbsent(key,
                        k -> new LocalSyncLock.Lock(lock, leaseTime, unit));
                // A reference check: if the entry was removed by unLock or swapped by getLock
                // while this thread waited, a different lock is mapped now, so the lock just
                // acquired is released and false is returned.
                if (current.getLock() == lock) {
                    return true;
                }
                lock.unlock();
            }
            return false;
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller; the result is false.
            Thread.currentThread().interrupt();
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void unLock(String key) throws Exception {
        LocalSyncLock.Lock lock = lockMap.get(key);

        if (null != lock) {
            // Unlocking a lock that the calling thread does not hold throws
            // IllegalMonitorStateException, which propagates and skips the removal below.
            if (!lock.isExpired()) {
                lock.getLock().unlock();
            }
            removeLock(key);
        }
    }


    private ReentrantLock getLock(String key, long leaseTime, TimeUnit unit)
            throws InterruptedException {
        // The entry is created on first request, so its lease starts before any wait on the lock.
        LocalSyncLock.Lock lock = lockMap.computeIfAbsent(key,
                k -> new LocalSyncLock.Lock(new ReentrantLock(false), leaseTime, unit));

        // Expiry runs from entry creation, not from acquisition. An expired entry is replaced with a
        // new one.
        boolean isExpired = lock.isExpired();
        // compute swaps the entry only if it is still the expired one seen above or is gone; if
        // another thread has already replaced it, that newer entry's lock is returned.
        if (isExpired) {
            // 过期的锁被替换为新锁，返回新锁
            return lockMap.compute(key, (k, v) -> (v == null || v == lock)
                    ? new LocalSyncLock.Lock(new ReentrantLock(false), leaseTime, unit) : v).getLock();
        }

        return lock.getLock();
    }

    /**
     * Removes whatever entry is mapped at this moment, which may be newer than the one unLock
     * inspected.
     */
    private void removeLock(String key) {
        LocalSyncLock.Lock lock = lockMap.get(key);
        if (null != lock) {
            lockMap.remove(key);
        }
    }

    /**
     * Pairs a lock with its entry's creation time and its lease length.
     */
    private static class Lock {
        private ReentrantLock lock;
        private long startTime;
        private long leaseTime;
        private TimeUnit timeUnit;

        public Lock(ReentrantLock lock, long leaseTime, TimeUnit timeUnit) {
            this.lock = lock;
            this.startTime = System.currentTimeMillis();
            this.leaseTime = leaseTime;
            this.timeUnit = timeUnit;
        }

        public boolean isExpired() {
            // For example, a leaseTime of 60 in SECONDS expires once 60000 ms have passed since
            // the entry was created.
            return (System.currentTimeMillis() - startTime) >= timeUnit.toMillis(leaseTime);
        }

        public ReentrantLock getLock() {
            return lock;
        }

        public void setLock(ReentrantLock lock) {
            this.lock = lock;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public TimeUnit getTimeUnit() {
            return timeUnit;
        }

        public void setTimeUnit(TimeUnit timeUnit) {
            this.timeUnit = timeUnit;
        }
    }

}
