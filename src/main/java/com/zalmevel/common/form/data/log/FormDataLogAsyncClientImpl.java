/*
 * Publishes a form data log message to an async queue so that FormDataLogListener can process it
 * later. The queue name is built on each call from the application name and a publish group. Send
 * failures are only logged and are never returned or rethrown to the caller.
 */
package com.zalmevel.common.form.data.log;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.bean.send.AsyncSendResultBean;
import com.zalmevel.common.async.producer.client.AsyncClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 描 述: 异步客户端接口
 */
@Service
public class FormDataLogAsyncClientImpl implements FormDataLogAsyncClient {
    protected final static Logger logger = LoggerFactory.getLogger(FormDataLogAsyncClientImpl.class);

    @Value("${spring.application.name}")
    private String applicationName;

    /**
     * Defaults to 0, the same default used in the listener's queue expression, so that both sides
     * resolve the same queue name.
     */
    @Value("${weaver.publishkit.group:0}")
    private String group;

    @Autowired
    private AsyncClient asyncClient;

    @Override
    public void sendMsg(FormDataLogMessage formDataLogMessage) {
        AsyncBean<FormDataLogMessage> asyncBean = new AsyncBean<>();
        String queues = applicationName + "formData_log" + group;
        asyncBean.setQueue(queues);
        asyncBean.setMessage(formDataLogMessage);
        try {
            AsyncSendResultBean asyncSendResultBean = asyncClient.send(asyncBean);
            // A null send result counts as success; only an explicit false status logs the message
            // body as JSON.
            if (asyncSendResultBean != null && !asyncSendResultBean.isStatus()) {
                if (logger.isErrorEnabled()) {
                    logger.error("异步处理日志失败日志信息{}", JSON.toJSONString(formDataLogMessage));
                }
            }
        } catch (Exception e) {
            // Exceptions from send are logged and swallowed, so the operation that produced the
            // log never fails because of logging.
            logger.error("日志异步处理异常{}", e.getMessage(), e);
        }
    }
}
