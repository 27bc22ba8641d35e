package com.zalmevel.common.distribution.lock.self;

import java.util.List;

import redis.clients.jedis.JedisPubSub;

/**
 * A Redis connection used by the lock. It evaluates scripts, subscribes to channels, and must be
 * closed after use.
 */
public interface Resource {
    /**
     * 对lua脚本后的结果进行封装
     * @param script
     * @param keys
     * @param args
     * @return
     */
    Object eval(final String script, final List<String> keys, final List<String> args);
    /**
     * subscribe
     * @param subscriber
     * @param channels
     */
    void subscribe(final JedisPubSub subscriber,
                     final String ... channels);

    /**
     * 关闭redis底层
     */
    void close();
}
