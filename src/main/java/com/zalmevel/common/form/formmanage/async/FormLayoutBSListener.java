/*
 * Consumes batch-setting messages from the form layout queue and dispatches them by type to
 * FormLayoutBatchSettingService, passing on the params and the employee carried in the message.
 * Only batchUpdateCompsLayoutConfig and batchOperateComps run anything; any other type falls
 * through and is reported as success.
 */
package com.zalmevel.common.form.formmanage.async;

import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.consumer.anno.method.AsyncListener;
import com.zalmevel.common.async.consumer.bean.listener.AsyncListenerResultBean;
import com.zalmevel.common.form.formmanage.service.FormLayoutBatchSettingService;
import com.zalmevel.common.form.layout.entity.FormLayoutBatchSettingMessage;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 表单组件批量操作接口 消息消费者
 */
@Component
public class FormLayoutBSListener {

    protected static final Logger logger = LoggerFactory.getLogger(FormLayoutBSListener.class);

    @Resource
    private FormLayoutBatchSettingService formLayoutBatchSettingService;

    /**
     * The placeholders resolve to the same name FormLayoutBSAsyncClientImpl builds, with group 0
     * when the property is absent.
     */
    @AsyncListener(queues = "FORM${spring.application.name}FORM_LAYOUT_BATCH_SETTING${weaver.publishkit.group:0}")
    public AsyncListenerResultBean receive(AsyncBean<FormLayoutBatchSettingMessage> message) {
        AsyncListenerResultBean result = new AsyncListenerResultBean();
        // A missing envelope returns a fresh result without setting its status, so the caller sees
        // the AsyncListenerResultBean default.
        if (message == null) {
            return result;
        }
        FormLayoutBatchSettingMessage batchSettingMessage = message.getMessage();
        // An envelope with no payload is handled the same way.
        if (batchSettingMessage == null) {
            return result;
        }
        // The employee is not checked and may be null when passed to either service call.
        SimpleEmployee employee = batchSettingMessage.getEmployee();
        try {
            // Comparing with the constant first makes a null type match neither branch instead of
            // throwing; matching is case-sensitive.
            if ("batchUpdateCompsLayoutConfig".equals(batchSettingMessage.getType())){
                formLayoutBatchSettingService.batchUpdateCompsLayoutConfig(batchSettingMessage.getParams(), employee);
            } else if ("batchOperateComps".equals(batchSettingMessage.getType())){
                formLayoutBatchSettingService.batchOperateComps(batchSettingMessage.getParams(), employee);
            }
        } catch (Exception e) {
            // The exception is caught so failure is reported through status false rather than
            // propagated to the async framework.
            logger.error("fail to operate form layout batch setting：{}", e.getMessage(), e);
            result.setStatus(false);
            return result;
        }
        // Status is set true only when no batch call threw; a thrown error returns status false above.
        result.setStatus(true);
        return result;
    }

}
