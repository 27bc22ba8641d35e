package com.zalmevel.common.cache.laycache.core.setting;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

/**
 * The second (Redis) level of a layered cache. expiration is the lifetime of a value;
 * when a hit has no more than preloadTime left it is loaded again (at once when forceRefresh,
 * else in the background). A null result is kept only when allowNullValue, and then for
 * expiration / magnification (at least one second).
 */
public class SecondaryCacheSetting implements Serializable {

    private static final long serialVersionUID = 1L;

    private long expiration = 10 * 24 * 3600L;

    private long preloadTime = 0;

    private TimeUnit timeUnit = TimeUnit.SECONDS;

    private boolean forceRefresh = false;

    private boolean allowNullValue = false;

    private int magnification = 1;

    private final boolean defaults;

    /**
     * The settings of a cache made only to evict or clear entries.
     */
    public SecondaryCacheSetting() {
        this.defaults = true;
    }

    public SecondaryCacheSetting(long expiration, long preloadTime, TimeUnit timeUnit, boolean forceRefresh,
                                 boolean allowNullValue, int magnification) {
        this.expiration = expiration;
        this.preloadTime = preloadTime;
        this.timeUnit = timeUnit;
        this.forceRefresh = forceRefresh;
        this.allowNullValue = allowNullValue;
        this.magnification = magnification;
        this.defaults = false;
    }

    public long getExpiration() {
        return expiration;
    }

    public long getPreloadTime() {
        return preloadTime;
    }

    public TimeUnit getTimeUnit() {
        return timeUnit;
    }

    public boolean isForceRefresh() {
        return forceRefresh;
    }

    public boolean isAllowNullValue() {
        return allowNullValue;
    }

    public int getMagnification() {
        return magnification;
    }

    public boolean isDefaults() {
        return defaults;
    }
}
