/*
 * Builds a field display settings reference for each display format config stored for the form and
 * the requested fields. The form and field filter is passed to the DAO in one parameter object,
 * and each returned config maps to exactly one reference. Unlike the other four strategies, these
 * references get no field intercept list.
 */
package com.zalmevel.common.form.reference.strategy;

import com.alibaba.nacos.common.utils.CollectionUtils;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.param.form.format.FormDisplayFormatConfigParam;
import com.zalmevel.common.form.reference.FormReference;
import com.zalmevel.common.form.reference.FormReferenceServiceImpl;
import com.zalmevel.common.form.relate.format.FormDisplayFormatConfig;
import com.zalmevel.common.form.relate.format.FormDisplayFormatConfigDao;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 字段显示格式引用查询
 */
@Component
public class FormDisplayFormatConfigStrategy implements FormReferenceStrategy {

    private final FormDisplayFormatConfigDao formDisplayFormatConfigDao;

    @Autowired
    public FormDisplayFormatConfigStrategy(FormDisplayFormatConfigDao formDisplayFormatConfigDao) {
        this.formDisplayFormatConfigDao = formDisplayFormatConfigDao;
    }

    @Override
    public List<FormReference> apply(Long formId, String module, int formReferenceType, List<Long> fieldIds, SimpleEmployee employee) {
        List<FormReference> formReferences = new ArrayList<>();
        FormDisplayFormatConfigParam formatConfigParam = new FormDisplayFormatConfigParam();
        formatConfigParam.setFormId(formId);
        formatConfigParam.setFieldIds(fieldIds);
        List<FormDisplayFormatConfig> formatConfigs = formDisplayFormatConfigDao.listConfigByParam(formatConfigParam,employee);
        // Nacos CollectionUtils.isNotEmpty is false for null as well as empty lists, so either
        // case returns an empty result.
        if (CollectionUtils.isNotEmpty(formatConfigs)) {
            for (FormDisplayFormatConfig formDisplayFormatConfig : formatConfigs) {
                Long fieldId = formDisplayFormatConfig.getFieldId();
                // The name fieldDisplaySettings and label id 290178 are fixed, and the config's
                // own id becomes the related id, so two configs on one field give two references.
                FormReference formReference = FormReferenceServiceImpl.createFormReference(IdGenerator.generate(),formId, module,"fieldDisplaySettings", 290178L, formReferenceType, formDisplayFormatConfig.getId(), fieldId, null, employee);
                formReferences.add(formReference);
            }
        }
        return formReferences;
    }
}
