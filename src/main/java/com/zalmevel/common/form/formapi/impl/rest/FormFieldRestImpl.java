/*
 * Serves the form-field REST contract by passing each call, with the calling employee, to the
 * matching field, sub-form, option or panel-field service and returning that result unchanged. The
 * one exception converts entities to lightweight DTOs. The class is abstract and holds no state
 * beyond its injected services, so a concrete subclass provides the bean and the methods can be
 * called in any order.
 */
package com.zalmevel.common.form.formapi.impl.rest;

import com.zalmevel.common.form.api.rest.field.FormFieldRest;
import com.zalmevel.common.form.dto.datasource.FormTemplateRelateFieldDto;
import com.zalmevel.common.form.dto.field.simple.SimpleFormFieldDto;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.option.FieldOptionService;
import com.zalmevel.common.form.metadata.panel.PanelField;
import com.zalmevel.common.form.metadata.panel.PanelFieldService;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.metadata.subform.SubFormService;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @desc 每个模块需要实现方法.getFormFieldRest()
 **/
public abstract class FormFieldRestImpl implements FormFieldRest {
    /**
     * Spring injects these service fields by type, and every method relies on them being set.
     */
    @Autowired
    private SubFormService subFormService;
    @Autowired
    private FormFieldService formFieldService;
    @Autowired
    private FieldOptionService fieldOptionService;
    @Autowired
    private PanelFieldService panelFieldService;
    @Autowired
    private FormAPIService formAPIService;

    @Override
    public FormField getFormFieldById(Long fieldId, SimpleEmployee employee) {
        return formFieldService.getById(fieldId, employee);
    }

    @Override
    public Map<Long, FormField> getFieldMapByFormId(Long formId, SimpleEmployee employee) {
        return formFieldService.getFieldMapByFormId(formId, employee);
    }

    @Override
    public List<FormField>  listFieldAndSubFieldByEntity(FormFieldSearchEntity entity, SimpleEmployee employee) {
        return formFieldService.listFieldAndSubFieldByEntity(entity, employee);
    }


    @Override
    public List<SubForm> listSubFormByFormId(Long formId, SimpleEmployee employee) {
        // A fixed Integer 0 is passed as the service's second argument, so every caller gets the
        // same variant of the lookup whatever the input.
        return subFormService.getSubFormListbyFormId(formId, Integer.valueOf(0), employee);
    }

    @Override
    public List<FieldOption> getFieldOptionByFieldId(Long fieldId, SimpleEmployee user) {
        return fieldOptionService.getByFieldId(fieldId, user);
    }

    @Override
    public Page<FormTemplateRelateFieldDto> pageDataTemplateRelateField(FormFieldSearchEntity formFieldSearchEntity,
            Page<FormTemplateRelateFieldDto> page, SimpleEmployee user) {
        return formFieldService.pageDataTemplateRelateField(formFieldSearchEntity, page, user);
    }

    @Override
    public List<PanelField> listPanelFieldByEntity(FormFieldSearchEntity searchEntity, SimpleEmployee user) {
        return panelFieldService.listByFormFieldSearchEntity(searchEntity, user);
    }

    @Override
    public List<FormField> selectFormField(Long formId, Long mainFormId, SimpleEmployee user) {
        return formFieldService.selectFormField(formId, mainFormId, user);
    }

    @Override
    public List<SimpleFormFieldDto> listFormFieldFilterByLayoutMultiple(FormFieldSearchEntity formFieldSearchEntity, SimpleEmployee user) {
        // The list from FormAPIService.listFormFieldFilterByLayoutMultiple goes to
        // FormUtils.listObjToList with SimpleFormFieldDto as the target type and
        // toSimpleFormFieldDto as the per-element mapper, so callers get DTOs rather than
        // FormField entities.
        return FormUtils.listObjToList(formAPIService.listFormFieldFilterByLayoutMultiple(formFieldSearchEntity, user), SimpleFormFieldDto.class, SimpleFormFieldDto::toSimpleFormFieldDto);
    }
}
