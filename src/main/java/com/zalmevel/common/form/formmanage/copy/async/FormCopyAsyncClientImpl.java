/*
 * Publishes a form-copy message to an async queue whose name is built from the application name
 * and a group setting. InitFormCopyMqQueueConfig registers that same name, and FormCopyListener
 * listens on it, so the three must stay in step. sendMsg wraps the message in an AsyncBean and
 * sends it. Both an explicit failure status and any exception thrown by the send end in an
 * IllegalStateException for the caller.
 */
package com.zalmevel.common.form.formmanage.copy.async;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.bean.send.AsyncSendResultBean;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.form.formmanage.entity.FormCopyMessage;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 异步发送复制表单参数
 *
 */
@Service
public class FormCopyAsyncClientImpl implements FormCopyAsyncClient {

    protected static final Logger logger = LoggerFactory.getLogger(FormCopyAsyncClientImpl.class);

    @Value("${spring.application.name}")
    private String applicationName;

    /**
     * group falls back to "0" when the property is absent, the same default used in the listener's
     * queue placeholder.
     */
    @Value("${weaver.publishkit.group:0}")
    private String group;

    @Resource
    private AsyncClient asyncClient;

    @Override
    public void sendMsg(FormCopyMessage message) {
        AsyncBean<FormCopyMessage> asyncBean = new AsyncBean<FormCopyMessage>();
        // Example: application name "form" with the default group gives "FORMformFORM_COPY0";
        // changing this concatenation alone would send messages to a queue nothing consumes.
        String queues = "FORM" + applicationName + "FORM_COPY" + group;
        asyncBean.setQueue(queues);
        asyncBean.setMessage(message);
        try {
            AsyncSendResultBean asyncSendResultBean = asyncClient.send(asyncBean);
            // A null result counts as sent. An explicit false status is logged at info level and
            // fails the send.
            if (asyncSendResultBean != null && !asyncSendResultBean.isStatus()) {
                if (logger.isInfoEnabled()) {
                    logger.info("异步复制表单异常信息：{}", JSON.toJSONString(message));
                }
                // This is thrown inside the try, so the catch below also logs it at error level
                // and wraps it as the cause of a new IllegalStateException.
                throw new IllegalStateException("Form copy message was not queued");
            }
        } catch (Exception e) {
            // Send failures are logged and rethrown, so the caller can tell the message was not
            // queued.
            logger.error("异步复制表单处理异常：{}", e.getMessage(), e);
            throw new IllegalStateException("Form copy message was not queued", e);
        }
    }
}
