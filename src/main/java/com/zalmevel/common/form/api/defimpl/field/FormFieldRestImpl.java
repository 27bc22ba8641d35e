/*
 * Implements FormFieldRest as a Spring service whose every lookup of fields, sub-forms, options,
 * groups and panel fields returns null without reading its arguments. It holds no state and needs
 * no call order. Collection and map results come back as null rather than empty, so callers must
 * check for null before they iterate.
 */
package com.zalmevel.common.form.api.defimpl.field;

import com.zalmevel.common.form.api.rest.field.FormFieldRest;
import com.zalmevel.common.form.dto.datasource.FormTemplateRelateFieldDto;
import com.zalmevel.common.form.dto.field.i18n.FormFieldI18nDto;
import com.zalmevel.common.form.dto.field.simple.SimpleFormFieldDto;
import com.zalmevel.common.form.dto.subform.SubFormDto;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldGroup;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.panel.PanelField;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class FormFieldRestImpl implements FormFieldRest {
    /**
     * Returns null for any fieldId, so a caller cannot tell an existing field from a missing one.
     */
    @Override
    public FormField getFormFieldById(Long fieldId, SimpleEmployee employee) {
        return null;
    }

    /**
     * Returns null instead of a map, so calling get on the result throws NullPointerException.
     */
    @Override
    public Map<Long, FormField> getFieldMapByFormId(Long formId, SimpleEmployee employee) {
        return null;
    }

    /**
     * The isDelete filter is ignored, and any value, including null, gives null.
     */
    @Override
    public List<SimpleFormFieldDto> listAllFormFieldByFormId(Long formId, Integer isDelete, SimpleEmployee user) {
        return null;
    }

    @Override
    public List<FormFieldI18nDto> listAllFormFieldByFormIdWithI18n(Long formId, Integer isDelete, SimpleEmployee user) {
        return null;
    }

    @Override
    public List<SubFormDto> getSubFormListbyStatus(Long formId, Integer isDel, SimpleEmployee user) {
        return null;
    }

    @Override
    public List<FieldOption> getFieldOptionByFieldId(Long fieldId, SimpleEmployee employee) {
        return null;
    }

    /**
     * The search entity is not read, so its layout criteria have no effect on the null result.
     */
    @Override
    public List<SimpleFormFieldDto> listFormFieldFilterByLayoutMultiple(FormFieldSearchEntity entity, SimpleEmployee employee) {
        return null;
    }

    @Override
    public List<FormField> listFieldAndSubFieldByEntity(FormFieldSearchEntity entity, SimpleEmployee employee) {
        return null;
    }

    @Override
    public List<FormFieldGroup> listFieldGroups(Long formId, SimpleEmployee employee) {
        return null;
    }

    @Override
    public List<SubForm> listSubFormByFormId(Long formId, SimpleEmployee employee) {
        return null;
    }

    @Override
    public SimpleFormFieldDto getSimpleFormFieldById(Long fieldId, SimpleEmployee employee) {
        return null;
    }

    /**
     * Returns null rather than the page passed in, so the caller's Page keeps whatever it held
     * before.
     */
    @Override
    public Page<FormTemplateRelateFieldDto> pageDataTemplateRelateField(FormFieldSearchEntity entity, Page<FormTemplateRelateFieldDto> page, SimpleEmployee employee) {
        return null;
    }

    /**
     * A null subFormId gives the same null as any other value.
     */
    @Override
    public List<FormField> selectFormField(Long formId, Long subFormId, SimpleEmployee employee) {
        return null;
    }

    @Override
    public List<SimpleFormFieldDto> getFormFieldListByStatus(Long formId, Integer isDelete, SimpleEmployee user) {
        return null;
    }

    /**
     * Panel fields come back as null, like every other list in this bean.
     */
    @Override
    public List<PanelField> listPanelFieldByEntity(FormFieldSearchEntity entity, SimpleEmployee employee) {
        return null;
    }
}
