package com.zalmevel.common.async.consumer.dynamic.topic;

/**
 * 异步任务消费端支持动态变更主题
 *
 * @see com.zalmevel.common.async.consumer.container.AsyncContainer 设置topic缓存
 */
public interface AsyncDynamicTopic {

    /**
     * 动态设置主题topic
     * <br/>
     * 主题缓存：{@link com.zalmevel.common.async.consumer.container.AsyncContainer#setAsyncDynamicTopic(String)}
     *
     * @return 动态主题
     */
    String initAsyncDynamicTopic();

}
