/*
 * Implements the shared lock contract on the WeaLockClient injected by Spring instead of Redisson.
 * Keys get the Constants.KEY_PREFIX and colon prefix, and each acquisition asks the client for a
 * fresh WeaLock and calls tryLock on it. A refused lock is thrown as ParameterNotFoundException by
 * the tryLock forms and returned as false by the isSuccessTryLock forms.
 */
package com.zalmevel.common.distribution.lock.self;

import com.zalmevel.common.distribution.lock.DistributionConfig;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.common.distribution.lock.constant.Constants;
import com.zalmevel.common.distribution.lock.exception.ParameterNotFoundException;

import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;

public class WeaSelfLock implements DistributionLockInterface {

    @Autowired
    private WeaLockClient lockClient;

    @Override
    public boolean tryLock(String key) throws Exception {
        String lockKey = Constants.KEY_PREFIX + ":" + key;
        // Same defaults as the Redis versions: a 3-second wait and a 60-second lease.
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
        // Null or an expiry outside 0 to Constants.KEY_MAX_EXPIRE is replaced by
        // Constants.KEY_EXPIRE.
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
        // Set to 60 in the caller's unit when below 0 or above 600.
        if (waitTime < 0 || waitTime > 600){
            waitTime = 60L;
        }

        try {
            return innerTryLock(lockKey, unit, waitTime, leaseTime);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void unLock(String key) throws Exception {
        String lockKey = Constants.KEY_PREFIX + ":" + key;
        // There is no ownership check here, unlike the Redis versions; unlock is called directly
        // on a newly obtained WeaLock for the key.
        WeaLock lock = lockClient.getLock(lockKey);
        lock.unlock();
    }

    @Override
    public void setConfig(DistributionConfig config) {
        // 暂无需配置
    }


    /**
     * InterruptedException from WeaLock.tryLock propagates, so the isSuccessTryLock forms also
     * return false when interrupted.
     */
    private boolean innerTryLock(String lockKey, TimeUnit unit, long waitTime, long leaseTime) throws Exception {
        WeaLock lock = lockClient.getLock(lockKey);
        boolean isSuccess = lock.tryLock(waitTime, leaseTime, unit);
        if (isSuccess) {
            return isSuccess;
        } else {
            throw new ParameterNotFoundException("redis版分布式锁--锁已存在，加锁失败--(正常信息提示)");
        }
    }


}
