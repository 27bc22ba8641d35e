/*
 * Consumes messages from the application's formData_redundancy queue and passes each message's
 * redundancy list and user to FormDataRedundancyService.handleReddByFormData. Exceptions from that
 * call are logged and swallowed, so a message that reaches the service call is reported with
 * status true whether or not the save worked.
 */
package com.zalmevel.common.form.data.listener;

import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.consumer.anno.method.AsyncListener;
import com.zalmevel.common.async.consumer.bean.listener.AsyncListenerResultBean;
import com.zalmevel.common.form.data.entity.FormDataRedundancyMsg;
import com.zalmevel.common.form.data.service.FormDataRedundancyService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @Description: 用于存储表单字段冗余数据
 */
@Component
public class FormDataRedundancyListener {

    protected final static Logger logger = LoggerFactory.getLogger(FormDataRedundancyListener.class);

    @Autowired
    private FormDataRedundancyService redundancyService;

    @AsyncListener(queues = "${spring.application.name}formData_redundancy")
    public AsyncListenerResultBean receive(AsyncBean<FormDataRedundancyMsg> message) {
        AsyncListenerResultBean asyncListenerResultBean = new AsyncListenerResultBean();
        if (message == null) {
            // A null message returns a result whose status was never set.
            return asyncListenerResultBean;
        }
        FormDataRedundancyMsg redundancyMsg = message.getMessage();
        SimpleEmployee user = redundancyMsg.getUser();
        try {
            redundancyService.handleReddByFormData(redundancyMsg.getRedds(), user);
        } catch (Exception e) {
            // Only logged; the exception goes no further, and the status below is still set to
            // true.
            logger.error("handleReddByFormData冗余数据批量修改出错:{}",e.getMessage(),e);
        }
        asyncListenerResultBean.setStatus(true);
        return asyncListenerResultBean;
    }
}
