package com.zalmevel.common.distribution.lock;

import java.util.concurrent.TimeUnit;

/**
 * 分布式锁接口
 */
public interface DistributionLockInterface {

    /**
     * Every implementation inherits this constant. DbLock's timed tryLock does not use it. It
     * substitutes Constants.KEY_EXPIRE, which is 60, for an expiry that is null, negative or over
     * 600.
     */
    int DEFAULT_EXPIRED_TIME = 3;

    /**
     * 锁住
     * @param tag
     * @return
     */
    boolean tryLock(String tag) throws Exception;

    /**
     * 锁住
     * @param tag
     * @return
     */
    boolean isSuccessTryLock(String tag);

    /**
     * 锁住
     * @param tag
     * @param expireTime 传入的时间已秒为单位
     * @return
     */
    boolean tryLock(String tag, Integer expireTime) throws Exception;

    /**
     * 锁住
     * @param tag
     * @param expireTime 传入的时间已秒为单位
     * @return
     */
    boolean isSuccessTryLock(String tag, Integer expireTime);

    /**
     * 锁住
     * @param key
     * @param waitTime 获取锁的最大时间
     * @param leaseTime 锁的有效时间
     * @param unit
     * @return
     */
    boolean isSuccessTryLock(String key, long waitTime, long leaseTime, TimeUnit unit);

    /**
     * 解锁
     * @param tag
     */
    void unLock(String tag) throws Exception;

    /**
     * 设置配置
     * @param config
     */
    void setConfig(DistributionConfig config);
}
