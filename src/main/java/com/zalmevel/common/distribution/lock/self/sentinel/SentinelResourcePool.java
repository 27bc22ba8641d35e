/*
 * Hands out lock resources from a Redis sentinel setup: each getResource call borrows a Jedis
 * connection from the JedisSentinelPool and wraps it in a SingleResource, the same wrapper the
 * single-node pool uses, and shutdown destroys the pool if one was given.
 */
package com.zalmevel.common.distribution.lock.self.sentinel;

import com.zalmevel.common.distribution.lock.self.ResourcePool;
import com.zalmevel.common.distribution.lock.self.single.SingleResource;

import redis.clients.jedis.JedisSentinelPool;

/**
 * 哨兵部署
 *
 */
public class SentinelResourcePool implements ResourcePool {

    private JedisSentinelPool jedisPool;

    public SentinelResourcePool(JedisSentinelPool jedisPool) {
        this.jedisPool = jedisPool;
    }

    @Override
    public SingleResource getResource() {
        return new SingleResource(jedisPool.getResource());
    }

    @Override
    public void shutdown() {
        if (null != jedisPool) {
            jedisPool.destroy();
        }
    }
}
