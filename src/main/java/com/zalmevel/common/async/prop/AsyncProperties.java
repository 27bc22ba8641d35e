/*
 * Holds the weaver.async.* settings for the async messaging layer. The topic, fanout-topic and
 * queue getters build comma-separated lists on read, adding built-in topics and appending the
 * special entries. Several setters have side effects: setTopicName and setRocketConsumerHeader
 * overwrite static fields in RocketMQConstant that RocketMQClient uses to build destinations.
 * setLazyQueue and setSpecialMap fill derived collections, lazySet and specialMapKV, that are only
 * ever added to.
 */
package com.zalmevel.common.async.prop;

import com.zalmevel.common.async.constant.rocketmq.RocketMQConstant;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Spring Boot binds weaver.async.* keys through the setters, so the setter side effects run during
 * binding.
 */
@ConfigurationProperties(prefix = "weaver.async")
@Component
public class AsyncProperties {

    /**
     * 使用的消息类的类型 activemq/rabbitmq/rocketmq/kafka/pulsar
     */
    private String channel;

    /**
     * 是否持久化消息队列
     */
    private boolean persistence = false;

    /**
     * 是否启用消息类重试
     */
    private boolean retry = false;


    /**
     * Empty by default; getTopic still returns the two built-in topics in that case.
     */
    private String topic = "";

    private String specialTopic = "";

    private String queue = "";

    private String specialQueue = "";

    /**
     * Raw comma list kept as given; the usable form is lazySet, which setLazyQueue fills.
     */
    private String lazyQueue;

    /**
     * Raw comma list; getRequeueStr turns it into a set on each call.
     */
    private String requeueStr;

    private String topicfanout;

    private String enable;

    private String ipStr;
    /**
     * 用户自定义的topic名称
     */
    private String topicName;

    private String rocketConsumerHeader;

    private String testQueueStr;

    /**
     * The maps and limits from here on are only stored and returned by this class.
     */
    private HashMap<String,String> dxlQueueMap;

    private HashMap<String,Long> ttlQueueMap;

    private String testIpStr;


    private HashMap<String, String> consumerQueueMap;

    private HashMap<String, String> providerQueueMap;


    private HashMap<String,String> xMaxLengthQueueMap;

    private Long xMaxLength;

    private Long xMaxLengthBytes;

    private Boolean queueLog=true;


    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public boolean isPersistence() {
        return persistence;
    }

    public void setPersistence(boolean persistence) {
        this.persistence = persistence;
    }


    public boolean isRetry() {
        return retry;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }


    /**
     * Grows through setLazyQueue and addLazySet and is never cleared, so entries accumulate across
     * calls.
     */
    private HashSet<String> lazySet = new HashSet<>();

    private static final Logger logger = LoggerFactory.getLogger(AsyncProperties.class);

    /**
     * Rewrites the topic field on every call, but the contains checks stop repeated calls from
     * appending twice. The checks match substrings, so a configured name that merely contains
     * security_mq_topic suppresses that default. Example: topic "a", specialTopic "b" and spare
     * table on give
     * "a,security_mq_topic,license_change_mq_topic,shardingSpare-enableSpareTable-topic,b".
     * specialTopic goes only into the returned string, never into the field.
     */
    public String getTopic() {
        if(StringUtils.isNotEmpty(topic)) {
            if(!topic.contains("security_mq_topic")) {
                topic = topic + ",security_mq_topic";
            }
            if(!topic.contains("license_change_mq_topic")) {
                topic = topic + ",license_change_mq_topic";
            }
        } else {
            topic = "security_mq_topic,license_change_mq_topic";
        }
        // Null-safe, case-sensitive match: only the exact string "true" adds the spare-table
        // topic.
        if(enableSpareTable!=null&&enableSpareTable.equals("true")){
            logger.info("add enableSpareTable topic===>{}",topic);
            if(!topic.contains("shardingSpare-enableSpareTable-topic")) {
                topic = topic + ",shardingSpare-enableSpareTable-topic";
            }
        }
        if(StringUtils.isNotEmpty(specialTopic)) {
            if(StringUtils.isNotEmpty(topic)) {
                return topic + "," + specialTopic;
            } else {
                return specialTopic;
            }
        }
        return topic;
    }



    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getSpecialTopic() {
        return specialTopic;
    }

    public void setSpecialTopic(String specialTopic) {
        this.specialTopic = specialTopic;
    }

    public String getSpecialQueue() {
        return specialQueue;
    }

    public void setSpecialQueue(String specialQueue) {
        this.specialQueue = specialQueue;
    }

    /**
     * Returns null for a null or empty setting, and otherwise builds a new set on each call.
     * Entries are trimmed and duplicates merge, so " a, b ,a" gives {a, b}.
     */
    public HashSet<String> getRequeueStr() {
        HashSet<String> hashSet = null;
        if (StringUtils.isEmpty(requeueStr)) {
            return null;
        }
        if (hashSet == null) {
            hashSet = new HashSet<String>();
            String[] split = requeueStr.split(",");
            for (String str : split) {
                hashSet.add(str.trim());
            }
        }
        return hashSet;
    }

    public void setRequeueStr(String requeueStr) {
        this.requeueStr = requeueStr;
    }

    /**
     * Follows the same default-topic rules as getTopic, including the spare-table topic and the
     * rewriting of the field, but does not append specialTopic.
     */
    public String getTopicfanout() {
        if(StringUtils.isNotEmpty(topicfanout)) {
            if(!topicfanout.contains("security_mq_topic")) {
                topicfanout = topicfanout + ",security_mq_topic";
            }
            if(!topicfanout.contains("license_change_mq_topic")) {
                topicfanout = topicfanout + ",license_change_mq_topic";
            }
        } else {
            topicfanout = "security_mq_topic,license_change_mq_topic";
        }
        if(enableSpareTable!=null&&enableSpareTable.equals("true")){
            logger.info("add enableSpareTable topicfanout===>{}",topicfanout);
            if(!topicfanout.contains("shardingSpare-enableSpareTable-topic")) {
                topicfanout = topicfanout + ",shardingSpare-enableSpareTable-topic";
            }
        }
        return topicfanout;
    }

    public void setTopicfanout(String topicfanout) {
        this.topicfanout = topicfanout;
    }

    /**
     * Unlike getTopic, nothing is added and no field changes. Queue "q1" with specialQueue "s1"
     * gives "q1,s1", an empty queue gives "s1", and an empty specialQueue returns queue unchanged.
     */
    public String getQueue() {
        if (StringUtils.isNotEmpty(specialQueue)) {
            if (StringUtils.isNotEmpty(queue)) {
                return queue + "," + specialQueue;
            } else {
                return specialQueue;
            }
        }
        return queue;
    }

    public void setQueue(String queue) {
        this.queue = queue;
    }

    public HashSet<String> getLazySet() {
        return lazySet;
    }

    public void addLazySet(String queueName) {
        logger.info("addLazySet===>{}",queueName);
        this.lazySet.add(queueName);
    }


    /**
     * Injected from weaver.props.enableSpareTable, which lies outside the weaver.async prefix; it
     * defaults to "false".
     */
    @Value("${weaver.props.enableSpareTable:false}")
    private String enableSpareTable;

    public void setLazyQueue(String lazyQueue) {
        this.lazyQueue = lazyQueue;
        logger.info("setLazyQueue===>{}",lazyQueue);
        if (StringUtils.isNotEmpty(lazyQueue)) {
            // Only the whole string is trimmed: "a, b" adds "a" and " b", keeping the leading
            // space.
            String[] split = lazyQueue.trim().split(",");
            for (String str : split) {
                this.lazySet.add(str);
            }
        }
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getIpStr() {
        return ipStr;
    }

    public void setIpStr(String ipStr) {
        this.ipStr = ipStr;
    }

    public String getTopicName() {
        return topicName;

    }

    /**
     * Sets both static RocketMQConstant topics to the same name, so point-to-point and broadcast
     * sends then share one topic and differ only by tag. An empty name leaves the constants as
     * they were. The change applies to the whole process.
     */
    public void setTopicName(String topicName) {
        this.topicName = topicName;
        if (StringUtils.isNotEmpty(topicName)) {
            RocketMQConstant.QUEUE_TOPIC = topicName;
            RocketMQConstant.BROADCAST_TOPIC = topicName;
        }
    }

    public String getRocketConsumerHeader() {
        return rocketConsumerHeader;
    }

    /**
     * Same pattern as setTopicName: a non-empty value replaces the static constant for the whole
     * process, and an empty one leaves it alone.
     */
    public void setRocketConsumerHeader(String rocketConsumerHeader) {
        logger.info("setRocketConsumerHeader===>{}",rocketConsumerHeader);
        this.rocketConsumerHeader = rocketConsumerHeader;
        if (StringUtils.isNotEmpty(rocketConsumerHeader)) {
            RocketMQConstant.ROCKET_CONSUMER_HEADER = rocketConsumerHeader;
        }
    }

    public String getTestQueueStr() {
        return testQueueStr;
    }

    public void setTestQueueStr(String testQueueStr) {
        this.testQueueStr = testQueueStr;
    }

    public String getTestIpStr() {
        return testIpStr;
    }

    public void setTestIpStr(String testIpStr) {
        this.testIpStr = testIpStr;
    }

    public HashMap<String, String> getConsumerQueueMap() {
        return consumerQueueMap;
    }

    public void setConsumerQueueMap(HashMap<String, String> consumerQueueMap) {
        this.consumerQueueMap = consumerQueueMap;
    }

    public HashMap<String, String> getProviderQueueMap() {
        return providerQueueMap;
    }

    public void setProviderQueueMap(HashMap<String, String> providerQueueMap) {
        this.providerQueueMap = providerQueueMap;
    }

    public HashMap<String, String> getxMaxLengthQueueMap() {
        return xMaxLengthQueueMap;
    }

    public void setxMaxLengthQueueMap(HashMap<String, String> xMaxLengthQueueMap) {
        this.xMaxLengthQueueMap = xMaxLengthQueueMap;
    }

    public Long getxMaxLength() {
        return xMaxLength;
    }

    public void setxMaxLength(Long xMaxLength) {
        this.xMaxLength = xMaxLength;
    }

    public Long getxMaxLengthBytes() {
        return xMaxLengthBytes;
    }

    public void setxMaxLengthBytes(Long xMaxLengthBytes) {
        this.xMaxLengthBytes = xMaxLengthBytes;
    }

    public HashMap<String, String> getDxlQueueMap() {
        return dxlQueueMap;
    }

    public void setDxlQueueMap(HashMap<String, String> dxlQueueMap) {
        this.dxlQueueMap = dxlQueueMap;
    }

    public HashMap<String, Long> getTtlQueueMap() {
        return ttlQueueMap;
    }

    public void setTtlQueueMap(HashMap<String, Long> ttlQueueMap) {
        this.ttlQueueMap = ttlQueueMap;
    }

    public Boolean getQueueLog() {
        return queueLog;
    }

    public void setQueueLog(Boolean queueLog) {
        this.queueLog = queueLog;
    }


    private HashMap<String, String> specialMap;

    /**
     * Reverse lookup from each listed item to its group key. It is public and mutable, and entries
     * from earlier setSpecialMap calls remain.
     */
    public HashMap<String, String> specialMapKV = new HashMap<>();

    public HashMap<String, String> getSpecialMap() {
        return specialMap;

    }

    /**
     * Inverts the map: each value is split on commas and every piece maps back to its key, so {g1:
     * "q1,q2"} yields q1 to g1 and q2 to g1. Pieces are not trimmed. A piece listed under two keys
     * keeps whichever key HashMap iteration reaches last. A null or empty map changes nothing.
     */
    public void setSpecialMap(HashMap<String, String> specialMap) {
        if(specialMap!=null&&specialMap.size()>0){
            for(Map.Entry<String, String> entry : specialMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                logger.info("setSpecialMap===>{}===>{}",key,value);
                String[] split = value.split(",");
                for(String str:split){
                    specialMapKV.put(str,key);
                }
            }
        }

    }

    /**
     * Returns the live map, not a copy.
     */
    public HashMap<String, String> getSpecialMapKV() {
        return specialMapKV;
    }
}
