package com.zalmevel.common.async.consumer.dynamic.queue;

/**
 * 异步任务消费端支持动态变更队列
 *
 * @see com.zalmevel.common.async.consumer.container.AsyncContainer 设置队列缓存
 * @see com.zalmevel.common.async.consumer.dynamic.queue.impl.DefaultAsyncDynamicQueue
 */
public interface AsyncDynamicQueue {

    /**
     * 动态设置队列
     * <br/>
     * 队列缓存：{@link com.zalmevel.common.async.consumer.container.AsyncContainer#setAsyncDynamicQueue(String)}
     *
     * @return 动态队列
     */
    String initAsyncDynamicQueue();

}
