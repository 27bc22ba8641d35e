/*
 * Implements FormAsyncClient on top of the shared AsyncClient. Each send first drops a blank queue
 * name or a null message. Otherwise it wraps the message in an AsyncBean addressed by queue and
 * sends it. A failure is logged, not rethrown. The three-argument overload can first append the
 * configured groupModule suffix to the queue name; after that it runs the same send-and-log steps
 * as the two-argument one. The logger is registered under the interface's class name.
 */
package com.zalmevel.common.form.mq.impl;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.bean.send.AsyncSendResultBean;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.form.mq.FormAsyncClient;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 表单异步消息客户端实现类，用于发送异步消息。
 * 该类实现了FormAsyncClient接口，提供了发送消息的方法。
 */
@Service
public class FormAsyncClientImpl implements FormAsyncClient {

    // 日志对象，用于记录日志信息
    protected static final Logger logger = LoggerFactory.getLogger(FormAsyncClient.class);

    // 异步客户端，用于发送异步消息
    @Autowired
    private AsyncClient asyncClient;

    // 组模块信息，从配置文件中读取
    @Value("${weaver.publishkit.groupModule:}")
    private String groupModule;

    /**
     * 发送消息到指定的队列。
     * 发送异常只记录日志，不向外抛出。
     * @param queue 消息队列名
     * @param msg 消息内容
     */
    @Override
    public void sendMsg(String queue, Object msg) {
        // 如果队列名或消息内容为空，则不发送消息
        if (StringUtils.isBlank(queue) || Objects.isNull(msg)) {
            // Blank or null input is dropped without sending or logging anything.
            return;
        }
        // 创建异步消息Bean
        AsyncBean asyncBean = new AsyncBean();
        // Only the queue is set here, whereas FormLocalCacheAsyncClient sets a topic.
        asyncBean.setQueue(queue);
        asyncBean.setMessage(msg);
        try {
            // 发送消息并获取发送结果
            AsyncSendResultBean asyncSendResultBean = asyncClient.send(asyncBean);
            // 如果发送失败并且日志记录开启，则记录日志
            if (asyncSendResultBean != null && !asyncSendResultBean.isStatus()
                    && logger.isInfoEnabled()) {
                // A failed status is logged at info level, and only when info logging is enabled.
                // A null result counts as success.
                logger.info("消息发送失败：{}", JSON.toJSONString(msg));
            }
        } catch (Exception e) {
            // 捕获并记录发送异常
            logger.error("消息发生异常{}", e.getMessage(), e);
        }
    }

    /**
     * 发送消息到指定的队列，可以在队列名后拼接组模块。
     * 发送异常只记录日志，不向外抛出。
     *
     * @param queue 消息队列名
     * @param needBindAppid 是否需要拼接组模块
     * @param msg 消息内容
     */
    @Override
    public void sendMsg(String queue, boolean needBindAppid, Object msg) {
        // 如果队列名或消息内容为空，则不发送消息
        if (StringUtils.isBlank(queue) || Objects.isNull(msg)) {
            return;
        }
        // 创建异步消息Bean
        AsyncBean asyncBean = new AsyncBean();
        // 如果需要绑定，则在队列名后添加组模块
        if (needBindAppid) {
            // groupModule defaults to empty when the property is absent, leaving the name
            // unchanged. For example, queue "form_sync" with groupModule "_crm" becomes
            // "form_sync_crm". Reassigning the parameter does not affect the caller's string.
            queue = queue + groupModule;
        }
        asyncBean.setQueue(queue);
        asyncBean.setMessage(msg);
        // Exceptions from the send are logged at error level and swallowed, as in the other
        // overload.
        try {
            // 发送消息并获取发送结果
            AsyncSendResultBean asyncSendResultBean = asyncClient.send(asyncBean);
            // 如果发送失败并且日志记录开启，则记录日志
            if (asyncSendResultBean != null && !asyncSendResultBean.isStatus()
                    && logger.isInfoEnabled()) {
                // Same rule as the other overload: info level only, and only for a non-null result
                // with false status.
                logger.info("消息发送失败：{}", JSON.toJSONString(msg));
            }
        } catch (Exception e) {
            // 捕获并记录发送异常
            logger.error("消息发生异常{}", e.getMessage(), e);
        }
    }
}
