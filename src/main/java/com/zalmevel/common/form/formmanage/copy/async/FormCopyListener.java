/*
 * Consumes form-copy messages from the queue FormCopyAsyncClientImpl publishes to and passes the
 * layout parameters to FormCopyService.copyLayoutData, acting as the employee carried in the
 * message. The returned result bean tells the async framework whether the message was handled.
 */
package com.zalmevel.common.form.formmanage.copy.async;

import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.consumer.anno.method.AsyncListener;
import com.zalmevel.common.async.consumer.bean.listener.AsyncListenerResultBean;
import com.zalmevel.common.form.formmanage.copy.FormCopyService;
import com.zalmevel.common.form.formmanage.entity.FormCopyMessage;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class FormCopyListener {
    protected static final Logger logger = LoggerFactory.getLogger(FormCopyListener.class);
    @Resource
    private FormCopyService formCopyService;

    /**
     * The placeholder expression must resolve to the same string that FormCopyAsyncClientImpl
     * builds and InitFormCopyMqQueueConfig registers.
     */
    @AsyncListener(queues = "FORM${spring.application.name}FORM_COPY${weaver.publishkit.group:0}")
    public AsyncListenerResultBean receive(AsyncBean<FormCopyMessage> message) {
        AsyncListenerResultBean result = new AsyncListenerResultBean();
        // A null bean or null payload returns a fresh result without setting its status, so no
        // copy is attempted.
        if (message == null) {
            return result;
        }
        FormCopyMessage copyMessage = (FormCopyMessage) message.getMessage();
        if (copyMessage == null) {
            return result;
        }
        // The employee is passed through unchecked; copyLayoutData receives whatever the sender
        // put in the message.
        SimpleEmployee employee = copyMessage.getEmployee();
        try {
            formCopyService.copyLayoutData(copyMessage.getLayoutParam(), employee);
        } catch (Exception e) {
            logger.error("异步复制表单布局信息处理异常：{}", e.getMessage(), e);
            // Any exception from the copy is caught here, so it is logged and reported as a false
            // status instead of leaving the listener.
            result.setStatus(false);
            return result;
        }
        // Status is true only when copyLayoutData completed. A failed layout copy is
        // reported as not handled.
        result.setStatus(true);
        return result;
    }
}
