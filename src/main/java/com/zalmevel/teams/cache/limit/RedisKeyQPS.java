package com.zalmevel.teams.cache.limit;

/**
 * A Redis key with its current reads per second, ranked in PriorityBlockingLimitQueue. Two
 * entries of the same key are equal, so a new count replaces the old one.
 */
public class RedisKeyQPS {

    private final String key;

    private final int qps;

    public RedisKeyQPS(String key, int qps) {
        this.key = key;
        this.qps = qps;
    }

    public String getKey() {
        return key;
    }

    public int getQps() {
        return qps;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RedisKeyQPS && key.equals(((RedisKeyQPS) o).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
