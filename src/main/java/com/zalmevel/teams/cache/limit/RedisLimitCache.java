package com.zalmevel.teams.cache.limit;

/**
 * The last result read from Redis for a key and when it was read (ms); RedisLimitTool answers
 * from it while it is younger than weaver.cache.limit.apTime seconds.
 */
public class RedisLimitCache {

    private long time;

    private Object result;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
