package com.zalmevel.common.async.consumer.util;

import com.zalmevel.common.async.consumer.config.impl.listener.AsyncCommandLineRunnerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * Names on the consumer side: which queues and topic queues this program consumes.
 */
public class StringUtil {

    /**
     * Queues whose messages travel in the serialize-byte form: the producer marks them (flag 1)
     * and the RabbitMQ consumer reads them with fastjson, falling back to Java serialization.
     * Empty unless code adds names.
     */
    public static final Set<String> SERIALIZE_BYTE_QUEUES = ConcurrentHashMap.newKeySet();

    private StringUtil() {
    }

    /**
     * The configured names followed by the dynamic ones, joined by a comma: "a,b" and "c" give
     * "a,b,c". A blank side is left out; both blank give null.
     */
    public static String getQueue(String configured, String dynamic) {
        boolean hasConfigured = StringUtils.isNotBlank(configured);
        boolean hasDynamic = StringUtils.isNotBlank(dynamic);
        if (hasConfigured && hasDynamic) {
            return configured + "," + dynamic;
        }
        if (hasConfigured) {
            return configured;
        }
        return hasDynamic ? dynamic : null;
    }

    /**
     * The queue names of the topics: prefix + topic, and for a topic listed in fanoutTopics (each
     * running instance gets every message) "_" + this machine's address after it. With prefix
     * "appweaver_topic_perfix_", topics "a,b" and fanout [b] on 10.0.0.5 this gives
     * ["appweaver_topic_perfix_a", "appweaver_topic_perfix_b_10.0.0.5"]. Empty names are dropped.
     */
    public static String[] getPerfixTopicArray(String prefix, String topics, List<String> fanoutTopics) {
        List<String> names = new ArrayList<>();
        if (StringUtils.isNotBlank(topics)) {
            for (String topic : topics.split(",")) {
                if (StringUtils.isEmpty(topic)) {
                    continue;
                }
                String name = prefix + topic;
                if (fanoutTopics != null && fanoutTopics.contains(topic)) {
                    name = name + "_" + AsyncCommandLineRunnerImpl.ip;
                }
                names.add(name);
            }
        }
        return names.toArray(new String[0]);
    }

    /** Whether the queue takes its messages in the serialize-byte form (see SERIALIZE_BYTE_QUEUES). */
    public static boolean getSerializeByte(String queue) {
        return queue != null && SERIALIZE_BYTE_QUEUES.contains(queue);
    }

    /**
     * The RocketMQ tag expression that selects the messages of the queue (or of the comma-separated
     * queues): "a,b" gives "a || b".
     */
    public static String convertQueue(String queueName) {
        if (queueName == null) {
            return null;
        }
        return String.join(" || ", queueName.split(","));
    }
}
