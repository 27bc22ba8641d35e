/*
 * Implements FormTableFieldMapper by turning either a FormTableField entity or a FormFieldTemplate
 * into a TableFieldDto that holds a nested FormFieldDto. pojo2Dto copies column details and builds
 * the nested DTO from the entity's FormField, reaching the form and sub-form ids through null-safe
 * helper walks. fieldTemplate2Dto builds the nested DTO from the template itself and converts its
 * location with the interface's default methods. The class keeps no state, and a null input at any
 * level yields null rather than an exception.
 */
package com.zalmevel.common.form.physical.mapper;

import com.zalmevel.common.form.dto.field.FormFieldDto;
import com.zalmevel.common.form.dto.field.table.TableFieldDto;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldTemplate;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.physical.entity.FormTableField;

import org.springframework.stereotype.Component;

/**
 * Registered as a Spring component, so any injection point asking for FormTableFieldMapper
 * receives this class.
 */
@Component
public class FormTableFieldMapperImpl implements FormTableFieldMapper {

    @Override
    public TableFieldDto pojo2Dto(FormTableField tableField) {
        // A null entity maps to a null DTO, not to an empty one.
        if ( tableField == null ) {
            return null;
        }

        TableFieldDto tableFieldDto = new TableFieldDto();

        // If the entity has no formField, the nested DTO stays null while the column values are
        // still copied.
        tableFieldDto.setFormField( formFieldToFormFieldDto( tableField.getFormField() ) );
        tableFieldDto.setColumnName( tableField.getColumnName() );
        tableFieldDto.setTypeLen( tableField.getTypeLen() );
        // The entity's column type is stored as typeName. dataCount is copied as well, although no
        // mapping in the interface names it.
        tableFieldDto.setTypeName( tableField.getColumnType() );
        tableFieldDto.setDataCount( tableField.getDataCount() );

        return tableFieldDto;
    }

    @Override
    public TableFieldDto fieldTemplate2Dto(FormFieldTemplate tableField) {
        if ( tableField == null ) {
            return null;
        }

        TableFieldDto tableFieldDto = new TableFieldDto();

        // The same template object supplies both the nested field DTO and the top-level flags. The
        // top-level columnName is not set on this path.
        tableFieldDto.setFormField( formFieldTemplateToFormFieldDto( tableField ) );
        tableFieldDto.setSysField( tableField.getSysField() );
        tableFieldDto.setFieldStatus( tableField.getFieldStatus() );
        tableFieldDto.setTypeLen( tableField.getColLen() );
        tableFieldDto.setTypeName( tableField.getColType() );

        return tableFieldDto;
    }

    /**
     * Walks formField, then form, then id, and returns null at the first missing link; a field
     * with no form therefore gives a null formId.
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
     * Same walk through subForm, so a field that belongs only to a main form gets a null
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
     * parentId and rowId are not set here. Every other listed property is copied straight across,
     * apart from the component key, which is converted.
     */
    protected FormFieldDto formFieldToFormFieldDto(FormField formField) {
        if ( formField == null ) {
            return null;
        }

        FormFieldDto formFieldDto = new FormFieldDto();

        formFieldDto.setFormId( formFieldFormId( formField ) );
        formFieldDto.setSubFormId( formFieldSubFormId( formField ) );
        formFieldDto.setTitle( formField.getTitle() );
        formFieldDto.setDescribe( formField.getDescribe() );
        formFieldDto.setShowOrder( formField.getShowOrder() );
        formFieldDto.setDataKey( formField.getDataKey() );
        formFieldDto.setComponentKey( string2EnumModuleSource( formField.getComponentKey() ) );
        formFieldDto.setSystemField( formField.getSystemField() );
        formFieldDto.setColumnName( formField.getColumnName() );
        formFieldDto.setOtherProperties( formField.getOtherProperties() );
        formFieldDto.setType( formField.getType() );
        formFieldDto.setColumnTypeSwitch( formField.getColumnTypeSwitch() );
        formFieldDto.setDeleteType( formField.getDeleteType() );

        return formFieldDto;
    }

    /**
     * A template carries no form references, so both ids are derived from fieldLocation; for
     * example, location 1 gives formId null and subFormId 1.
     */
    protected FormFieldDto formFieldTemplateToFormFieldDto(FormFieldTemplate formFieldTemplate) {
        if ( formFieldTemplate == null ) {
            return null;
        }

        FormFieldDto formFieldDto = new FormFieldDto();

        formFieldDto.setDataKey( formFieldTemplate.getColName() );
        formFieldDto.setTitle( formFieldTemplate.getFieldTitle() );
        formFieldDto.setShowOrder( formFieldTemplate.getShowOrder() );
        formFieldDto.setComponentKey( string2EnumModuleSource( formFieldTemplate.getComponentKey() ) );
        formFieldDto.setFormId( location2FormId( formFieldTemplate.getFieldLocation() ) );
        formFieldDto.setSubFormId( location2SubFormId( formFieldTemplate.getFieldLocation() ) );
        // The template's own id becomes rowId, which pojo2Dto never sets.
        formFieldDto.setRowId( formFieldTemplate.getId() );
        formFieldDto.setOtherProperties( formFieldTemplate.getOtherProperties() );

        return formFieldDto;
    }
}
