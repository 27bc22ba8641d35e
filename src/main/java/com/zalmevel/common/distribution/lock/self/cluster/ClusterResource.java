package com.zalmevel.common.distribution.lock.self.cluster;

import com.zalmevel.common.distribution.lock.self.Resource;

import java.util.List;

import redis.clients.jedis.JedisCluster;
import redis.clients.jedis.JedisPubSub;

/**
 * The shared cluster client seen as one resource. The cluster client borrows and returns its own
 * node connections, so close leaves it open (ClusterResourcePool.shutdown closes it).
 */
public class ClusterResource implements Resource {

    private final JedisCluster jedisCluster;

    public ClusterResource(JedisCluster jedisCluster) {
        this.jedisCluster = jedisCluster;
    }

    @Override
    public Object eval(String script, List<String> keys, List<String> args) {
        return jedisCluster.eval(script, keys, args);
    }

    @Override
    public void subscribe(JedisPubSub subscriber, String... channels) {
        jedisCluster.subscribe(subscriber, channels);
    }

    @Override
    public void close() {
    }
}
