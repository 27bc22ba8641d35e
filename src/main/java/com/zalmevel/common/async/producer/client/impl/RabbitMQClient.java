/*
 * Publishes async events to RabbitMQ with a simple throttle and a per-queue choice of connection.
 * Each send skips the message when the thread's flow mark is "4", sets message context on the
 * entity, bumps a shared per-queue or per-topic counter in AsyncConstant, and may sleep 10 s when
 * the previous send was slow and the counter is over the limit. It then picks the default
 * RabbitTemplate or one of two special ones from the AsyncProperties mapping, sends the serialized
 * entity with a message TTL on the caller's thread or on the task executor, and finally records
 * whether this send was slow in the shared AsyncConstant.startLimit flag for the next call.
 */
package com.zalmevel.common.async.producer.client.impl;

import com.zalmevel.common.async.constant.AsyncConstant;
import com.zalmevel.common.async.entity.AsyncEventEntity;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.async.prop.AsyncProperties;
import com.zalmevel.common.async.util.CommonUtils;
import com.zalmevel.common.async.util.SerializationUtil;
import com.zalmevel.common.base.errorcode.builder.ErrorCodeBuilder;
import com.zalmevel.framework.util.TransmittableThreadLocalUtil;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.AmqpException;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.MessagePostProcessor;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;

public class RabbitMQClient extends AsyncClient {

    @Autowired
    @Qualifier("defaultRabbitTemplate")
    private RabbitTemplate rabbitmqTemplate;

    /**
     * Optional templates, chosen only when the AsyncProperties special map names "specialAdmin1"
     * or "specialAdmin2" for a queue or topic; such a mapping needs the matching bean to exist,
     * since the field is otherwise null.
     */
    @Autowired(required = false)
    @Qualifier("specialRabbitTemplate1")
    private RabbitTemplate specialRabbitTemplate1;

    @Autowired(required = false)
    @Qualifier("specialRabbitTemplate2")
    private RabbitTemplate specialRabbitTemplate2;

    /**
     * Only the exact string "true" hands the send to executorService; any other value, including
     * the default, sends on the calling thread.
     */
    @Value("${weaver.async.queue.enableExecutor: false}")
    private String enableExecutor;

    /**
     * When exactly "true", broadcasts go to one shared fanout exchange; otherwise to a per-topic
     * exchange plus a copy to a fixed listener exchange.
     */
    @Value("${weaver.async.sendTopic:false}")
    private String sendTopic;

    /**
     * Counter value above which a send sleeps, checked only while startLimit is set.
     */
    @Value("${weaver.async.limit.size:500}")
    private int limitSize;

    /**
     * Milliseconds a send may take before startLimit is switched on for following calls.
     */
    @Value("${weaver.async.limit.time:10000}")
    private int limitTime;

    @Resource(name = "taskExecutorService")
    private ExecutorService executorService;

    /**
     * 扩展版配置
     */
    @Autowired
    private AsyncProperties asyncProperties;

    private static final Logger logger = LoggerFactory.getLogger(RabbitMQClient.class);

    @Override
    public void convertAndSend(AsyncEventEntity asyncEventEntity) {
        if (StringUtils.equals(TransmittableThreadLocalUtil.getFlowMark(), "4")) {
            return;
        }
        asyncEventEntity.getFlag();
        try {
            CommonUtils.setMessageContext(asyncEventEntity);
        } catch (Throwable e) {
            ErrorCodeBuilder.buildDefaultOutErrorCode(e);
        }
        //消息过期时间  每个消息在投递的时候都会去设置消息的过期时间
        String ttlTime = asyncEventEntity.getAsyncBean().getTtlTime();
        // Sets the per-message expiration from the bean's TTL string, using a fixed fallback when
        // that string is null or empty; RabbitMQ reads the value as milliseconds.
        MessagePostProcessor messagePostProcessor = new MessagePostProcessor() {
            @Override
            public Message postProcessMessage(Message message) throws AmqpException {
                if (StringUtils.isNotEmpty(ttlTime)) {
                    message.getMessageProperties().setExpiration(ttlTime);
                } else {
                    message.getMessageProperties().setExpiration("1728000000");
                }
                return message;
            }
        };
        try {
            // The counter for each queue only goes up in this class and is shared by every caller
            // through AsyncConstant. When the map is still null the call only creates it, under a
            // lock on AsyncConstant with a second null check so two threads cannot both create it,
            // and this first message is not counted.
            if (AsyncConstant.concurrentMap != null) {
                AsyncConstant.concurrentMap.computeIfAbsent(asyncEventEntity.getAsyncBean().getQueue(), k -> new AtomicInteger()).incrementAndGet();
            } else {
                synchronized (AsyncConstant.class) {
                    if (AsyncConstant.concurrentMap == null) {
                        AsyncConstant.concurrentMap = new ConcurrentHashMap<>();
                    }
                }
            }
            //限流中且超过阈值时等待
            if (AsyncConstant.startLimit && AsyncConstant.concurrentMap != null) {
                AtomicInteger atomicInteger = AsyncConstant.concurrentMap.get(asyncEventEntity.getAsyncBean().getQueue());
                if (atomicInteger != null) {
                    int currentQ = atomicInteger.get();
                    if (currentQ > limitSize) {
                        logger.info("start limit queue===>{}===>{}===>{}", currentQ, limitSize, asyncEventEntity.getAsyncBean().getQueue());
                        Thread.sleep(10000);
                    }
                }
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag and goes on to send the message anyway; other errors in
            // the throttling step are also only logged.
            Thread.currentThread().interrupt();
            logger.error("limit queue error===>{}===>{}", asyncEventEntity.getAsyncBean().getQueue(), e.toString());
        } catch (Exception e) {
            logger.error("limit queue error===>{}===>{}", asyncEventEntity.getAsyncBean().getQueue(), e.toString());
        }

        // Timing starts after any throttling sleep, so only template selection and the send itself
        // count toward limitTime.
        long start = System.currentTimeMillis();

        //动态多数据源处理
        //获取扩展版的配置(特殊队列处理)
        HashMap<String, String> specialMap = asyncProperties.getSpecialMapKV();
        RabbitTemplate rabbitTemplate = rabbitmqTemplate;
        // The special map is keyed by queue name; a value other than the two known names leaves
        // the default template in use.
        if (StringUtils.isNotEmpty(specialMap.get(asyncEventEntity.getAsyncBean().getQueue()))) {
            String rabbitTemplateName = specialMap.get(asyncEventEntity.getAsyncBean().getQueue());
            if (rabbitTemplateName.equals("specialAdmin1")) {
                rabbitTemplate = specialRabbitTemplate1;
            } else if (rabbitTemplateName.equals("specialAdmin2")) {
                rabbitTemplate = specialRabbitTemplate2;
            }
        }

        // In executor mode the lambda captures the chosen template and the post-processor; send
        // errors are not thrown to this caller and no success line is logged.
        if (StringUtils.isNotEmpty(enableExecutor) && enableExecutor.equals("true")) {
            final RabbitTemplate finalRabbitTemplate = rabbitTemplate;
            executorService.execute(() -> {
                finalRabbitTemplate.convertAndSend(asyncEventEntity.getAsyncBean().getQueue(), (Object) SerializationUtil.serializeString(asyncEventEntity), messagePostProcessor);

            });
        } else {
            rabbitTemplate.convertAndSend(asyncEventEntity.getAsyncBean().getQueue(), (Object) SerializationUtil.serializeString(asyncEventEntity), messagePostProcessor);
            logger.info("success convertAndSend===>{}===>{}===>{}===>{}",
                    asyncEventEntity.getAsyncBean().getQueue(), asyncEventEntity.getAsyncBean().getTtlTime(),
                    TransmittableThreadLocalUtil.getFlowMark(), asyncEventEntity.getAsyncBean().getMessage());
        }

        // With the executor on, end - start measures only the hand-off to the executor. Every call
        // overwrites the flag, so one fast send clears it for all queues and topics.
        long end = System.currentTimeMillis();
        if ((end - start) > limitTime) {
            logger.info("startLimit===>{}===>{}", (end - start), asyncEventEntity.getAsyncBean().getQueue());
            AsyncConstant.startLimit = true;
        } else {
            AsyncConstant.startLimit = false;
        }

    }

    @Override
    public void convertAndSendList(List<AsyncEventEntity> asyncEventEntityList) {
        // Each element runs the full throttle check, so a list can sleep 10 s per element while
        // startLimit holds.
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
        // Broadcasts always use the fixed expiration and ignore the bean's TTL string.
        MessagePostProcessor messagePostProcessor = new MessagePostProcessor() {
            @Override
            public Message postProcessMessage(Message message) throws AmqpException {
                message.getMessageProperties().setExpiration("1728000000");
                return message;
            }
        };
        // Same counting and throttling as convertAndSend, keyed by topic name in the same shared
        // map, so a queue and a topic with the same name share one counter.
        try {
            if (AsyncConstant.concurrentMap != null) {
                AsyncConstant.concurrentMap.computeIfAbsent(asyncEventEntity.getAsyncBean().getTopic(), k -> new AtomicInteger()).incrementAndGet();
            } else {
                synchronized (AsyncConstant.class) {
                    if (AsyncConstant.concurrentMap == null) {
                        AsyncConstant.concurrentMap = new ConcurrentHashMap<>();
                    }
                }
            }
            //限流中且超过阈值时等待
            if (AsyncConstant.startLimit && AsyncConstant.concurrentMap != null) {
                AtomicInteger atomicInteger = AsyncConstant.concurrentMap.get(asyncEventEntity.getAsyncBean().getTopic());
                if (atomicInteger != null) {
                    int currentQ = atomicInteger.get();
                    if (currentQ > limitSize) {
                        logger.info("start limit topic===>{}===>{}===>{}", currentQ, limitSize, asyncEventEntity.getAsyncBean().getTopic());
                        Thread.sleep(10000);
                    }
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            logger.error("limit topic error===>{}===>{}", asyncEventEntity.getAsyncBean().getTopic(), e.toString());
        } catch (Exception e) {
            logger.error("limit topic error===>{}===>{}", asyncEventEntity.getAsyncBean().getTopic(), e.toString());
        }

        long start = System.currentTimeMillis();

        //动态多数据源处理
        //获取扩展版的配置(特殊队列处理)
        HashMap<String, String> specialMap = asyncProperties.getSpecialMapKV();
        RabbitTemplate rabbitTemplate = rabbitmqTemplate;
        // Special templates are looked up by topic name here.
        if (StringUtils.isNotEmpty(specialMap.get(asyncEventEntity.getAsyncBean().getTopic()))) {
            String rabbitTemplateName = specialMap.get(asyncEventEntity.getAsyncBean().getTopic());
            if (rabbitTemplateName.equals("specialAdmin1")) {
                rabbitTemplate = specialRabbitTemplate1;
            } else if (rabbitTemplateName.equals("specialAdmin2")) {
                rabbitTemplate = specialRabbitTemplate2;
            }
        }

        if (StringUtils.isNotEmpty(enableExecutor) && enableExecutor.equals("true")) {
            final RabbitTemplate finalRabbitTemplate = rabbitTemplate;
            executorService.execute(() -> {
                // The routing key is the fixed prefix plus the topic; for example, topic "order"
                // goes to the shared fanout exchange, or else to exchange "order_exchange".
                if (StringUtils.isNotEmpty(sendTopic) && sendTopic.equals("true")) {
                    finalRabbitTemplate.convertAndSend("weaver_fanout_exchange_topic", "weaver_topic_perfix_" + asyncEventEntity.getAsyncBean().getTopic(), SerializationUtil.serializeString(asyncEventEntity), messagePostProcessor);
                } else {
                    // The two sends below are wrapped separately so a failure on the per-topic
                    // exchange does not stop the copy to the listener exchange, and the reverse.
                    try {
                        finalRabbitTemplate.convertAndSend(asyncEventEntity.getAsyncBean().getTopic() + "_exchange", "weaver_topic_perfix_" + asyncEventEntity.getAsyncBean().getTopic(), SerializationUtil.serializeString(asyncEventEntity), messagePostProcessor);
                    } catch (Exception e) {
                        logger.error("convertAndSend topic error===>{}===>{}", asyncEventEntity.getAsyncBean().getTopic(), e.toString());
                    }
                    try {
                        // The listener topic itself is not copied again, so its messages reach its
                        // exchange only once.
                        if (!asyncEventEntity.getAsyncBean().getTopic().equals("weaver_esb_inner_mq_listener_topic")) {
                            finalRabbitTemplate.convertAndSend("weaver_esb_inner_mq_listener_topic_exchange", "weaver_topic_perfix_weaver_esb_inner_mq_listener_topic", SerializationUtil.serializeString(asyncEventEntity), messagePostProcessor);
                        }
                    } catch (Exception e) {
                        logger.error("convertAndSend topic error===>{}===>{}", "weaver_esb_inner_mq_listener_topic_exchange", e.toString());
                    }
                }
            });
        } else {
            // Synchronous path with the same routing as the executor branch; in fanout mode an
            // exception propagates to the caller and skips the startLimit update, while the split
            // sends only log.
            if (StringUtils.isNotEmpty(sendTopic) && sendTopic.equals("true")) {
                rabbitTemplate.convertAndSend("weaver_fanout_exchange_topic", "weaver_topic_perfix_" + asyncEventEntity.getAsyncBean().getTopic(), SerializationUtil.serializeString(asyncEventEntity), messagePostProcessor);
            } else {
                try {
                    rabbitTemplate.convertAndSend(asyncEventEntity.getAsyncBean().getTopic() + "_exchange", "weaver_topic_perfix_" + asyncEventEntity.getAsyncBean().getTopic(), SerializationUtil.serializeString(asyncEventEntity), messagePostProcessor);
                } catch (Exception e) {
                    logger.error("convertAndSend topic error===>{}===>{}", asyncEventEntity.getAsyncBean().getTopic(), e.toString());
                }
                try {
                    if (!asyncEventEntity.getAsyncBean().getTopic().equals("weaver_esb_inner_mq_listener_topic")) {
                        rabbitTemplate.convertAndSend("weaver_esb_inner_mq_listener_topic_exchange", "weaver_topic_perfix_weaver_esb_inner_mq_listener_topic", SerializationUtil.serializeString(asyncEventEntity), messagePostProcessor);
                    }
                } catch (Exception e) {
                    logger.error("convertAndSend topic error===>{}===>{}", "weaver_esb_inner_mq_listener_topic_exchange", e.toString());
                }
            }
        }

        // Same slow-send rule as convertAndSend, updating the one flag shared by both methods.
        long end = System.currentTimeMillis();
        if ((end - start) > limitTime) {
            logger.info("startLimit===>{}===>{}", (end - start), asyncEventEntity.getAsyncBean().getTopic());
            AsyncConstant.startLimit = true;
        } else {
            AsyncConstant.startLimit = false;
        }

    }

    @Override
    public void broadCastAndSendList(List<AsyncEventEntity> asyncEventEntityList) {
        if (asyncEventEntityList != null) {
            for (AsyncEventEntity asyncEventEntity : asyncEventEntityList) {
                // Each element runs the full broadcast path, including its throttle check and both
                // exchange sends.
                broadCastAndSend(asyncEventEntity);
            }
        }
    }

}
