/*
 * Creates one duplicate-check reference for each validation rule that the validation service
 * returns for the form and the requested fields. Filtering by field id is left to the service
 * query. Each result becomes a reference carrying the rule's validate id and the delete and
 * column-change intercepts.
 */
package com.zalmevel.common.form.reference.strategy;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.reference.FormReference;
import com.zalmevel.common.form.reference.FormReferenceServiceImpl;
import com.zalmevel.common.form.searchentity.FormDataValidationEntity;
import com.zalmevel.common.form.setting.validate.po.ValidationField;
import com.zalmevel.common.form.setting.validate.service.ValidationFieldService;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 数据验证引用关系策略
 */
@Component
public class FormDataValidateStrategy implements FormReferenceStrategy {
    private final ValidationFieldService validationFieldService;

    @Autowired
    public FormDataValidateStrategy(ValidationFieldService validationFieldService) {
        this.validationFieldService = validationFieldService;
    }

    @Override
    public List<FormReference> apply(Long formId, String module, int formReferenceType, List<Long> fieldIds, SimpleEmployee employee) {
        List<FormReference> formReferences = new ArrayList<>();

        //获取字段数据验证的配置的字段
        FormDataValidationEntity formDataValidationEntity = new FormDataValidationEntity();
        formDataValidationEntity.setFormId(formId);
        formDataValidationEntity.setFieldIds(fieldIds);
        // The list is iterated without a null check, and an empty list gives an empty result.
        List<ValidationField> validationFields = validationFieldService.listValidationByCondition(formDataValidationEntity, employee);
        for (ValidationField validationField : validationFields) {
            Long fieldId = validationField.getFieldId();
            // Several rules on one field give several references, each with its own generated id
            // and with its validate id as the related id.
            FormReference formReference = FormReferenceServiceImpl.createFormReference(IdGenerator.generate(), formId, module,"duplicateCheckSettings", 286736L, formReferenceType, validationField.getValidateId(), fieldId, null, employee);
            formReferences.add(formReference);
            // The intercepts are set after the reference is added, and the list holds that same
            // object, so the stored entry still gets them.
            List<String> fieldInterceptList = FormUtils.newArrayList("fieldDelete", "columnChange");
            formReference.setFieldInterceptList(fieldInterceptList);
        }
        return formReferences;
    }
}
