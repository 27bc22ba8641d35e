package com.zalmevel.common.distribution.lock.self.single;

import com.zalmevel.common.distribution.lock.self.Resource;

import java.util.List;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPubSub;

/**
 * One connection borrowed from a single-node or sentinel pool; close gives it back to the pool.
 */
public class SingleResource implements Resource {

    private final Jedis jedis;

    public SingleResource(Jedis jedis) {
        this.jedis = jedis;
    }

    @Override
    public Object eval(String script, List<String> keys, List<String> args) {
        return jedis.eval(script, keys, args);
    }

    @Override
    public void subscribe(JedisPubSub subscriber, String... channels) {
        jedis.subscribe(subscriber, channels);
    }

    @Override
    public void close() {
        jedis.close();
    }
}
