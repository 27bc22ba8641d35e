/*
 * Publishes async events through RocketMQ: each event gets its message context set, is serialized
 * to a string and is sent to a fixed topic. The tag after the colon is the event's queue name for
 * point-to-point sends or its topic name for broadcasts. Broadcasts are also mirrored to an
 * internal listener tag. The list variants loop over the single-event methods, so the thread's
 * flow mark is checked once per event.
 */
package com.zalmevel.common.async.producer.client.impl;

import com.zalmevel.common.async.constant.rocketmq.RocketMQConstant;
import com.zalmevel.common.async.entity.AsyncEventEntity;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.async.util.CommonUtils;
import com.zalmevel.common.async.util.SerializationUtil;
import com.zalmevel.common.base.errorcode.builder.ErrorCodeBuilder;
import com.zalmevel.framework.util.TransmittableThreadLocalUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.rocketmq.spring.core.RocketMQTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class RocketMQClient extends AsyncClient {

    @Autowired
    private RocketMQTemplate rocketMQTemplate;

    private static final Logger logger = LoggerFactory.getLogger(RocketMQClient.class);


    @Override
    public void convertAndSend(AsyncEventEntity asyncEventEntity) {

        //流量标记为4时不发送
        String flowMark = TransmittableThreadLocalUtil.getFlowMark();
        // Checked before any work, so a suppressed event is neither enriched nor serialized.
        if (StringUtils.equals(flowMark, "4")) {
            return;
        }
        try {
            //设置消息类上下文信息
            CommonUtils.setMessageContext(asyncEventEntity);
        } catch (Throwable ex) {
            // A context failure is handed on and swallowed here; the event is still sent.
            ErrorCodeBuilder.buildDefaultOutErrorCode(ex);
        }
        Map<String, Object> headers = new HashMap<>();
        headers.put("KEYS", asyncEventEntity.getAsyncBean().getQueue());
        // RocketMQTemplate reads the destination as "topic:tag", so queue q on topic T goes to
        // T:q. A failure of this send propagates to the caller.
        rocketMQTemplate.convertAndSend(RocketMQConstant.QUEUE_TOPIC + ":" + asyncEventEntity.getAsyncBean().getQueue(), SerializationUtil.serializeString(asyncEventEntity), headers);
    }

    @Override
    public void convertAndSendList(List<AsyncEventEntity> asyncEventEntityList) {
        if (asyncEventEntityList != null) {
            for (AsyncEventEntity asyncEventEntity : asyncEventEntityList) {
                // An exception on one element stops the loop, and the elements before it have
                // already been sent.
                convertAndSend(asyncEventEntity);
            }
        }
    }

    @Override
    public void broadCastAndSend(AsyncEventEntity asyncEventEntity) {
        //流量标记为4时不发送
        String flowMark = TransmittableThreadLocalUtil.getFlowMark();
        if (StringUtils.equals(flowMark, "4")) {
            return;
        }
        try {
            //设置消息类上下文信息
            CommonUtils.setMessageContext(asyncEventEntity);
        } catch (Throwable ex) {
            ErrorCodeBuilder.buildDefaultOutErrorCode(ex);
        }
        Map<String, Object> headers = new HashMap<>();

        headers.put("KEYS", asyncEventEntity.getAsyncBean().getTopic());
        rocketMQTemplate.convertAndSend(RocketMQConstant.BROADCAST_TOPIC + ":" + asyncEventEntity.getAsyncBean().getTopic(), SerializationUtil.serializeString(asyncEventEntity), headers);
        //将消息同步发送到内部监听topic
        try {
            if (!asyncEventEntity.getAsyncBean().getTopic().equals("weaver_esb_inner_mq_listener_topic")) {
                // Reuses the same headers, so the mirror copy's key is still the original topic.
                rocketMQTemplate.convertAndSend(RocketMQConstant.BROADCAST_TOPIC + ":" + "weaver_esb_inner_mq_listener_topic", SerializationUtil.serializeString(asyncEventEntity), headers);
            }
        } catch (Exception e) {
            // Only the mirror send is guarded: its failure is logged and the primary send stands.
            logger.error("convertAndSend topic error===>{}===>{}", "weaver_esb_inner_mq_listener_topic_exchange", e.toString());
        }
    }

    @Override
    public void broadCastAndSendList(List<AsyncEventEntity> asyncEventEntityList) {
        if (asyncEventEntityList != null) {
            for (AsyncEventEntity asyncEventEntity : asyncEventEntityList) {
                broadCastAndSend(asyncEventEntity);
            }
        }
    }

}
