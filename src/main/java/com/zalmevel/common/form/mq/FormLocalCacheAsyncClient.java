/*
 * Publishes a form local cache clear message. It wraps the DTO in an AsyncBean on topic
 * "form_local_cache_clear" and hands it to the injected AsyncClient. FormLocalCacheListener
 * consumes that topic and forwards the DTO to FormCommonBaseService.cleanFormLocalCache. Failures
 * are only logged, never returned or thrown.
 */
package com.zalmevel.common.form.mq;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.bean.send.AsyncSendResultBean;
import com.zalmevel.common.async.producer.client.AsyncClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 用于表单本地缓存相关异步操作的客户端。
 * 该类负责发送表单本地缓存清理消息。
 */
@Service
public class FormLocalCacheAsyncClient {

    protected static final Logger logger = LoggerFactory.getLogger(FormLocalCacheAsyncClient.class);

    // 异步客户端
    @Autowired
    private AsyncClient asyncClient;

    /**
     * 发送表单本地缓存清理的异步消息。
     *
     * @param formLocalCacheDto 表单本地缓存数据传输对象，包含要清理的缓存信息
     */
    public void sendMsg(FormLocalCacheDto formLocalCacheDto) {
        // 创建一个新的异步消息体
        AsyncBean<FormLocalCacheDto> asyncBean = new AsyncBean();
        // 设置消息主题为表单本地缓存清理
        asyncBean.setTopic("form_local_cache_clear");
        // 设置消息内容为表单本地缓存数据传输对象
        asyncBean.setMessage(formLocalCacheDto);

        // Send exceptions are caught and logged, so the caller never sees a failure. A null result
        // is treated as not failed.
        try {
            // 发送异步消息
            AsyncSendResultBean asyncSendResultBean = asyncClient.send(asyncBean);

            // 如果发送结果不为空且发送失败，记录错误日志
            if (asyncSendResultBean != null && !asyncSendResultBean.isStatus()
                    && logger.isErrorEnabled()) {
                // Logs the DTO as JSON so the cache clear that failed can be identified.
                logger.error("清理表单本地缓存异常，入参={}", JSON.toJSONString(formLocalCacheDto));
            }
        } catch (Exception e) {
            // 异常处理，记录错误日志
            logger.error("日志异步处理异常{}", e.getMessage(), e);
        }
    }
}
