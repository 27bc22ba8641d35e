/*
 * Copies an attachment setting and its detail entities under new ids by looking up each related id
 * in a mapping, then saves the results. The single-param overload loads the config for the param's
 * formId and refId, runs the list overload on it, logs the elapsed time and returns the same
 * object, which has now been rewritten. The list overload changes each config in place. It zeroes
 * the id, swaps refId, formId, fieldId and optionId for their mapped values, applies the same
 * change to every child entity, and then calls the two insert-or-update methods in turn.
 */
package com.zalmevel.common.form.setting.attachment.impl;

import com.zalmevel.common.form.setting.attachment.param.FormAttachmentParam;
import com.zalmevel.common.form.setting.attachment.po.FormAttachmentConfig;
import com.zalmevel.common.form.setting.attachment.service.FormAttachmentConfigCopyService;
import com.zalmevel.common.form.setting.attachment.service.FormAttachmentConfigService;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.handler.HandlerPushData;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * <p>描述：文件或附件字段设置 copy过程辅助类</p>
 */
@Service
public class FormAttachmentConfigCopyServiceImpl implements FormAttachmentConfigCopyService {

    protected static final Logger logger = LoggerFactory.getLogger(FormAttachmentConfigCopyServiceImpl.class);

    @Resource(name = "formAttachmentConfigService")
    private FormAttachmentConfigService formAttachmentConfigService;


    @Override
    public FormAttachmentConfig copyConfig(FormAttachmentParam param, SimpleEmployee employee) {
        long startTime = System.currentTimeMillis();
        FormAttachmentConfig commonConfig = formAttachmentConfigService.getConfigAndDetailsByParam(new FormAttachmentParam.Builder(
        ).formId(param.getFormId()).refId(param.getRefId()).build(), employee);

        // singletonList accepts a null config. The list overload skips null entries, so when no
        // source config is found, nothing is saved and null is returned.
        this.copyConfig(Collections.singletonList(commonConfig), param, employee);
        // The elapsed time covers both the lookup and the copy.
        logger.info("FormAttachmentConfigCopyServiceImpl:copyConfig耗时：" + (System.currentTimeMillis() - startTime));

        // The returned object is the loaded one after rewriting, so it carries the new ids, not
        // the source ids.
        return commonConfig;
    }

    @Override
    public void copyConfig(List<FormAttachmentConfig> configList, FormAttachmentParam param, SimpleEmployee employee) {
        // A null or empty list does nothing.
        if (CollectionUtils.isNotEmpty(configList)) {

            // Keys are old ids as text and values are new ids as text. A null map makes every
            // config skip.
            Map<String, String> relateMap = param.getRelateMap();

            for (FormAttachmentConfig commonConfig : configList) {
                if (Objects.isNull(commonConfig) || Objects.isNull(relateMap)) {
                    continue;
                }

                // 按映射关系替换各关联 id，新记录 id 置 0
                HandlerPushData<FormAttachmentConfig, Object> handler = (config, t2) -> {

                    // The id is cleared to 0 so the copy does not keep the source row's id.
                    config.setId(0L);
                    // For example, refId 100 with relateMap {"100":"200"} becomes 200, while an id
                    // with no entry keeps its value. A null id is looked up under the key "null".
                    // A mapped value that is not a whole number makes Long.valueOf throw
                    // NumberFormatException.
                    config.setRefId(Objects.nonNull(relateMap.get(String.valueOf(config.getRefId()))) ?
                            Long.valueOf(relateMap.get(
                                    String.valueOf(config.getRefId()))) :
                            config.getRefId());

                    config.setFormId(Objects.nonNull(relateMap.get(String.valueOf(config.getFormId()))) ?
                            Long.valueOf(relateMap.get(
                                    String.valueOf(config.getFormId()))) :
                            config.getFormId());

                    config.setFieldId(Objects.nonNull(relateMap.get(String.valueOf(config.getFieldId()))) ?
                            Long.valueOf(relateMap.get(
                                    String.valueOf(config.getFieldId()))) :
                            config.getFieldId());

                    config.setOptionId(Objects.nonNull(relateMap.get(String.valueOf(config.getOptionId()))) ?
                            Long.valueOf(relateMap.get(
                                    String.valueOf(config.getOptionId()))) :
                            config.getOptionId());
                };


                // The parent is rewritten first, then each child with the same map, so the parent
                // and its children point at the same new ids.
                handler.handler(commonConfig, null);

                FormUtils.listForEach(commonConfig.getFormAttachmentConfigEntities(), (entity, index) ->
                        handler.handler(entity, null));

                // Saving happens only after the parent and all its children are remapped. Saving
                // earlier would store source ids.
                formAttachmentConfigService.insertOrUpdateAttachmentForm(commonConfig, employee);

                formAttachmentConfigService.insertOrUpdateAttachmentFormList(commonConfig, employee);

            }
        }
    }

}
