/*
 * Converts form-field metadata between entity and DTO shapes. A FormField becomes a FormFieldDto
 * in either a full or a reduced form. ComplexField, PanelField and SubForm become FormField, and
 * FormField becomes ComplexField. Every public method returns null for a null argument; otherwise
 * it builds a new target and copies properties one at a time. Linked entities on a FormField (its
 * form, sub-form, complex field and group) are reduced to their ids through private null-safe
 * helpers, so the DTO holds ids rather than object graphs. The class has no fields, so calls do
 * not depend on one another.
 */
package com.zalmevel.common.form.mappers;

import com.zalmevel.common.form.dto.field.FormFieldDto;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldGroup;
import com.zalmevel.common.form.metadata.panel.PanelField;
import com.zalmevel.common.form.metadata.subform.SubForm;

import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean, so it can be injected wherever a FormFieldMapper is wanted.
 */
@Component
public class FormFieldMapperImpl implements FormFieldMapper {

    /**
     * Full conversion. Besides copying scalar values, it resolves formId, subFormId, rowId and
     * groupId from linked entities. rowId is filled with the id of the linked ComplexField. A
     * missing link at any depth gives null for that id rather than an exception.
     */
    @Override
    public FormFieldDto formField2Dto(FormField formField) {
        if ( formField == null ) {
            return null;
        }

        FormFieldDto formFieldDto = new FormFieldDto();

        formFieldDto.setFieldId( formField.getId() );
        formFieldDto.setFormId( formFieldFormId( formField ) );
        formFieldDto.setSubFormId( formFieldSubFormId( formField ) );
        formFieldDto.setRowId( formFieldComplexFieldId( formField ) );
        formFieldDto.setTitle( formField.getTitle() );
        formFieldDto.setDataKey( formField.getDataKey() );
        formFieldDto.setShowOrder( formField.getShowOrder() );
        // componentKey is not copied as is; it passes through toComponentType, so the DTO may hold
        // a different type than the entity.
        formFieldDto.setComponentKey( toComponentType( formField.getComponentKey() ) );
        formFieldDto.setDescribe( formField.getDescribe() );
        formFieldDto.setGroupId( formFieldGroupId( formField ) );
        formFieldDto.setSystemField( formField.getSystemField() );
        formFieldDto.setColumnName( formField.getColumnName() );
        formFieldDto.setType( formField.getType() );
        formFieldDto.setColumnTypeSwitch( formField.getColumnTypeSwitch() );
        formFieldDto.setDeleteType( formField.getDeleteType() );

        return formFieldDto;
    }

    /**
     * Reduced conversion. It matches formField2Dto but leaves rowId, describe and groupId unset,
     * so the complex-field and group links are never read here.
     */
    @Override
    public FormFieldDto formField2DtoSimple(FormField formField) {
        if ( formField == null ) {
            return null;
        }

        FormFieldDto formFieldDto = new FormFieldDto();

        formFieldDto.setFieldId( formField.getId() );
        formFieldDto.setFormId( formFieldFormId( formField ) );
        formFieldDto.setSubFormId( formFieldSubFormId( formField ) );
        formFieldDto.setTitle( formField.getTitle() );
        formFieldDto.setDataKey( formField.getDataKey() );
        formFieldDto.setShowOrder( formField.getShowOrder() );
        formFieldDto.setComponentKey( toComponentType( formField.getComponentKey() ) );
        formFieldDto.setSystemField( formField.getSystemField() );
        formFieldDto.setColumnName( formField.getColumnName() );
        formFieldDto.setType( formField.getType() );
        formFieldDto.setColumnTypeSwitch( formField.getColumnTypeSwitch() );
        formFieldDto.setDeleteType( formField.getDeleteType() );

        return formFieldDto;
    }

    /**
     * Copies the required flag, operator, form link, formId and layout data, but sets no dataKey,
     * systemField, group or createTime on the result.
     */
    @Override
    public FormField complexField2FormField(ComplexField complexField) {
        if ( complexField == null ) {
            return null;
        }

        FormField formField = new FormField();

        formField.setId( complexField.getId() );
        formField.setTenantKey( complexField.getTenantKey() );
        formField.setOtherProperties( complexField.getOtherProperties() );
        // A null showOrder is skipped instead of copied, so the new FormField keeps whatever
        // showOrder it was constructed with.
        if ( complexField.getShowOrder() != null ) {
            formField.setShowOrder( complexField.getShowOrder() );
        }
        formField.setForm( complexField.getForm() );
        formField.setTitle( complexField.getTitle() );
        formField.setDescribe( complexField.getDescribe() );
        formField.setRequired( complexField.isRequired() );
        formField.setOperator( complexField.getOperator() );
        formField.setDelete( complexField.isDelete() );
        formField.setComponentKey( complexField.getComponentKey() );
        formField.setLayoutDetail( complexField.getLayoutDetail() );
        formField.setFormId( complexField.getFormId() );
        formField.setLayoutComponentId( complexField.getLayoutComponentId() );
        formField.setDeleteType( complexField.getDeleteType() );

        return formField;
    }

    /**
     * Carries group, systemField and dataKey across, but sets none of required, operator,
     * layoutDetail, formId or createTime.
     */
    @Override
    public FormField panelField2FormField(PanelField panelField) {
        if ( panelField == null ) {
            return null;
        }

        FormField formField = new FormField();

        formField.setId( panelField.getId() );
        formField.setTenantKey( panelField.getTenantKey() );
        formField.setSystemField( panelField.getSystemField() );
        formField.setOtherProperties( panelField.getOtherProperties() );
        // As in complexField2FormField, a null showOrder leaves the FormField's initial value in
        // place.
        if ( panelField.getShowOrder() != null ) {
            formField.setShowOrder( panelField.getShowOrder() );
        }
        formField.setGroup( panelField.getGroup() );
        formField.setForm( panelField.getForm() );
        formField.setTitle( panelField.getTitle() );
        formField.setDescribe( panelField.getDescribe() );
        formField.setDelete( panelField.isDelete() );
        formField.setComponentKey( panelField.getComponentKey() );
        formField.setLayoutComponentId( panelField.getLayoutComponentId() );
        formField.setDataKey( panelField.getDataKey() );
        formField.setDeleteType( panelField.getDeleteType() );

        return formField;
    }

    /**
     * Copies createTime, layoutDetail and dataKey. No componentKey is set, so the result's
     * component key is whatever a new FormField starts with.
     */
    @Override
    public FormField subForm2FormField(SubForm subForm) {
        if ( subForm == null ) {
            return null;
        }

        FormField formField = new FormField();

        formField.setId( subForm.getId() );
        formField.setTenantKey( subForm.getTenantKey() );
        formField.setOtherProperties( subForm.getOtherProperties() );
        if ( subForm.getShowOrder() != null ) {
            formField.setShowOrder( subForm.getShowOrder() );
        }
        formField.setForm( subForm.getForm() );
        formField.setTitle( subForm.getTitle() );
        formField.setDescribe( subForm.getDescribe() );
        formField.setCreateTime( subForm.getCreateTime() );
        formField.setDelete( subForm.isDelete() );
        formField.setLayoutDetail( subForm.getLayoutDetail() );
        formField.setLayoutComponentId( subForm.getLayoutComponentId() );
        formField.setDataKey( subForm.getDataKey() );
        formField.setDeleteType( subForm.getDeleteType() );

        return formField;
    }

    /**
     * Copies the same properties that complexField2FormField reads, plus createTime, which the
     * forward direction drops.
     */
    @Override
    public ComplexField formField2ComplexField(FormField formField) {
        if ( formField == null ) {
            return null;
        }

        ComplexField complexField = new ComplexField();

        complexField.setId( formField.getId() );
        complexField.setTenantKey( formField.getTenantKey() );
        complexField.setForm( formField.getForm() );
        complexField.setTitle( formField.getTitle() );
        complexField.setDescribe( formField.getDescribe() );
        complexField.setComponentKey( formField.getComponentKey() );
        complexField.setRequired( formField.isRequired() );
        complexField.setOperator( formField.getOperator() );
        complexField.setCreateTime( formField.getCreateTime() );
        complexField.setLayoutDetail( formField.getLayoutDetail() );
        complexField.setDelete( formField.isDelete() );
        complexField.setLayoutComponentId( formField.getLayoutComponentId() );
        complexField.setShowOrder( formField.getShowOrder() );
        complexField.setFormId( formField.getFormId() );
        complexField.setOtherProperties( formField.getOtherProperties() );
        complexField.setDeleteType( formField.getDeleteType() );

        return complexField;
    }

    /**
     * Walks formField, then form, then id, and returns null at the first missing link. The DTO's
     * formId therefore comes from the linked Form entity, not from FormField's own formId
     * property. For example, a field with a formId value but no Form object gets a null formId in
     * the DTO.
     */
    private Long formFieldFormId(FormField formField) {
        if ( formField == null ) {
            return null;
        }
        Form form = formField.getForm();
        if ( form == null ) {
            return null;
        }
        Long id = form.getId();
        if ( id == null ) {
            return null;
        }
        return id;
    }

    /**
     * Uses the same walk through the sub-form link; a field not inside a sub-form gets a null
     * subFormId.
     */
    private Long formFieldSubFormId(FormField formField) {
        if ( formField == null ) {
            return null;
        }
        SubForm subForm = formField.getSubForm();
        if ( subForm == null ) {
            return null;
        }
        Long id = subForm.getId();
        if ( id == null ) {
            return null;
        }
        return id;
    }

    /**
     * Supplies rowId from the linked ComplexField; it is null when the field has no complex-field
     * link or that link has no id.
     */
    private Long formFieldComplexFieldId(FormField formField) {
        if ( formField == null ) {
            return null;
        }
        ComplexField complexField = formField.getComplexField();
        if ( complexField == null ) {
            return null;
        }
        Long id = complexField.getId();
        if ( id == null ) {
            return null;
        }
        return id;
    }

    /**
     * Supplies groupId from the linked FormFieldGroup, giving null when there is no group or the
     * group is unsaved and has no id.
     */
    private Long formFieldGroupId(FormField formField) {
        if ( formField == null ) {
            return null;
        }
        FormFieldGroup group = formField.getGroup();
        if ( group == null ) {
            return null;
        }
        Long id = group.getId();
        if ( id == null ) {
            return null;
        }
        return id;
    }
}
