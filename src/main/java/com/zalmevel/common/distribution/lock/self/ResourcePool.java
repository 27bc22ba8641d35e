/*
 * Supplies pooled Resource instances and shuts the whole pool down.
 */
package com.zalmevel.common.distribution.lock.self;

public interface ResourcePool {
    /**
     * 从resource池中获取可用的资源
     * @return
     */
    Resource getResource();

    /**
     * 关闭资源池
     */
    void shutdown();
}
