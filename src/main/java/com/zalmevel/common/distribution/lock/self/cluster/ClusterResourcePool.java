/*
 * Hands out lock resources backed by one shared JedisCluster: each getResource call wraps that
 * same client in a new ClusterResource, and shutdown closes the client if one was given.
 */
package com.zalmevel.common.distribution.lock.self.cluster;

import com.zalmevel.common.distribution.lock.self.ResourcePool;

import redis.clients.jedis.JedisCluster;

/**
 * 集群部署
 *
 */
public class ClusterResourcePool implements ResourcePool {

    private JedisCluster jedisPool;

    public ClusterResourcePool(JedisCluster jedisPool) {
        this.jedisPool = jedisPool;
    }

    @Override
    public ClusterResource getResource() {
        return new ClusterResource(jedisPool);
    }

    @Override
    public void shutdown() {
        if (null != jedisPool) {
            jedisPool.close();
        }
    }
}
