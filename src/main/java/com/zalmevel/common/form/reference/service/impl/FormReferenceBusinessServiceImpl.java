/*
 * Collects the field references of one form by running five strategies in a fixed order and
 * concatenating what they return. Each call builds new strategy objects from the injected
 * services, so the strategy beans declared as components are not used here. No state is kept
 * between calls. An exception from any strategy ends the loop and reaches the caller.
 */
package com.zalmevel.common.form.reference.service.impl;

import com.baomidou.mybatisplus.core.toolkit.CollectionUtils;
import com.zalmevel.common.component.browser.service.BrowserDataDefineService;
import com.zalmevel.common.form.physical.service.FormIndexManageService;
import com.zalmevel.common.form.reference.FormReference;
import com.zalmevel.common.form.reference.FormReferenceSearchEntity;
import com.zalmevel.common.form.reference.service.FormReferenceBusinessService;
import com.zalmevel.common.form.reference.strategy.BrowserDataSettingStrategy;
import com.zalmevel.common.form.reference.strategy.FormAttachmentStrategy;
import com.zalmevel.common.form.reference.strategy.FormDataValidateStrategy;
import com.zalmevel.common.form.reference.strategy.FormDisplayFormatConfigStrategy;
import com.zalmevel.common.form.reference.strategy.FormIndexStrategy;
import com.zalmevel.common.form.reference.strategy.FormReferenceStrategy;
import com.zalmevel.common.form.relate.format.FormDisplayFormatConfigDao;
import com.zalmevel.common.form.setting.attachment.service.FormAttachmentConfigService;
import com.zalmevel.common.form.setting.validate.service.ValidationFieldService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("form_formReferenceBusinessService")
public class FormReferenceBusinessServiceImpl implements FormReferenceBusinessService {
    protected static final Logger logger = LoggerFactory.getLogger(FormReferenceBusinessServiceImpl.class);
    @Autowired
    private ValidationFieldService validationFieldService;
    @Resource(name = "formAttachmentConfigService")
    private FormAttachmentConfigService formAttachmentConfigService;
    @Autowired
    private FormDisplayFormatConfigDao formDisplayFormatConfigDao;
    @Autowired
    private BrowserDataDefineService browserDataDefineService;
    @Autowired
    private FormIndexManageService formIndexManageService;


    /**
     * Returns a new mutable list. It is empty, not null, when no strategy finds a reference.
     */
    @Override
    public List<FormReference> synchronize(FormReferenceSearchEntity searchEntity, SimpleEmployee employee) {
        List<FormReference> formReferences = new ArrayList<>();
        // The list keeps this order: validation, attachment, browse data, index, then display
        // format. That becomes the order of the returned references, because each strategy's list
        // is appended in turn.
        List<FormReferenceStrategy> strategies = Arrays.asList(
                new FormDataValidateStrategy(validationFieldService),
                new FormAttachmentStrategy(formAttachmentConfigService),
                new BrowserDataSettingStrategy(browserDataDefineService),
                new FormIndexStrategy(formIndexManageService),
                new FormDisplayFormatConfigStrategy(formDisplayFormatConfigDao)
        );

        for (FormReferenceStrategy strategy : strategies) {
            try {
                // Every strategy gets module "form" and the same form, reference type and field
                // ids. A null formId or employee makes some strategies throw.
                List<FormReference> apply = strategy.apply(searchEntity.getFormId(), "form", searchEntity.getReferenceType(), searchEntity.getFieldIds(), employee);
                // MyBatis-Plus isNotEmpty is false for both null and empty lists, so a strategy
                // may return either without breaking the merge.
                if (CollectionUtils.isNotEmpty(apply)) {
                    formReferences.addAll(apply);
                }
            } catch (Exception e) {
                // A failing strategy is logged and passed on, so the caller does not take a
                // partial result for the form's references.
                logger.error("同步字段引用关系异常{}", e.getMessage(), e);
                // The same exception object is rethrown, so the caller sees the strategy's own
                // exception type and message.
                throw e;
            }
        }
        return formReferences;
    }
}
