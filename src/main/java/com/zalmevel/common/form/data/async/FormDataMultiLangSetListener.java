/*
 * Consumes queued delete messages for form data multi-language settings, turns each into at most
 * one service call and reports the outcome in the returned bean; exceptions are logged and become
 * a false status rather than propagating.
 */
package com.zalmevel.common.form.data.async;

import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.consumer.anno.method.AsyncListener;
import com.zalmevel.common.async.consumer.bean.listener.AsyncListenerResultBean;
import com.zalmevel.common.form.data.FormDataMultiLangSetMessage;
import com.zalmevel.common.form.data.FormDataMultiLangSetService;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 消息队列
 */
@Component
public class FormDataMultiLangSetListener {

    protected static final Logger logger = LoggerFactory.getLogger(FormDataMultiLangSetListener.class);

    @Autowired
    private FormDataMultiLangSetService formDataMultiLangSetService;

    /**
     * The queue name is the resolved spring.application.name property with the fixed suffix
     * appended directly, with no separator between them.
     */
    @AsyncListener(queues = "${spring.application.name}deleteFormDataMultiLangQueue")
    public AsyncListenerResultBean receive(AsyncBean<FormDataMultiLangSetMessage> messageAsyncBean) {
        AsyncListenerResultBean result = new AsyncListenerResultBean();
        try {
            // If getMessage returns null, the next line throws a NullPointerException, which the
            // catch below turns into a false status.
            FormDataMultiLangSetMessage message = messageAsyncBean.getMessage();
            // Data ids take priority: when both lists are filled, label ids are ignored; when both
            // are empty, nothing is deleted and the status is still true.
            if (CollectionUtils.isNotEmpty(message.getDataIds())) {
                formDataMultiLangSetService.deleteFormDataMutiLangSetByDataIds(message.getFormId(),message.getDataIds(),message.getUser());
            }else if (CollectionUtils.isNotEmpty(message.getLabelIds())){
                formDataMultiLangSetService.deleteFormDataMutiLangSetByLabelIds(message.getLabelIds(),message.getUser());
            }
        } catch (Exception e) {
            logger.error("消息处理多语言数据异常", e);
            result.setStatus(false);
            // Returning here keeps the trailing setStatus(true) from overwriting the failure
            // status.
            return result;
        }
        // Status is set to true only when no exception was thrown; a failed delete reports false.
        result.setStatus(true);
        return result;
    }
}
