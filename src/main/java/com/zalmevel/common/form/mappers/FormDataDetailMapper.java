/*
 * Declares MapStruct conversions from form data details and their options into DTOs. The same
 * conversions are available both as a Spring bean and through the static INSTANCE.
 */
package com.zalmevel.common.form.mappers;

import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.data.FormDataOptionDto;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.factory.Mappers;

@Mapper(componentModel = "spring")
public interface FormDataDetailMapper {

    /**
     * INSTANCE lets code outside Spring injection get the mapper. Spring-managed code can instead
     * inject the component that componentModel registers.
     */
    FormDataDetailMapper INSTANCE = Mappers.getMapper(FormDataDetailMapper.class);

    /**
     * formDataDetail 转 FormDataDetailDto
     * @param formDataDetail
     * @return
     */
    @Mappings({
            // The nested formField.id is flattened into fieldId. The other entries map properties
            // that share a name, and dataOptions is converted element by element with
            // dataOption2Dto.
            @Mapping(source = "formField.id", target = "fieldId"),
            @Mapping(source = "rowId", target = "rowId"),
            @Mapping(source = "content", target = "content"),
            @Mapping(source = "dataIndex", target = "dataIndex"),
            @Mapping(source = "dataOptions", target = "dataOptions")
    })
    FormDataDetailDto detail2Dto (FormDataDetail formDataDetail);

	/**
	 * formDataOption 转 formDataOptionDto
	 *
	 * @param formDataOption
	 * @return
	 */
	@Mappings({
			// Both entries map properties of the same name.
			@Mapping(source = "optionId", target = "optionId"),
			@Mapping(source = "content", target = "content")
	})
	FormDataOptionDto dataOption2Dto (FormDataOption formDataOption);
}
