/*
 * Consumes "form_local_cache_clear" messages, the topic FormLocalCacheAsyncClient publishes on.
 * The carried FormLocalCacheDto goes to FormCommonBaseService.cleanFormLocalCache, which removes
 * matching entries from this instance's in-memory maps. Every return is a freshly created,
 * unmodified AsyncListenerResultBean. Exceptions from the clean call are not caught here.
 * applicationName is read only to tag the log line.
 */
package com.zalmevel.common.form.mq;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.consumer.anno.method.AsyncListener;
import com.zalmevel.common.async.consumer.bean.listener.AsyncListenerResultBean;
import com.zalmevel.common.form.service.FormCommonBaseService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 监听清理表单本地缓存消息的监听类。
 * 该类通过监听特定的消息队列，当收到清理表单本地缓存的消息时，执行清理操作。
 */
@Component
public class FormLocalCacheListener {

    // 应用名称，从配置文件中获取
    @Value("${spring.application.name}")
    private String applicationName;

    // 日志对象，用于记录日志信息
    protected static final Logger logger = LoggerFactory.getLogger(FormLocalCacheListener.class);

    // 表单公共基础服务，用于执行表单相关的操作
    @Autowired
    private FormCommonBaseService formCommonBaseService;

    /**
     * 接收并处理清理表单本地缓存的消息。
     *
     * @param message 包含FormLocalCacheDto的异步消息体
     * @return 异步监听结果bean
     */
    @AsyncListener(topic = "form_local_cache_clear")
    public AsyncListenerResultBean receive(AsyncBean<FormLocalCacheDto> message) {
        // 初始化异步监听结果bean
        AsyncListenerResultBean asyncListenerResultBean = new AsyncListenerResultBean();
        // 如果消息为空，直接返回结果bean
        if (message == null) {
            // A null message returns the default result with nothing cleared. A non-null message
            // whose DTO is null still reaches cleanFormLocalCache, which returns at once on null.
            return asyncListenerResultBean;
        }

        // 从消息中获取FormLocalCacheDto
        FormLocalCacheDto formLocalCacheDto = message.getMessage();
        // 如果日志级别为info，记录接收到的消息
        if (logger.isInfoEnabled()) {
            // Logs the whole AsyncBean, not just the DTO, tagged with this application's name so
            // the log shows which instance handled the clear.
            logger.info(
                    " applicationName={} CLEAR_FORM_LOCAL_CACHE_TOPIC receive message:{}",
                    applicationName, JSON.toJSONString(message));
        }

        // 调用表单公共基础服务的清理本地缓存方法，传入formLocalCacheDto
        formCommonBaseService.cleanFormLocalCache(formLocalCacheDto);
        // 返回异步监听结果bean
        return asyncListenerResultBean;
    }
}
