/*
 * Provides the shared lock contract on Redis through an injected Redisson client, in cluster mode.
 * Each public call prefixes the key with Constants.KEY_PREFIX and a colon. Every call except
 * unLock ends in innerTryLock. The tryLock forms signal a busy lock by throwing, and the
 * isSuccessTryLock forms signal it by returning false.
 */
package com.zalmevel.common.distribution.lock.rediscluster;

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
 * redis 多机分布式锁 --- 集群模式
 */
public class RedisLockCluster implements DistributionLockInterface {

    private static Logger logger = LoggerFactory.getLogger(RedisLockCluster.class);

    @Autowired
    private RedissonClient redissonClient;

    @Override
    public boolean tryLock(String key) throws Exception {
        String lockKey = Constants.KEY_PREFIX + ":" + key;
        // Waits up to 3 seconds; the lock then expires after 60 seconds if not released.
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
        // A null, negative or over-limit expiry falls back to Constants.KEY_EXPIRE, while zero
        // passes through unchanged.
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
        // The bound ignores the unit, so a waitTime of 900 becomes 60 of whatever unit is given;
        // leaseTime is not checked.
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
     * Returns true or throws, turning a false from RLock.tryLock into ParameterNotFoundException.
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
        // Redisson lock ownership is per thread, so calls from other threads or after the lease
        // ran out are skipped rather than failing in unlock.
        if (lock.isHeldByCurrentThread()) {
            lock.unlock();
        }
    }

    @Override
    public void setConfig(DistributionConfig config) {
        // 暂无需配置
    }

}
