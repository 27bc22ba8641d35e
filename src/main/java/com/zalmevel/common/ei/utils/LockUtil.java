/*
 * Wraps a distributed lock with retry, calling it up to a set number of times until one attempt
 * succeeds, each with a wait and a lease given in seconds. Callers pair a successful tryLock with
 * unLock on the same key.
 */
package com.zalmevel.common.ei.utils;

import com.zalmevel.common.distribution.lock.DistributionLockInterface;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class LockUtil {

    private static final Logger logger = LoggerFactory.getLogger(LockUtil.class);

    /**
     * Defaults: 3 attempts, a wait of 60 and a lease of 600, all passed as seconds.
     */
    private static final int DEFAULT_MAX_TRY_COUNT = 3;

    private static final int DEFAULT_WAIT_TIME = 60;

    private static final int DEFAULT_RELEASE_TIME = 600;

    @Resource
    private DistributionLockInterface distributionLock;

    public boolean tryLock(String key) {
        logger.info("===================\u52a0\u9501key:{}",key);
        return tryLock(key, DEFAULT_MAX_TRY_COUNT);
    }

    public boolean tryLock(String key, int maxTryCount) {
        return tryLock(key, maxTryCount, DEFAULT_WAIT_TIME);
    }

    public boolean tryLock(String key, int maxTryCount, int waitTime) {
        // A null key, or a count or wait below 1, returns false without touching the lock.
        if (Objects.isNull(key) || maxTryCount < 1 || waitTime < 1) {
            return false;
        }
        boolean locked = false;
        int tryCount = 1;
        // Stops at the first success; with the defaults there are at most 3 calls, each passed
        // wait 60 and lease 600 in seconds.
        while (!locked && tryCount <= maxTryCount) {
            logger.info("===================\u5f53\u524d\u9501\u7684key:{},\u72b6\u6001:{},\u5f53\u524d\u91cd\u8bd5\u7684\u6b21\u6570\uff1a{}\uff0c\u6700\u5927\u91cd\u8bd5\u6b21\u6570\uff1a{}",key,locked,tryCount,maxTryCount);
            locked = distributionLock.isSuccessTryLock(key, waitTime, DEFAULT_RELEASE_TIME, TimeUnit.SECONDS);
            tryCount++;
        }
        if (!locked) {
            logger.warn("LockUtil::\u83b7\u53d6\u5206\u5e03\u5f0f\u9501\u5931\u8d25, \u5c1d\u8bd5\u6b21\u6570:{}, \u6bcf\u6b21\u6301\u7eed\u65f6\u95f4\uff1a{}\u79d2", maxTryCount, waitTime);
        }
        return locked;
    }


    /**
     * Any failure to release is logged and swallowed, so callers never see it.
     */
    public void unLock(String key) {
        try {
            distributionLock.unLock(key);
        } catch (Exception e) {
            logger.error("LockUtil::\u91ca\u653e\u5206\u5e03\u5f0f\u9501\u5931\u8d25", e);
        }

    }

    /**
     * Single attempt delegated straight to the lock, with neither this class's retry nor its wait
     * and lease defaults.
     */
    public boolean isSuccessTryLock(String key) {
        return distributionLock.isSuccessTryLock(key);
    }
}
