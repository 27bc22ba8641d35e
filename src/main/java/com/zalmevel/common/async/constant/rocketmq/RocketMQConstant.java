package com.zalmevel.common.async.constant.rocketmq;

/**
 * Names on the RocketMQ channel: every queue message goes to QUEUE_TOPIC and every broadcast to
 * BROADCAST_TOPIC, each tagged with its queue or topic name. AsyncProperties may replace them from
 * the settings (weaver.async.topicName, weaver.async.rocketConsumerHeader).
 */
public class RocketMQConstant {

    public static String QUEUE_TOPIC = "weaver_queue_topic";

    public static String BROADCAST_TOPIC = "weaver_broadcast_topic";

    /** Prefix of the consumer group names. */
    public static String ROCKET_CONSUMER_HEADER = "weaver_consumer_";

    private RocketMQConstant() {
    }
}
