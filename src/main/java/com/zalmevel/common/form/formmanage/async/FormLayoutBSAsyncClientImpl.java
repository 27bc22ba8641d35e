/*
 * Publishes FormLayoutBatchSettingMessage objects to a queue whose name joins fixed prefixes with
 * the application name and the publish-kit group, the same name FormLayoutBSListener listens on
 * and FormLayoutBSMqQueueConfig registers. Sending never throws to the caller: a false status or
 * any exception is only logged.
 */
package com.zalmevel.common.form.formmanage.async;

import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.bean.send.AsyncSendResultBean;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.form.layout.entity.FormLayoutBatchSettingMessage;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 表单组件批量操作接口 异步消息发送接口 实现
 */
@Service
public class FormLayoutBSAsyncClientImpl implements FormLayoutBSAsyncClient {

    protected static final Logger logger = LoggerFactory.getLogger(FormLayoutBSAsyncClientImpl.class);

    /**
     * 应用代码
     */
    @Value("${spring.application.name}")
    private String applicationName;

    /**
     * Defaults to "0" when the property is absent, matching the :0 default in the listener's queue
     * expression.
     */
    @Value("${weaver.publishkit.group:0}")
    private String group;

    @Resource
    private AsyncClient asyncClient;

    @Override
    public void sendMsg(FormLayoutBatchSettingMessage message) {
        //定义消息
        AsyncBean<FormLayoutBatchSettingMessage> asyncBean = new AsyncBean<>();
        // Must stay identical to the listener's queue expression and FormLayoutBSMqQueueConfig, or
        // messages go to a queue the listener does not read. Example: application name form-app
        // and group 0 give FORMform-appFORM_LAYOUT_BATCH_SETTING0.
        String queues = "FORM" + applicationName + "FORM_LAYOUT_BATCH_SETTING" + group;
        asyncBean.setQueue(queues);//消息的队列名
        asyncBean.setMessage(message);//业务消息本体
        try {
            AsyncSendResultBean asyncSendResultBean = asyncClient.send(asyncBean);
            // A null result is not treated as failure; only a non-null result whose status is
            // false is logged.
            if (asyncSendResultBean != null && !asyncSendResultBean.isStatus()) {
                logger.error("fail to send form layout batch setting message to queue：{}", queues);
            }
        } catch (Exception e) {
            logger.error("fail to operate form layout batch setting：{}",  e.getMessage(), e);
        }
    }

}
