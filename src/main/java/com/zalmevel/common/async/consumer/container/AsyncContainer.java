/*
 * Holds the consumer's listener registry in static fields, so every caller shares one copy: a map
 * from queue name to its single listener, a map from topic to a set of listeners, and comma-joined
 * strings of the queues and topics configured at run time. Registration methods fill the maps and
 * append to the strings. AsyncHandler reads the maps by queue or topic name when a message
 * arrives. The clean methods reset parts of this state.
 */
package com.zalmevel.common.async.consumer.container;

import com.zalmevel.common.async.consumer.bean.listener.AsyncListenerBean;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 异步任务容器<br/>
 * 负责存在当前消费端收听的queue
 */
@Component
public class AsyncContainer {

    /**
     * 收听的消息队列与类执行方法关系
     */
    private static volatile Map<String, AsyncListenerBean> ASYNC_LISTENER_BEAN_MAP = new ConcurrentHashMap<>();

    /**
     * 收听的主题与类执行方法集合关系
     */
    private static volatile Map<String, HashSet<AsyncListenerBean>> ASYNC_TOPIC_LISTENER_BEAN_MAP = new ConcurrentHashMap<>();

    /**
     * 当前节点动态配置消费的队列，非本身节点业务处理队列
     */
    private static volatile String ASYNC_DYNAMIC_QUEUE;

    /**
     * 当前节点动态配置消费的主题，非本身节点业务处理队列
     */
    private static volatile String ASYNC_DYNAMIC_TOPIC;

    /**
     * 获取收听的消息队列与类执行方法关系
     *
     * @return map
     */
    public static Map<String, AsyncListenerBean> getAsyncListenerBeanMap() {
        // Returns the map object itself, not a copy, so a caller's changes to it change later
        // lookups.
        return AsyncContainer.ASYNC_LISTENER_BEAN_MAP;
    }

    /**
     * 获取队列对应的类执行方法
     *
     * @return listener
     */
    public static AsyncListenerBean getAsyncListenerBeanMap(String queue) {
        // Gives null when no listener is registered for the queue, and the caller then dispatches
        // nothing.
        return ASYNC_LISTENER_BEAN_MAP.get(queue);
    }

    /**
     * 初始化方法，多次设置会覆盖，不建议多次设置
     *
     * @param asyncListenerBeanMap 收听的消息队列与类执行方法关系
     */
    public static void setAsyncListenerBeanMap(Map<String, AsyncListenerBean> asyncListenerBeanMap) {
        // Replaces the whole map reference, so all earlier queue registrations are dropped; the
        // volatile field lets other threads see the new map. The dynamic queue string is left
        // unchanged.
        AsyncContainer.ASYNC_LISTENER_BEAN_MAP = asyncListenerBeanMap;
    }

    /**
     * 初始化方法，多次设置不会覆盖
     *
     * @param queue            key
     * @param asyncListenerBean value
     */
    public static void setAsyncListenerBeanMap(String queue, AsyncListenerBean asyncListenerBean) {
        //动态设置queue缓存
        if (StringUtils.isNotBlank(ASYNC_DYNAMIC_QUEUE)) {
            // Appends with a comma without checking for repeats: after "a", registering "b" gives
            // "a,b", and registering "a" again gives "a,b,a", while the map keeps one entry for
            // "a" holding the latest bean.
            ASYNC_DYNAMIC_QUEUE = ASYNC_DYNAMIC_QUEUE + "," + queue;
        } else {
            ASYNC_DYNAMIC_QUEUE = queue;
        }
        //更新listener map
        ASYNC_LISTENER_BEAN_MAP.put(queue, asyncListenerBean);
    }

    /**
     * 获取主题对应的类执行方法集合
     *
     * @return set
     */
    public static HashSet<AsyncListenerBean> getAsyncTopicListenerBeanMap(String topic) {
        return ASYNC_TOPIC_LISTENER_BEAN_MAP.get(topic);
    }

    /**
     * 初始化方法
     *
     * @param topic            key
     * @param asyncListenerBean value
     */
    public static void setAsyncTopicListenerBeanMap(String topic, AsyncListenerBean asyncListenerBean) {
        // Creates the topic's set on first use with a separate get and put, then adds to it.
        HashSet<AsyncListenerBean> hashSet = ASYNC_TOPIC_LISTENER_BEAN_MAP.get(topic);
        if (null == hashSet) {
            hashSet = new HashSet<>();
            ASYNC_TOPIC_LISTENER_BEAN_MAP.put(topic, hashSet);
        }
        // The set drops a listener that equals one already present, by AsyncListenerBean's equals
        // and hashCode.
        hashSet.add(asyncListenerBean);
    }

    /**
     * 获取收听的动态设置队列
     *
     * @return queue
     */
    public static String getAsyncDynamicQueue() {
        return ASYNC_DYNAMIC_QUEUE;
    }

    /**
     * 设置收听的动态设置队列
     *
     * @param asyncDynamicQueue queue
     */
    public static void setAsyncDynamicQueue(String asyncDynamicQueue) {
        // Null and "" are ignored, but a whitespace-only value passes. Single quotes are stripped
        // before appending: "'q1','q2'" becomes "q1,q2", and with "q0" already stored the result
        // is "q0,q1,q2". A blank stored value is overwritten instead.
        if (StringUtils.isNotEmpty(asyncDynamicQueue)) {
            asyncDynamicQueue = asyncDynamicQueue.replaceAll("'", "");
            if (StringUtils.isNotBlank(ASYNC_DYNAMIC_QUEUE)) {
                ASYNC_DYNAMIC_QUEUE = ASYNC_DYNAMIC_QUEUE + "," + asyncDynamicQueue;
            } else {
                ASYNC_DYNAMIC_QUEUE = asyncDynamicQueue;
            }
        }
    }

    /**
     * 清除收听的动态设置队列
     */
    public static void cleanAsyncDynamicQueue() {
        // Resets only the string; the registered queue listeners stay in the map.
        ASYNC_DYNAMIC_QUEUE = null;
    }

    /**
     * 获取收听的动态设置主题
     *
     * @return topic
     */
    public static String getAsyncDynamicTopic() {
        return ASYNC_DYNAMIC_TOPIC;
    }

    /**
     * 设置收听的动态设置主题
     *
     * @param asyncDynamicTopic topic
     */
    public static void setAsyncDynamicTopic(String asyncDynamicTopic) {
        // Same rule as the queue setter: quotes are stripped, null or "" is ignored, and values
        // are appended with commas.
        if (StringUtils.isNotEmpty(asyncDynamicTopic)) {
            asyncDynamicTopic = asyncDynamicTopic.replaceAll("'", "");
            if (StringUtils.isNotBlank(ASYNC_DYNAMIC_TOPIC)) {
                ASYNC_DYNAMIC_TOPIC = ASYNC_DYNAMIC_TOPIC + "," + asyncDynamicTopic;
            } else {
                ASYNC_DYNAMIC_TOPIC = asyncDynamicTopic;
            }
        }
    }

    /**
     * 清除收听的动态设置主题
     */
    public static void cleanAsyncDynamicTopic() {
        ASYNC_DYNAMIC_TOPIC = null;
    }

    /**
     * 清空容器
     */
    public static void cleanContainer() {
        // Empties both maps and the queue string; the dynamic topic string keeps its value until
        // cleanAsyncDynamicTopic is called.
        ASYNC_LISTENER_BEAN_MAP.clear();
        ASYNC_TOPIC_LISTENER_BEAN_MAP.clear();
        ASYNC_DYNAMIC_QUEUE = null;
    }

}
