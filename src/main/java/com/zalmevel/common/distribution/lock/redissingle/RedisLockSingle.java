/*
 * Implements the shared lock contract for a single Redis node through an injected Redisson client.
 * Keys are namespaced as Constants.KEY_PREFIX, a colon and the caller's key, so unLock must get
 * the same raw key that was locked. Acquisition always goes through innerTryLock, and the
 * isSuccessTryLock forms turn its exception into false.
 */
package com.zalmevel.common.distribution.lock.redissingle;

import com.zalmevel.common.distribution.lock.DistributionConfig;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.common.distribution.lock.constant.Constants;
import com.zalmevel.common.distribution.lock.exception.ParameterNotFoundException;

import java.util.concurrent.TimeUnit;

import org.redisson.api.RLock;
import org.redisson.api.RedissonClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * redis 分布式锁 --- 单机模式
 */
public class RedisLockSingle implements DistributionLockInterface {

    private static Logger logger = LoggerFactory.getLogger(RedisLockSingle.class);

    @Autowired
    private RedissonClient redissonClient;

    @Override
    public boolean tryLock(String key) throws Exception {
        String lockKey = Constants.KEY_PREFIX + ":" + key;
        // Defaults: at most 3 seconds of waiting and a 60-second lease.
        return innerTryLock(lockKey, TimeUnit.SECONDS, 3L, 60L);
    }

    @Override
    public boolean isSuccessTryLock(String key) {
        try {
            return tryLock(key);
        } catch (Exception e){
            return false;
        }
    }

    @Override
    public boolean tryLock(String key, Integer expireTime) throws Exception {
        String lockKey = Constants.KEY_PREFIX + ":" + key;
        // A missing or out-of-range expiry is replaced by Constants.KEY_EXPIRE, so -5 and null
        // both give that default lease.
        if (expireTime == null || expireTime < 0 || expireTime > Constants.KEY_MAX_EXPIRE){
            expireTime = Constants.KEY_EXPIRE;
        }

        return innerTryLock(lockKey, TimeUnit.SECONDS, 3L, expireTime);
    }

    @Override
    public boolean isSuccessTryLock(String key, Integer expireTime) {
        try {
            return tryLock(key, expireTime);
        } catch (Exception e){
            return false;
        }
    }

    @Override
    public boolean isSuccessTryLock(String key, long waitTime, long leaseTime, TimeUnit unit) {
        String lockKey = Constants.KEY_PREFIX + ":" + key;
        // Only waitTime is clamped, and only as a raw number: 601 milliseconds and 601 seconds
        // both become 60 of that unit.
        if (waitTime < 0 || waitTime > 600){
            waitTime = 60L;
        }

        try {
            return innerTryLock(lockKey, unit, waitTime, leaseTime);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A lock still held elsewhere after waitTime gives an exception, not false.
     */
    private boolean innerTryLock(String lockKey, TimeUnit unit, long waitTime, long leaseTime) throws Exception {
        RLock lock = redissonClient.getLock(lockKey);
        boolean isSuccess = lock.tryLock(waitTime, leaseTime, unit);
        if (isSuccess) {
            return isSuccess;
        } else {
            throw new ParameterNotFoundException("redis版分布式锁--锁已存在，加锁失败--(正常信息提示)");
        }
    }

    @Override
    public void unLock(String key) throws Exception {
        String lockKey = Constants.KEY_PREFIX + ":" + key;
        RLock lock = redissonClient.getLock(lockKey);
        // Skips threads that don't own the lock, since Redisson's unlock would throw for them.
        if (lock.isHeldByCurrentThread()) {
            lock.unlock();
        }
    }

    @Override
    public void setConfig(DistributionConfig config) {
        // 暂无需配置
    }

}
