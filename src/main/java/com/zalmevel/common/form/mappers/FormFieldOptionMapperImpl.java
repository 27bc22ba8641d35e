/*
 * Implements FormFieldOptionMapper as a Spring bean, copying each source property into a new
 * FieldOptionDto. Both methods return null for a null source. They convert order to a double and
 * score to a string only when these are present, and they route styleConfig through toJsonObject.
 * Template rows also get extra from addOtherProperties. Two private helpers reduce an option's
 * parent and owning field to ids without throwing on missing links.
 */
package com.zalmevel.common.form.mappers;

import com.zalmevel.common.form.datasource.FormdataTemplateDetails;
import com.zalmevel.common.form.dto.field.option.FieldOptionDto;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.option.FieldOption;

import org.springframework.stereotype.Component;

@Component
public class FormFieldOptionMapperImpl implements FormFieldOptionMapper {

    @Override
    public FieldOptionDto fieldOption2DtoSimple(FieldOption formField) {
        if ( formField == null ) {
            return null;
        }

        FieldOptionDto fieldOptionDto = new FieldOptionDto();

        fieldOptionDto.setSelectionId( formField.getId() );
        fieldOptionDto.setParent( formFieldParentId( formField ) );
        fieldOptionDto.setFieldId( formFieldFormFieldId( formField ) );
        fieldOptionDto.setName( formField.getName() );
        // Order is widened to a double, so 3 becomes 3.0; when order is absent, the DTO order is
        // not set.
        if ( formField.getOrder() != null ) {
            fieldOptionDto.setOrder( formField.getOrder().doubleValue() );
        }
        fieldOptionDto.setStyleConfig( toJsonObject( formField.getStyleConfig() ) );
        fieldOptionDto.setDefOption( formField.getDefOption() );
        // Score is turned into text, so 5 becomes "5". A null score leaves the DTO score unset
        // rather than writing "null".
        if ( formField.getScore() != null ) {
            fieldOptionDto.setScore( String.valueOf( formField.getScore() ) );
        }
        fieldOptionDto.setOther( formField.isOther() );
        fieldOptionDto.setArchive( formField.getArchive() );
        fieldOptionDto.setUid( formField.getUid() );
        fieldOptionDto.setValueKey( formField.getValueKey() );

        return fieldOptionDto;
    }

    /**
     * Template details map their columns directly: parent comes from parentId, and uid is not
     * copied, unlike in fieldOption2DtoSimple.
     */
    @Override
    public FieldOptionDto templateOption2DtoSimple(FormdataTemplateDetails formField) {
        if ( formField == null ) {
            return null;
        }

        FieldOptionDto fieldOptionDto = new FieldOptionDto();

        fieldOptionDto.setSelectionId( formField.getId() );
        fieldOptionDto.setParent( formField.getParentId() );
        fieldOptionDto.setFieldId( formField.getId() );
        fieldOptionDto.setName( formField.getName() );
        if ( formField.getOrder() != null ) {
            fieldOptionDto.setOrder( formField.getOrder().doubleValue() );
        }
        fieldOptionDto.setExtra( addOtherProperties( formField.getTemplateId() ) );
        fieldOptionDto.setStyleConfig( toJsonObject( formField.getStyleConfig() ) );
        fieldOptionDto.setValueKey( formField.getValueKey() );
        fieldOptionDto.setDefOption( formField.isDefOption() );
        if ( formField.getScore() != null ) {
            fieldOptionDto.setScore( String.valueOf( formField.getScore() ) );
        }
        fieldOptionDto.setOther( formField.isOther() );
        fieldOptionDto.setArchive( formField.isArchive() );

        return fieldOptionDto;
    }

    /**
     * Gives the parent option's id, so a top-level option with no parent gets a null parent.
     */
    private Long formFieldParentId(FieldOption fieldOption) {
        if ( fieldOption == null ) {
            return null;
        }
        FieldOption parent = fieldOption.getParent();
        if ( parent == null ) {
            return null;
        }
        Long id = parent.getId();
        if ( id == null ) {
            return null;
        }
        return id;
    }

    /**
     * Gives the owning FormField's id for fieldId; it is null when the option is not linked to a
     * field or that field has no id.
     */
    private Long formFieldFormFieldId(FieldOption fieldOption) {
        if ( fieldOption == null ) {
            return null;
        }
        FormField formField = fieldOption.getFormField();
        if ( formField == null ) {
            return null;
        }
        Long id = formField.getId();
        if ( id == null ) {
            return null;
        }
        return id;
    }
}
