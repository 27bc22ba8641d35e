/*
 * Hands out lock resources from one standalone Redis node: each getResource call borrows a Jedis
 * connection from the JedisPool and wraps it in a SingleResource, and shutdown destroys the pool
 * if present.
 */
package com.zalmevel.common.distribution.lock.self.single;

import com.zalmevel.common.distribution.lock.self.ResourcePool;

import redis.clients.jedis.JedisPool;

/**
 * 单机部署
 *
 */
public class SingleResourcePool implements ResourcePool {

    private JedisPool jedisPool;

    public SingleResourcePool(JedisPool jedisPool) {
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
