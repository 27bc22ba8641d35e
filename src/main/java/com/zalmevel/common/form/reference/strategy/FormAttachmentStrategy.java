/*
 * Turns a form's attachment configs into references for the requested fields. All configs of the
 * form are fetched in one query. Type 0 configs are referenced through their option id under the
 * upload-directory settings name. Any other type is referenced through its field id and, when
 * present, also its option id under the user-defined settings name. Every candidate id goes
 * through addFormReference, which keeps only ids listed in fieldIds.
 */
package com.zalmevel.common.form.reference.strategy;

import com.alibaba.nacos.common.utils.CollectionUtils;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.reference.FormReference;
import com.zalmevel.common.form.reference.FormReferenceServiceImpl;
import com.zalmevel.common.form.setting.attachment.param.FormAttachmentParam;
import com.zalmevel.common.form.setting.attachment.po.FormAttachmentConfig;
import com.zalmevel.common.form.setting.attachment.service.FormAttachmentConfigService;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 附件设置以及用户自定义设置
 */
@Component
public class FormAttachmentStrategy implements FormReferenceStrategy {
    //全局附件语言id
    private static final long ATTACHMENT_SETTINGS_LABEL_ID = 290177L;
    //用户自定义设置语言id
    private static final long USER_DEFINED_SETTINGS_LABEL_ID = 286737L;
    //附件设置描述
    private static final String ATTACHMENT_SETTINGS_FUNCTION_NAME = "attachmentSettings-uploadDirectory";
    //用户自定义配置
    private static final String USER_DEFINED_SETTINGS_FUNCTION_NAME = "attachmentUser-definedSettings";
    private final FormAttachmentConfigService formAttachmentConfigService;

    @Autowired
    public FormAttachmentStrategy(FormAttachmentConfigService formAttachmentConfigService) {
        this.formAttachmentConfigService = formAttachmentConfigService;
    }

    @Override
    public List<FormReference> apply(Long formId, String module, int formReferenceType, List<Long> fieldIds, SimpleEmployee employee) {
        List<FormReference> formReferences = new ArrayList<>();
        FormAttachmentParam param = new FormAttachmentParam();
        param.setFormId(formId);
        // The loop below splits results into type 0 and any other value, so this single query is
        // expected to return both kinds.
        param.setConfigType(-1);
        param.setTenantKey(employee.getTenantKey());
        List<FormAttachmentConfig> configList = formAttachmentConfigService.getConfigListByParam(param,employee);
        if (CollectionUtils.isNotEmpty(configList)) {
            for (FormAttachmentConfig config : configList) {
                //默认附件设置
                if (config.getConfigType() == 0) {
                    Long optionId = config.getOptionId();
                    long functionNameLabelId = ATTACHMENT_SETTINGS_LABEL_ID;
                    String functionName = ATTACHMENT_SETTINGS_FUNCTION_NAME;
                    // For type 0 the option id is matched against fieldIds, so it only yields a
                    // reference when it equals one of the requested field ids.
                    addFormReference(formId, module,formReferenceType,fieldIds, employee, formReferences, config, functionName, optionId, functionNameLabelId);
                } else {
                    Long fieldId = config.getFieldId();
                    String functionName = USER_DEFINED_SETTINGS_FUNCTION_NAME;
                    long functionNameLabelId = USER_DEFINED_SETTINGS_LABEL_ID;
                    // A config of another type can yield two references with the same config id.
                    // For example, fieldId 5 and optionId 7 with fieldIds [5, 7] give two entries,
                    // and with fieldIds [5] only one.
                    addFormReference(formId, module,formReferenceType,fieldIds, employee, formReferences, config, functionName, fieldId, functionNameLabelId);
                    //optionId不为空时，同样添加该类型的引用关系
                    Long optionId = config.getOptionId();
                    if (optionId != null) {
                        addFormReference(formId, module,formReferenceType,fieldIds, employee, formReferences, config, functionName, optionId, functionNameLabelId);
                    }
                }
            }
        }
        return formReferences;
    }

    /**
     * Appends to the list owned by apply. The fieldId parameter carries whichever id the caller
     * chose, either the config's field id or its option id.
     */
    private void addFormReference(Long formId, String module, int formReferenceType,List<Long> fieldIds, SimpleEmployee employee, List<FormReference> formReferences, FormAttachmentConfig config, String functionName, Long fieldId, long functionNameLabelId) {
        // Null ids and ids outside the requested fieldIds are skipped. A null fieldIds list throws
        // here once a non-null id reaches this check.
        if (fieldId != null&&fieldIds.contains(fieldId)) {
            // The config's own id is stored as the related id, so references from one config can
            // be traced back to it.
            FormReference formReference = FormReferenceServiceImpl.createFormReference(IdGenerator.generate(),formId, module,functionName, functionNameLabelId, formReferenceType, config.getId(), fieldId, null, employee);
            List<String> fieldInterceptList = FormUtils.newArrayList("fieldDelete", "columnChange");
            formReference.setFieldInterceptList(fieldInterceptList);
            formReferences.add(formReference);
        }
    }
}
