package com.zalmevel.common.async.consumer.filter;

import com.zalmevel.common.async.entity.MqConsumerAfterDTO;
import com.zalmevel.common.async.entity.MqConsumerBeforeDTO;

/**
 * 自定义mq消费过滤器
 */
public interface MqConsumerFilter {

    /**
     * 过滤方法
     *
     * @param dto 数据
     */
    void beforeMqFilter(MqConsumerBeforeDTO dto);

    /**
     * 过滤方法
     *
     * @param dto 数据
     */
    void afterMqFilter(MqConsumerAfterDTO dto);

}
