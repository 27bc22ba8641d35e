package com.zalmevel.common.cache.firstcache;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

/**
 * One value of a first-level (Caffeine) cache with its own lifetime: CaffeineFactory's expiry
 * reads timeUnit and expireTime when the entry is created.
 */
public class CaffeineBean<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private T data;

    private TimeUnit timeUnit;

    private long expireTime;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public TimeUnit getTimeUnit() {
        return timeUnit;
    }

    public void setTimeUnit(TimeUnit timeUnit) {
        this.timeUnit = timeUnit;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
