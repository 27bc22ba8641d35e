/*
 * Receives RocketMQ message batches through the concurrent listener and passes each message's TAGS
 * property and UTF-8 body to the inherited consumeQueue. The bean is created only when
 * weaver.async.channel is "rocketmq".
 */
package com.zalmevel.common.async.consumer.handler.impl.queue;

import com.zalmevel.common.async.consumer.handler.AsyncHandler;
import com.zalmevel.common.async.enums.MqConsumerTypeEnum;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.rocketmq.client.consumer.listener.ConsumeConcurrentlyContext;
import org.apache.rocketmq.client.consumer.listener.ConsumeConcurrentlyStatus;
import org.apache.rocketmq.client.consumer.listener.MessageListenerConcurrently;
import org.apache.rocketmq.common.message.MessageExt;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

/**
 * 使用 rocketmq 的消费者
 */
@Component
@ConditionalOnProperty(name="weaver.async.channel",havingValue = "rocketmq")
public class RocketMQHandler extends AsyncHandler implements MessageListenerConcurrently {

    private static final Log logger = LogFactory.getLog(RocketMQHandler.class);


    @Override
    public ConsumeConcurrentlyStatus consumeMessage(List<MessageExt> list, ConsumeConcurrentlyContext consumeConcurrentlyContext) {
        // A failure on one message is logged and swallowed, so the loop continues and the whole
        // batch is still reported as CONSUME_SUCCESS, which means failed messages are not
        // redelivered.
        for(MessageExt msg:list){
            try{
                super.consumeQueue(msg.getProperties().get("TAGS"), new String(msg.getBody(), "UTF-8"), MqConsumerTypeEnum.ROCKET_MQ_QUEUE);
            }catch(Exception e){
                logger.error("RocketMQHandler consumeMessage error===>" + e.getMessage(), e);
            }
        }
        //如果没有return  success ，consumer会重新消费该消息，直到return success
        return ConsumeConcurrentlyStatus.CONSUME_SUCCESS;
    }

}
