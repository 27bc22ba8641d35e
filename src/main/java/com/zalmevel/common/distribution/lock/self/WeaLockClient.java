package com.zalmevel.common.distribution.lock.self;

/**
 * Creates locks by key. shutdown ends the client's pooled resources.
 */
public interface WeaLockClient {
    /**
     * 获取分布式锁实例
     * @param lockKey
     * @return
     */
    WeaLock getLock(String lockKey);

    /**
     * 客户端关闭
     */
    void shutdown();
}
