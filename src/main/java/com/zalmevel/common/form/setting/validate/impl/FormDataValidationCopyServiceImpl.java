/*
 * Copies a source form's data validation rules to the target form during form copy. It first
 * builds a map of source ids to target ids as strings: the form ids, an optional pair of ref ids
 * from the custom parameters, then any replaceIds. Each rule and its check fields are rewritten in
 * place with new ids, the target form id, remapped field ids, and the current user's creator and
 * tenant. Fields with no mapping are dropped. Rules left with at least one field are saved in a
 * batch, followed by all kept fields.
 */
package com.zalmevel.common.form.setting.validate.impl;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.formmanage.copy.handler.FormCopyHandler;
import com.zalmevel.common.form.formmanage.entity.FormCopyEntity;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.setting.validate.po.FormDataValidate;
import com.zalmevel.common.form.setting.validate.po.ValidationField;
import com.zalmevel.common.form.setting.validate.service.FormDataValidateService;
import com.zalmevel.common.form.setting.validate.service.ValidationFieldService;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.i18n.tool.util.I18nUtil;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Description: 表单数据验证
 **/
@Service
public class FormDataValidationCopyServiceImpl implements FormCopyHandler {

    @Autowired
    private FormDataValidateService formDataValidateService;
    @Autowired
    private ValidationFieldService  validationFieldService;

    @Override
    public FormCopyEntity copyFormHandler(FormCopyEntity formCopyEntity, SimpleEmployee currentUser) {
        Form sourceForm = formCopyEntity.getSourceForm();
        Form targetForm = formCopyEntity.getTargetForm();
        Map<String, Object> customParamMap = formCopyEntity.getCustomParam();
        // A ref id is taken only when the custom parameter map exists and holds a non-null value;
        // both ref ids must be present for the pair to enter the map.
        String sourceRefId = Objects.nonNull(customParamMap) && Objects.nonNull(customParamMap.get("sourceRefId")) ? String.valueOf(customParamMap.get("sourceRefId")) : null;
        String targetRefId = Objects.nonNull(customParamMap) && Objects.nonNull(customParamMap.get("targetRefId")) ? String.valueOf(customParamMap.get("targetRefId")) : null;
        Map<String, String> relateMap = new HashMap<>(16);
        relateMap.put(String.valueOf(sourceForm.getId()), String.valueOf(targetForm.getId()));
        if(Objects.nonNull(sourceRefId) && Objects.nonNull(targetRefId)){
            relateMap.put(sourceRefId, targetRefId);
        }
        if(MapUtils.isNotEmpty(formCopyEntity.getReplaceIds())){
            // putAll runs last, so replaceIds overrides the form or ref entry for an equal key.
            relateMap.putAll(formCopyEntity.getReplaceIds());
        }
        List<FormDataValidate> formDataValidates = formCopyEntity.getSourceDataEntity().getFormDataValidates();
        // With no rules to copy, the entity is returned unchanged and nothing is saved.
        if (CollectionUtils.isEmpty(formDataValidates)) {
            return formCopyEntity;
        }
        // 标签
        Map<Long, Long> replaceLabelIds = formCopyEntity.getReplaceLabelIds();
        List<ValidationField> validationFields = new ArrayList<>();

        for (FormDataValidate formDataValidate : formDataValidates) {
            formDataValidate.setFormId(targetForm.getId());
            List<ValidationField> checkFields = formDataValidate.getCheckFields();
            // The new rule id is set before the field loop so each field's validateId points at
            // the copy.
            formDataValidate.setId(IdGenerator.generate());
            if(CollectionUtils.isNotEmpty(checkFields)){
                for (ValidationField field : checkFields) {
                    // Each field id must be non-null here; an id such as 101 mapped to "201"
                    // becomes 201, while an unmapped one becomes null and is removed after the
                    // loop.
                    String validateFieldId = relateMap.get(field.getFieldId().toString());
                    if(StringUtils.isEmpty(validateFieldId)) {
                        field.setFieldId(null);
                    } else {
                        field.setFieldId(Long.parseLong(validateFieldId));
                    }
                    field.setId(IdGenerator.generate());
                    field.setValidateId(formDataValidate.getId());
                    field.setCreateTime(new Date());
                    field.setUpdateTime(null);
                    field.setCreator(currentUser.getId());
                    field.setTenantKey(currentUser.getTenantKey());
                }
                // Only mapped fields stay on the rule and go into the batch saved below.
                checkFields= checkFields.stream().filter(checkField -> checkField.getFieldId() != null).collect(Collectors.toList());
                formDataValidate.setCheckFields(checkFields);
                validationFields.addAll(checkFields);
            }

            // Help content holds a numeric custom label id. Within the same tenant, compared
            // ignoring case, it is replaced by a fresh label id and the pair is recorded; for
            // example, "5001" becomes the new id and 5001 maps to it. For another tenant it is
            // cleared.
            boolean isOneTeamForm = sourceForm.getTenantKey().equalsIgnoreCase(currentUser.getTenantKey());
            if(isOneTeamForm && StringUtils.isNotBlank(formDataValidate.getHelpContent())) {
                Long cusLabelId = Long.parseLong(formDataValidate.getHelpContent());
                Long newLabelId = I18nUtil.getCusLabelId();
                replaceLabelIds.put(cusLabelId, newLabelId);
                formDataValidate.setHelpContent(String.valueOf(newLabelId));
            } else {
                formDataValidate.setHelpContent("");
            }

            formDataValidate.setCreateTime(new Date());
            formDataValidate.setUpdateTime(null);
            formDataValidate.setCreator(currentUser.getId());
            formDataValidate.setTenantKey(currentUser.getTenantKey());
        }
        // Rules that had no check fields, or lost all of them to unmapped ids, are not saved.
        formDataValidates=formDataValidates.stream().filter(formDataValidate -> CollectionUtils.isNotEmpty(formDataValidate.getCheckFields())).collect(Collectors.toList());
        formDataValidateService.saveBatch(formDataValidates);
        validationFieldService.saveBatch(validationFields);
        return formCopyEntity;
    }
}
