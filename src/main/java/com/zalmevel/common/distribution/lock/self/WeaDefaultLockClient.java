/*
 * Hands out a new Lock for each key, all sharing the two pools and the client id; shutdown closes
 * both pools.
 */
package com.zalmevel.common.distribution.lock.self;

public class WeaDefaultLockClient implements WeaLockClient{

    private ResourcePool pool;
    private ResourcePool subscribePool;
    private String id;

    public WeaDefaultLockClient(ResourcePool pool, ResourcePool subscribePool, String id){
        this.pool = pool;
        this.subscribePool = subscribePool;
        this.id = id;
    }
    @Override
    public WeaLock getLock(String lockKey) {
        // Nothing is cached, so repeated calls for one key give separate objects.
        return new Lock(lockKey, pool, subscribePool, id);
    }

    @Override
    public void shutdown() {
        pool.shutdown();
        subscribePool.shutdown();
    }
}
