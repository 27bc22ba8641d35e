/*
 * Consumes field and option clean-up requests from the application's clean_form_data_redundancy
 * queue and deletes the matching redundancy records through FormDataRedundancyDao for the
 * message's tenant. Status is set to true before any check, so null, empty and processed messages
 * are all acknowledged.
 */
package com.zalmevel.common.form.data.service.impl;

import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.consumer.anno.method.AsyncListener;
import com.zalmevel.common.async.consumer.bean.listener.AsyncListenerResultBean;
import com.zalmevel.common.form.data.dao.FormDataRedundancyDao;
import com.zalmevel.common.form.interfaces.BaseDefaultInterface;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @Description: 用于清理表单冗余数据的消费者
 */
@Component("formDataRedundancyCleanListener")
public class FormDataRedundancyListener implements BaseDefaultInterface {

    private static final Logger logger = LoggerFactory.getLogger(FormDataRedundancyListener.class);


    @Autowired
    private FormDataRedundancyDao formDataRedundancyDao;

    @AsyncListener(queues = "${spring.application.name}_clean_form_data_redundancy_queue")
    public AsyncListenerResultBean receive(AsyncBean<FormFieldSearchEntity> message) {
        AsyncListenerResultBean asyncListenerResultBean = new AsyncListenerResultBean();
        asyncListenerResultBean.setStatus(true);
        if (message == null || message.getMessage() == null) {
            return asyncListenerResultBean;
        }
        FormFieldSearchEntity formFieldSearchEntity = message.getMessage();
        // Field ids drive the work: with none, nothing is cleaned even when option ids are
        // present.
        if (CollectionUtils.isNotEmpty(formFieldSearchEntity.getFieldIds())) {
            logger.info("clean_form_data_redundancy_listener_success----getFieldIds: {}",formFieldSearchEntity.getFieldIds().size());
            // listPartitionsTwoParams passes the field and option id lists to the lambda partition
            // by partition. The lambda returns null because only the DAO delete matters.
            listPartitionsTwoParams(formFieldSearchEntity.getFieldIds(),formFieldSearchEntity.getOptionIds(),(fIdList,oIdList)->{
                formDataRedundancyDao.cleanFormDataRedundancy(fIdList,oIdList,message.getTenantKey());
                return null;
            });
        }
        return asyncListenerResultBean;
    }
}
