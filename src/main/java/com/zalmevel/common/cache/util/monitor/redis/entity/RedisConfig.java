/*
 * Carries the server's maxclients setting, which RedisClientHandler compares against the
 * connected-client count.
 */
package com.zalmevel.common.cache.util.monitor.redis.entity;

public class RedisConfig {
    /**
     * 最大连接数
     * conf.maxclients
     */
    private Long maxclients;

    public Long getMaxclients() {
        return maxclients;
    }

    public void setMaxclients(Long maxclients) {
        this.maxclients = maxclients;
    }
}
