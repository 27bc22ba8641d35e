package com.zalmevel.common.cache.laycache.core.setting;

import com.zalmevel.common.cache.laycache.core.support.ExpireMode;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

/**
 * The first (in-process, Caffeine) level of a layered cache: initial and maximum number of
 * entries, and how long an entry lives after its last write or access. An expireTime of 0 or less
 * keeps entries until they are evicted for size.
 */
public class FirstCacheSetting implements Serializable {

    private static final long serialVersionUID = 1L;

    private int initialCapacity = 10;

    private int maximumSize = 500;

    private long expireTime = 0;

    private TimeUnit timeUnit = TimeUnit.SECONDS;

    private ExpireMode expireMode = ExpireMode.WRITE;

    private final boolean defaults;

    /**
     * The settings of a cache made only to evict or clear entries.
     */
    public FirstCacheSetting() {
        this.defaults = true;
    }

    public FirstCacheSetting(int initialCapacity, int maximumSize, long expireTime, TimeUnit timeUnit, ExpireMode expireMode) {
        this.initialCapacity = initialCapacity;
        this.maximumSize = maximumSize;
        this.expireTime = expireTime;
        this.timeUnit = timeUnit;
        this.expireMode = expireMode;
        this.defaults = false;
    }

    public int getInitialCapacity() {
        return initialCapacity;
    }

    public int getMaximumSize() {
        return maximumSize;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public TimeUnit getTimeUnit() {
        return timeUnit;
    }

    public ExpireMode getExpireMode() {
        return expireMode;
    }

    public boolean isDefaults() {
        return defaults;
    }
}
