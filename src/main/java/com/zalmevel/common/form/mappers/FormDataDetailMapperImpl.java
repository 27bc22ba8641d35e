/*
 * Implements FormDataDetailMapper by hand-copying each property. A detail's option list is turned
 * into DTOs by calling dataOption2Dto for each element. A null detail, option or list maps to
 * null. Only a nested field id that is present gets copied, and the option's file bytes are
 * duplicated into a fresh array.
 */
package com.zalmevel.common.form.mappers;

import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.data.FormDataOptionDto;
import com.zalmevel.common.form.metadata.field.FormField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class FormDataDetailMapperImpl implements FormDataDetailMapper {

    @Override
    public FormDataDetailDto detail2Dto(FormDataDetail formDataDetail) {
        if ( formDataDetail == null ) {
            return null;
        }

        FormDataDetailDto formDataDetailDto = new FormDataDetailDto();

        // A null detail, null form field or null id all leave fieldId null.
        formDataDetailDto.setFieldId( detailFormFieldId( formDataDetail ) );
        formDataDetailDto.setRowId( formDataDetail.getRowId() );
        formDataDetailDto.setContent( formDataDetail.getContent() );
        formDataDetailDto.setDataIndex( formDataDetail.getDataIndex() );
        // A null option list stays null. A list turns into a new list of equal size and order.
        formDataDetailDto.setDataOptions( formDataOptionListToFormDataOptionDtoList( formDataDetail.getDataOptions() ) );
        // needCopy is written only when the source has a value, so the DTO keeps its own default
        // otherwise.
        if ( formDataDetail.getNeedCopy() != null ) {
            formDataDetailDto.setNeedCopy( formDataDetail.getNeedCopy() );
        }
        formDataDetailDto.setContentObj( formDataDetail.getContentObj() );

        return formDataDetailDto;
    }

    @Override
    public FormDataOptionDto dataOption2Dto(FormDataOption formDataOption) {
        if ( formDataOption == null ) {
            return null;
        }

        FormDataOptionDto formDataOptionDto = new FormDataOptionDto();

        formDataOptionDto.setOptionId( formDataOption.getOptionId() );
        formDataOptionDto.setContent( formDataOption.getContent() );
        formDataOptionDto.setFileUrl( formDataOption.getFileUrl() );
        // Arrays.copyOf gives the DTO its own array, so later changes to one side's bytes do not
        // reach the other.
        byte[] fileByte = formDataOption.getFileByte();
        if ( fileByte != null ) {
            formDataOptionDto.setFileByte( Arrays.copyOf( fileByte, fileByte.length ) );
        }
        formDataOptionDto.setTargetId( formDataOption.getTargetId() );
        formDataOptionDto.setType( formDataOption.getType() );
        formDataOptionDto.setScore( formDataOption.getScore() );
        formDataOptionDto.setOptionObj( formDataOption.getOptionObj() );
        formDataOptionDto.setUploadParam( formDataOption.getUploadParam() );

        return formDataOptionDto;
    }

    /**
     * Walks detail, then formField, then id, returning null at the first missing link instead of
     * throwing.
     */
    private Long detailFormFieldId(FormDataDetail formDataDetail) {
        if ( formDataDetail == null ) {
            return null;
        }
        FormField formField = formDataDetail.getFormField();
        if ( formField == null ) {
            return null;
        }
        Long id = formField.getId();
        if ( id == null ) {
            return null;
        }
        return id;
    }

    /**
     * Each element goes through dataOption2Dto, so a null element becomes a null entry in the same
     * position. Sizing the list to list.size() avoids regrowth.
     */
    protected List<FormDataOptionDto> formDataOptionListToFormDataOptionDtoList(List<FormDataOption> list) {
        if ( list == null ) {
            return null;
        }

        List<FormDataOptionDto> list1 = new ArrayList<FormDataOptionDto>( list.size() );
        for ( FormDataOption formDataOption : list ) {
            list1.add( dataOption2Dto( formDataOption ) );
        }

        return list1;
    }
}
