/*
 * Publishes async events to Apache Pulsar with a fresh String producer built for every message and
 * closed afterwards. The topic is the prefix from PulsarConfig joined to the bean's queue name for
 * point-to-point sends or to its topic name for broadcasts. Before building the producer, each
 * send skips the message when the thread's flow mark is "4" and sets message context on the
 * entity. Send failures are logged and dropped rather than thrown, and the list methods loop over
 * the single-message methods.
 */
package com.zalmevel.common.async.producer.client.impl;

import com.zalmevel.common.async.config.PulsarConfig;
import com.zalmevel.common.async.entity.AsyncEventEntity;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.async.util.CommonUtils;
import com.zalmevel.common.async.util.SerializationUtil;
import com.zalmevel.common.base.errorcode.builder.ErrorCodeBuilder;
import com.zalmevel.framework.util.TransmittableThreadLocalUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.apache.pulsar.client.api.BatcherBuilder;
import org.apache.pulsar.client.api.CompressionType;
import org.apache.pulsar.client.api.Producer;
import org.apache.pulsar.client.api.PulsarClient;
import org.apache.pulsar.client.api.Schema;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class PulsarSendClient extends AsyncClient {

    @Autowired
    private PulsarClient pulsarClient;

    /**
     * Optional for wiring, but it must be present for sends to work: a null config makes the topic
     * lookup throw inside the try, and the message is then only logged.
     */
    @Autowired(required = false)
    private PulsarConfig pulsarConfig;

    private static final Logger logger = LoggerFactory.getLogger(PulsarSendClient.class);

    @Override
    public void convertAndSend(AsyncEventEntity asyncEventEntity) {
        if (StringUtils.equals(TransmittableThreadLocalUtil.getFlowMark(), "4")) {
            return;
        }
        try {
            CommonUtils.setMessageContext(asyncEventEntity);
        } catch (Throwable e) {
            ErrorCodeBuilder.buildDefaultOutErrorCode(e);
        }
        // Declared outside the try so the finally block can close it even when create or send
        // throws.
        Producer<String> producer = null;
        try {
            // Builder settings: LZ4 compression, a 60 s send timeout, batching that flushes after
            // 10 ms or 1000 messages, at most 1000 pending messages with the caller blocking when
            // that limit is reached, and the round-robin router switching partitions at a
            // frequency of 10.
            producer = pulsarClient.newProducer(Schema.STRING)
                    .topic(pulsarConfig.getPulsarTopic() + asyncEventEntity.getAsyncBean().getQueue())
                    .compressionType(CompressionType.LZ4)
                    //设置默认发送的超时时间
                    .sendTimeout(60, TimeUnit.SECONDS)
                    //消息自动分批以提高吞吐量
                    .enableBatching(true)
                    //积压等待的最大延迟毫秒数
                    .batchingMaxPublishDelay(10, TimeUnit.MILLISECONDS)
                    //积压等待的最大消息数
                    .batchingMaxMessages(1000)
                    //等待发送的最大消息数
                    .maxPendingMessages(1000)
                    //当队列已满时，阻止发送方法。
                    .blockIfQueueFull(true)
                    //发送消息切换分区次数
                    .roundRobinRouterBatchingPartitionSwitchFrequency(10)
                    .batcherBuilder(BatcherBuilder.DEFAULT)
                    .create();
            // send is synchronous, so the method returns only after the broker acknowledges or the
            // 60 s timeout fires; an exception lands in the catch below.
            producer.send(SerializationUtil.serializeString(asyncEventEntity));
            producer.close();
        } catch (Exception e) {
            // Logs the queue, the entity and the exception text; the message is not retried.
            logger.error("convertAndSend error===>{}===>{}===>{}", asyncEventEntity.getAsyncBean().getQueue(), asyncEventEntity, e.toString());
        } finally {
            // The null check covers a failure in create, where no producer exists; errors from
            // close are ignored.
            if (producer != null) {
                try {
                    producer.close();
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void convertAndSendList(List<AsyncEventEntity> asyncEventEntityList) {
        if (asyncEventEntityList != null) {
            for (AsyncEventEntity asyncEventEntity : asyncEventEntityList) {
                convertAndSend(asyncEventEntity);
            }
        }
    }

    @Override
    public void broadCastAndSend(AsyncEventEntity asyncEventEntity) {
        if (StringUtils.equals(TransmittableThreadLocalUtil.getFlowMark(), "4")) {
            return;
        }
        //消息队列中间件的设置上下文
        try {
            CommonUtils.setMessageContext(asyncEventEntity);
        } catch (Throwable e) {
            ErrorCodeBuilder.buildDefaultOutErrorCode(e);
        }
        Producer<String> producer = null;
        try {
            // Same per-message producer settings as convertAndSend, aimed at the broadcast topic.
            producer = pulsarClient.newProducer(Schema.STRING)
                    .topic(pulsarConfig.getPulsarTopic() + asyncEventEntity.getAsyncBean().getTopic())
                    .compressionType(CompressionType.LZ4)
                    //设置默认发送的超时时间
                    .sendTimeout(60, TimeUnit.SECONDS)
                    //消息自动分批以提高吞吐量
                    .enableBatching(true)
                    //积压等待的最大延迟毫秒数
                    .batchingMaxPublishDelay(10, TimeUnit.MILLISECONDS)
                    //积压等待的最大消息数
                    .batchingMaxMessages(1000)
                    //等待发送的最大消息数
                    .maxPendingMessages(1000)
                    //当队列已满时，阻止发送方法。
                    .blockIfQueueFull(true)
                    //发送消息切换分区次数
                    .roundRobinRouterBatchingPartitionSwitchFrequency(10)
                    .batcherBuilder(BatcherBuilder.DEFAULT)
                    .create();
            producer.send(SerializationUtil.serializeString(asyncEventEntity));
        } catch (Exception e) {
            logger.error("convertAndSend error===>{}===>{}===>{}", asyncEventEntity.getAsyncBean().getTopic(), asyncEventEntity, e.toString());
        } finally {
            // Any exception from closing, including when create failed and no producer was built,
            // is swallowed.
            try {
                producer.close();
            } catch (Exception e) {
            }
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
